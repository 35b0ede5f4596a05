/*
 * Shows the jpg and png files from a fixed WeiXin pictures folder on shared storage in a grid, and
 * opens a tapped one in FullPhotoActivity. onCreate sets up BigImageViewer with a Glide loader,
 * scans the folder once, and builds an ImageInfoBean for each match with its path and formatted
 * modified time. The click callback maps the grid position back into that same list to send its
 * path as "filePath".
 */
package com.velrivex.voice.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.glide.GlideImageLoader;
import com.velrivex.voice.R;
import com.velrivex.voice.bean.ImageInfoBean;
import com.velrivex.voice.ui.adapter.ImageClickCallback;
import com.velrivex.voice.ui.adapter.WXPictureAdapter;
import com.velrivex.voice.utils.CommonFunction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WXPictureActivity extends AppCompatActivity {

    @BindView(R.id.grid_view)
    GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_picture);
        ButterKnife.bind(this);
        getSupportActionBar().hide();

        BigImageViewer.initialize(GlideImageLoader.with(getApplicationContext()));

        String WXPath = "/storage/emulated/0/Pictures/WeiXin/";
        File file = new File(WXPath);
        // listFiles returns null when the folder is absent or unreadable, which leaves the grid
        // empty; entries keep whatever order listFiles gives, with no sort.
        File[] fileList = file.listFiles();

        List<ImageInfoBean> lists = new ArrayList<>();
        if (fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                // The suffix test is case-sensitive and has no dot, so "a.JPG" is skipped while a
                // name ending in "xpng" is kept.
                if (fileList[i].getAbsolutePath().endsWith("jpg") || fileList[i].getAbsolutePath().endsWith("png")) {
                    ImageInfoBean imageInfoBean = new ImageInfoBean();
                    imageInfoBean.setPath(fileList[i].getAbsolutePath());
                    long time = fileList[i].lastModified();
                    imageInfoBean.setCreatedTime(CommonFunction.GetDate(time));
                    lists.add(imageInfoBean);
                }
            }
        }
        WXPictureAdapter wxPictureAdapter = new WXPictureAdapter(this, lists);
        gridView.setAdapter(wxPictureAdapter);
        wxPictureAdapter.callback = new ImageClickCallback() {
            @Override
            public void clickImageIdx(int position) {
                Intent intent = new Intent(WXPictureActivity.this, FullPhotoActivity.class);
                // lists is the same list the adapter received, so a grid position indexes the
                // matching entry.
                intent.putExtra("filePath", lists.get(position).getPath());
                startActivity(intent);
            }
        };
    }
}
