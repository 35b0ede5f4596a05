/*
 * Shows a help article from intent extras under the base title bar, and hides the attachment line
 * when it has no text.
 */
package com.velrivex.voice.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velrivex.voice.R;

/**
 * 帮助文章详情：标题、正文与附件链接（extras title、content、accessory）
 */
public class HelpDetailsAvtivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_details);
        setTitle("帮助详情");
        ((TextView) findViewById(R.id.help_title_tv)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.help_content_tv)).setText(getIntent().getStringExtra("content"));
        String accessory = getIntent().getStringExtra("accessory");
        TextView accessoryTv = findViewById(R.id.help_accessory_tv);
        accessoryTv.setText(accessory);
        // TextUtils.isEmpty is true both for null and for an empty string, and GONE also frees the
        // line's space in the layout.
        accessoryTv.setVisibility(TextUtils.isEmpty(accessory) ? View.GONE : View.VISIBLE);
    }
}
