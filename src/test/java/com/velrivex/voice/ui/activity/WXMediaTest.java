/*
 * Opens the 工具 tab's 微信视频 and 微信图片 tiles against a fixed Pictures/WeiXin folder. setUp writes one
 * clip and one photo of a few bytes there, and tearDown deletes both so the next test starts from
 * the same contents. The test checks that each grid lists exactly one file. It also checks that
 * clicking the file passes its path as "filePath" to VideoPlayerActivity or FullPhotoActivity, and
 * that those screens open on it.
 */
package com.velrivex.voice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.velrivex.voice.Pump;
import com.velrivex.voice.R;
import com.velrivex.voice.Servers;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 工具 → 微信视频 / 微信图片: the messaging app's media folder, the video player, the photo viewer. */
@RunWith(RobolectricTestRunner.class)
public class WXMediaTest {
    // the folder the code names; the host's storage puts made files there
    private final File folder = new File("/storage/emulated/0/Pictures/WeiXin/");
    /**
     * Written by setUp and deleted by tearDown.
     */
    private File clip;
    private File photo;

    @Before
    public void setUp() throws Exception {
        // Creates the folder when missing, so the files can be written.
        folder.mkdirs();
        clip = new File(folder, "wx_camera_1.mp4");
        photo = new File(folder, "mmexport1.png");
        // Only the files' names and presence matter to these checks.
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
    }

    @After
    public void tearDown() {
        clip.delete();
        photo.delete();
    }

    /**
     * Tab 2 must already be selected, so fragment "f2" has a view to click in.
     */
    private static Intent openTile(MainActivity main, int tile) {
        main.getSupportFragmentManager().findFragmentByTag("f2").getView().findViewById(tile).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void theToolTilesOpenTheVideosAndPicturesAndTheirViewers() throws Exception {
        Servers.freshProcess();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.tabLayout.selectTab(main.tabLayout.getTabAt(2));
        Pump.until(() -> true);

        WXVideoActivity videos = Robolectric.buildActivity(WXVideoActivity.class, openTile(main, R.id.view_left_2_1)).setup().get();
        GridView videoGrid = videos.findViewById(R.id.grid_view);
        // The grid lists only the one clip.
        assertEquals(1, videoGrid.getCount());
        videoGrid.getChildAt(0).findViewById(R.id.imageView).performClick();
        Intent play = shadowOf(videos).getNextStartedActivity();
        // The clicked clip's full path is passed as "filePath".
        assertEquals(clip.getPath(), play.getStringExtra("filePath"));
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        // The player's title view, from the cn.jzvd library, shows the file name.
        assertEquals("wx_camera_1.mp4", ((TextView) player.findViewById(cn.jzvd.R.id.title)).getText().toString());

        Thread.sleep(1100);
        WXPictureActivity pictures = Robolectric.buildActivity(WXPictureActivity.class, openTile(main, R.id.view_left_2_2)).setup().get();
        GridView pictureGrid = pictures.findViewById(R.id.grid_view);
        assertEquals(1, pictureGrid.getCount());
        pictureGrid.getChildAt(0).findViewById(R.id.imageView).performClick();
        Intent show = shadowOf(pictures).getNextStartedActivity();
        // The photo's path is passed to the viewer the same way.
        assertEquals(photo.getPath(), show.getStringExtra("filePath"));
        FullPhotoActivity viewer = Robolectric.buildActivity(FullPhotoActivity.class, show).setup().get();
        // The viewer lays out its big image view.
        assertNotNull(viewer.findViewById(R.id.mBigImage));
    }
}
