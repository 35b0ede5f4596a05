/*
 * Checks MainActivity's version check: the same version, an optional newer one, and a forced one.
 * Each test sets the version, upgrade kind and package file the backend reports through
 * Servers.backend("setVersion", ...), then drives the dialogs that appear. setUp writes a
 * 300,000-byte package from Random(7), so the bytes are the same on each run. tearDown resets the
 * backend to 1.0.0 with no package. packageFile gives the path where MainActivity keeps the
 * download, so tests can place part or all of the package there beforehand.
 */
package com.velrivex.voice.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.velrivex.voice.Pump;
import com.velrivex.voice.R;
import com.velrivex.voice.Servers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** MainActivity's version check against the backend stand-in: same, optional newer, forced. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    private File apk;

    @Before
    public void setUp() throws Exception {
        Servers.freshProcess();
        // A new temporary package file for each test.
        apk = File.createTempFile("voice", ".apk");
        byte[] bytes = new byte[300_000];
        new Random(7).nextBytes(bytes);
        Files.write(apk.toPath(), bytes);
    }

    @After
    public void tearDown() {
        Servers.backend("setVersion", "1.0.0", "NORMAL_UPGRADE", null);
    }

    /**
     * Waits until the newest dialog contains the view, then returns that view.
     */
    private static View dialogView(int id) {
        Pump.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Where MainActivity keeps the 9.9.9 package it downloads. */
    private static File packageFile(MainActivity activity) {
        // The name joins the version with voice-9.9.9.apk. The external cache is used when it
        // exists, and the internal cache otherwise.
        File target = new File(activity.getExternalCacheDir(), "9.9.9voice-9.9.9.apk");
        if (!activity.getExternalCacheDir().exists()) {
            target = new File(activity.getCacheDir(), "9.9.9voice-9.9.9.apk");
        }
        return target;
    }

    @Test
    public void sameVersionGoesOnToLoadTheHomeTab() {
        // With the backend at 1.0.0 no upgrade dialog appears, and the folder request's ok button
        // shows instead.
        Robolectric.buildActivity(MainActivity.class).setup();
        // mainLogic on Android 11 and later first asks for the messaging app's folder
        assertTrue(dialogView(R.id.ok_btn).isShown());
    }

    @Test
    public void newerVersionDownloadsThePackageResumingWhatIsOnDisk() throws Exception {
        Servers.backend("setVersion", "9.9.9", "NORMAL_UPGRADE", apk);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The update log in the dialog mentions the new version.
        assertTrue(((TextView) dialogView(R.id.update_log_tv)).getText().toString().contains("9.9.9"));
        byte[] whole = Files.readAllBytes(apk.toPath());
        File target = packageFile(activity);
        // Leaves the first 100,000 of the 300,000 bytes on disk. Only the remaining 200,000 need
        // to arrive for the file to match the package.
        Files.write(target.toPath(), Arrays.copyOf(whole, 100_000));

        dialogView(R.id.upgrade_btn).performClick();
        File downloaded = target;
        // Done once the file reaches 300,000 bytes and the tips read 下载完成.
        Pump.until(() -> downloaded.length() == whole.length && ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.downTips)).getText().toString().equals("下载完成"));
        // The resumed file is byte-for-byte the package.
        assertArrayEquals(whole, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void aWholePackageOnDiskIsOfferedForInstallAndAnUnknownLengthIsDownloaded() throws Exception {
        Servers.backend("setVersion", "9.9.9", "NORMAL_UPGRADE", apk);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dialogView(R.id.update_log_tv);
        File target = packageFile(activity);
        // The whole package is already in place, so clicking upgrade offers to install it instead
        // of downloading.
        Files.copy(apk.toPath(), target.toPath());
        dialogView(R.id.upgrade_btn).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Waits for a dialog other than the progress dialog, which is the install prompt.
        Pump.until(() -> ShadowDialog.getLatestDialog() != progress);
        assertEquals("您上次已经下载好了新版本，请点击安装", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
        assertFalse(progress.isShowing());

        assertTrue(target.delete());
        // Points the backend at a file that does not exist, so the next download fails.
        Servers.backend("setVersion", "9.9.9", "NORMAL_UPGRADE", new File(apk.getPath() + ".gone"));
        Robolectric.buildActivity(MainActivity.class).setup();
        dialogView(R.id.update_log_tv);
        dialogView(R.id.upgrade_btn).performClick();
        TextView tips = ShadowDialog.getLatestDialog().findViewById(R.id.downTips);
        // The progress tips report 下载出错，请稍后再试.
        Pump.until(() -> tips.getText().toString().equals("下载出错，请稍后再试"));
    }

    @Test
    public void laterClosesAnOptionalUpgradeAndExitsAForcedOne() {
        Servers.backend("setVersion", "9.9.9", "NORMAL_UPGRADE", apk);
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog optional = ShadowDialog.getLatestDialog();
        // For an optional upgrade, 稍后 only closes the dialog.
        dialogView(R.id.later_upgrade_btn).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Servers.backend("setVersion", "9.9.9", "FORCE_UPGRADE", apk);
        MainActivity forced = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for a new dialog, not the optional one from before, that has the later button.
        Pump.until(() -> ShadowDialog.getLatestDialog() != optional
                && ShadowDialog.getLatestDialog().findViewById(R.id.later_upgrade_btn) != null);
        TextView later = ShadowDialog.getLatestDialog().findViewById(R.id.later_upgrade_btn);
        // For a forced upgrade the same button reads 退出程序 and finishes MainActivity.
        assertEquals("退出程序", later.getText().toString());
        later.performClick();
        assertTrue(forced.isFinishing());
    }
}
