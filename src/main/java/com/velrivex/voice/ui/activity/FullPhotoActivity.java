/*
 * Shows one image file full screen in a zoomable PhotoView, loaded by Glide from the filePath
 * extra, with the action bar hidden.
 */
package com.velrivex.voice.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.velrivex.voice.R;

import java.io.File;

/**
 * 全屏查看一张图片，extra filePath 为图片路径
 */
public class FullPhotoActivity extends AppCompatActivity {
    @BindView(R.id.mBigImage)
    PhotoView mBigImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_photo);
        ButterKnife.bind(this);
        // Assumes the theme provides a support action bar.
        getSupportActionBar().hide();
        String filePath = getIntent().getStringExtra("filePath");
        // filePath must be set, because new File(null) throws a NullPointerException.
        Glide.with(this).load(new File(filePath)).into(mBigImage);
    }
}
