/*
 * Lists the mp4 files from the same fixed WeiXin pictures folder in a grid. A tap starts
 * VideoPlayerActivity with that file's path in "filePath", the extra the player requires. Each
 * ImageInfoBean holds the path and the modified time formatted by CommonFunction.GetDate.
 */
package com.velrivex.voice.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velrivex.voice.R;
import com.velrivex.voice.bean.ImageInfoBean;
import com.velrivex.voice.ui.adapter.ImageClickCallback;
import com.velrivex.voice.ui.adapter.WXVideoAdapter;
import com.velrivex.voice.utils.CommonFunction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WXVideoActivity extends AppCompatActivity {

    @BindView(R.id.grid_view)
    GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_video);
        ButterKnife.bind(this);
        getSupportActionBar().hide();

        String WXPath = "/storage/emulated/0/Pictures/WeiXin/";
        File file = new File(WXPath);
        // A missing or unreadable folder gives null here and an empty grid; the files are not
        // sorted.
        File[] fileList = file.listFiles();

        List<ImageInfoBean> lists = new ArrayList<>();
        if (fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                // Only a lowercase "mp4" ending matches, with or without a dot, so "clip.MP4" is
                // left out.
                if (fileList[i].getAbsolutePath().endsWith("mp4")) {
                    ImageInfoBean imageInfoBean = new ImageInfoBean();
                    imageInfoBean.setPath(fileList[i].getAbsolutePath());
                    long time = fileList[i].lastModified();
                    imageInfoBean.setCreatedTime(CommonFunction.GetDate(time));
                    lists.add(imageInfoBean);
                }
            }
        }
        WXVideoAdapter wxVideoAdapter = new WXVideoAdapter(this, lists);
        gridView.setAdapter(wxVideoAdapter);
        wxVideoAdapter.callback = new ImageClickCallback() {
            @Override
            public void clickImageIdx(int position) {
                Intent intent = new Intent(WXVideoActivity.this, VideoPlayerActivity.class);
                intent.putExtra("filePath", lists.get(position).getPath());
                startActivity(intent);
            }
        };
    }
}
