/*
 * Plays one video file whose path comes in the "filePath" intent extra, with the action bar
 * hidden. The JzvdStd player gets the path and a title, and its poster shows a frame from
 * ImageUtils.getVideoBitmap.
 */
package com.velrivex.voice.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.JzvdStd;

import com.velrivex.voice.R;
import com.velrivex.voice.utils.ImageUtils;

public class VideoPlayerActivity extends AppCompatActivity {

    @BindView(R.id.jz_video)
    JzvdStd jzVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ButterKnife.bind(this);
        getSupportActionBar().hide();
        // The extra must be present, because a null path makes lastIndexOf throw; for
        // "/a/b/clip.mp4" the title is "clip.mp4".
        String filePath = getIntent().getStringExtra("filePath");
        int lastPos = filePath.lastIndexOf("/");
        String title = filePath.substring(lastPos + 1, filePath.length());

        jzVideo.setUp(filePath, title);
        jzVideo.posterImageView.setImageBitmap(ImageUtils.getVideoBitmap(filePath));
    }
}
