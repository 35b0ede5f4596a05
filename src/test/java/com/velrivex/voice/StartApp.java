package com.velrivex.voice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrivex.voice.host.Host;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the app in its host, Robolectric. It starts the stand-in servers on 127.0.0.1
 * (the app reaches them through -Dvoice.base.url, see the pom), launches the activity that the
 * manifest's launcher intent names, runs the main looper for a few seconds (-Dstart.seconds), and writes what
 * the screen shows to target/start/: screen.png and texts.txt. Host's part only.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Servers.backend();
        Servers.customerService();
        File storage = new File("target/start/storage");
        String given = System.getProperty("start.microMsg");
        File microMsg = Host.microMsg(storage);
        deleteTree(storage);
        microMsg.getParentFile().mkdirs();
        if (given != null) {
            Files.createSymbolicLink(microMsg.toPath(), new File(given).getAbsoluteFile().toPath());
        } else {
            Host.sampleMicroMsg(microMsg);
        }
        Host.install(storage);
        // what the user allows for video calls with customer service: camera, microphone, the floating window
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.MODIFY_AUDIO_SETTINGS, android.Manifest.permission.INTERNET);
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        // the messaging app's saved media, in the folder the tool tiles read
        File weiXin = new File("/storage/emulated/0/Pictures/WeiXin/");
        weiXin.mkdirs();
        Files.write(new File(weiXin, "wx_camera_1.mp4").toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Files.write(new File(weiXin, "mmexport1.png").toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(main, launcher).setup().get();

        long seconds = Long.getLong("start.seconds", 8);
        for (long end = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // the user grants the messaging app's folder when the app asks; the system picker answers
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.ok_btn) != null) {
                dialog.findViewById(R.id.ok_btn).performClick();
            }
            Host.answerFolderPicker(activity);
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        writeScreen(activity);
    }

    private static void deleteTree(File file) {
        File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /** Writes the activity's window as a PNG and every visible text of it and its dialogs. */
    static void writeScreen(Activity activity) throws Exception {
        File dir = new File("target/start");
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        texts.add("[" + activity.getClass().getSimpleName() + "]");
        collect(root, texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                texts.add("[dialog]");
                collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        Files.write(new File(dir, "texts.txt").toPath(), texts, StandardCharsets.UTF_8);
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
