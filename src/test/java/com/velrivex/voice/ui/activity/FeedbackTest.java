/*
 * Walks the feedback flow from the 个人中心 tab after a real login. It types an opinion and a phone
 * number, then feeds the picture picker's result back as two LocalMedia entries. It deletes the
 * first picture and submits. The backend's recorded feedbacks list is then read to check that only
 * the remaining picture was sent and that the page finishes.
 */
package com.velrivex.voice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.velrivex.voice.Pump;
import com.velrivex.voice.R;
import com.velrivex.voice.Servers;
import com.velrivex.voice.host.Host;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 个人中心 → 意见反馈: text, phone, two photos uploaded, one deleted, submitted. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * Holds the two picture files handed back as the picker's selection.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @SuppressWarnings("unchecked")
    @Test
    public void feedbackWithTwoPhotosOneDeletedSendsOneUrl() throws Exception {
        // login returns as soon as the login button is tapped, so the test pumps until the login
        // screen is finishing.
        Pump.until(LoginActivityTest.login("13800000061", true)::isFinishing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.tabLayout.selectTab(main.tabLayout.getTabAt(3));
        Pump.until(() -> true);
        RecyclerView menu = main.getSupportFragmentManager().findFragmentByTag("f3").getView().findViewById(R.id.mine_recyclerview);
        // Row 3 of the menu is 意见反馈, in the order MainActivityTest checks.
        menu.getChildAt(3).findViewById(R.id.item_layout).performClick();
        Pump.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        ((EditText) feedback.findViewById(R.id.content_edit)).setText("导出很方便");
        // The counter shows characters typed against a limit of 200: 导出很方便 is 5 characters.
        assertEquals("5/200", ((TextView) feedback.findViewById(R.id.number_tv)).getText().toString());
        ((EditText) feedback.findViewById(R.id.phone_edit)).setText("13800000061");
        feedback.findViewById(R.id.add_photo_btn).performClick();
        Pump.until(() -> true);
        // the gallery answers with two pictures
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) {
            File picture = Host.wav(new File(tmp.getRoot(), name), 10, 0);
            LocalMedia media = new LocalMedia();
            media.setPath(picture.getPath());
            // The same existing file path is set as both the path and the compressed path of each
            // entry.
            media.setCompressPath(picture.getPath());
            chosen.add(media);
        }
        // The picker was started for result by add_photo_btn; answering that same intent routes
        // the selection to the activity's result handler.
        Intent started = shadowOf(feedback).getNextStartedActivityForResult().intent;
        shadowOf(feedback).receiveResult(started, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, chosen));
        ConstraintLayout layout = feedback.findViewById(R.id.feedback_layout);
        List<ImageView> deleteIcons = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Delete icons are the ImageViews in the layout whose tag is an Integer, one for each
            // added picture.
            if (layout.getChildAt(i) instanceof ImageView && layout.getChildAt(i).getTag() instanceof Integer) {
                deleteIcons.add((ImageView) layout.getChildAt(i));
            }
        }
        assertEquals(2, deleteIcons.size());
        // Real time is allowed to pass before deleting, for the background work that the result
        // started.
        Thread.sleep(1000);
        // Deleting index 0 removes a.png, so only b.png should remain in what is submitted.
        deleteIcons.get(0).performClick();

        feedback.findViewById(R.id.commit_btn).performClick();
        Pump.until(() -> !((List<?>) Servers.backend("feedbacks")).isEmpty());
        Map<String, Object> sent = ((List<Map<String, Object>>) Servers.backend("feedbacks")).get(0);
        assertEquals("导出很方便", sent.get("opinion"));
        String picture = (String) sent.get("picture");
        // picture is a comma-separated list; a single entry ending in b.png shows the deleted
        // picture was dropped.
        assertEquals(1, picture.split(",").length);
        assertTrue(picture, picture.endsWith("b.png"));
        Pump.until(feedback::isFinishing);
    }
}
