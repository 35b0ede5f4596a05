/*
 * Keeps one shared list of weak references to activities, newest last, so currentActivity can
 * return the most recently added one that is still alive and not finishing without holding
 * activities in memory. addActivity first removes any earlier entry for the same activity, so
 * re-adding moves it to the end and the list holds no duplicates.
 */
package com.velrivex.voice.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velrivex.voice.ui.activity.LoginActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈管理：记录已创建的页面，当前页面为最后一个
 */
public class ActivityManager {
    private static ActivityManager activityManager;
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getActivityManager() {
        if (activityManager == null) {
            activityManager = new ActivityManager();
        }
        return activityManager;
    }

    public void addActivity(Activity activity) {
        removeActivity(activity);
        activities.add(new WeakReference<>(activity));
    }

    public void removeActivity(Activity activity) {
        // Walks from the end so removing index i never shifts an entry still to be visited;
        // cleared references are purged on the same pass.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a == null || a == activity) {
                activities.remove(i);
            }
        }
    }

    public Activity currentActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a != null && !a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    public Activity getCurrentActivity() {
        return currentActivity();
    }

    public void gotoLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // A non-activity context has no task to start into, so Android requires NEW_TASK there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
