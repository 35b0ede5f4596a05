/*
 * Checks MainActivity's starting state: the four bottom tabs, the fragment each one shows, the
 * files tab's three inner tabs, the tools entries and the logged-out 个人中心 menu. select switches a
 * tab and idles the main looper so the pager attaches the page. It then looks the page up by the
 * "f" + position tag the pager gives it.
 */
package com.velrivex.voice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.velrivex.voice.R;
import com.velrivex.voice.Servers;
import com.velrivex.voice.ui.fragment.MineFragment;
import com.velrivex.voice.ui.fragment.ToolsFragment;
import com.velrivex.voice.ui.fragment.VoiceCreationFragment2;
import com.velrivex.voice.ui.fragment.VoiceWxFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class MainActivityTest {
    /**
     * Reads the textId view inside each tab's custom view, in tab order.
     */
    private static List<String> tabTexts(TabLayout tabs, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            texts.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static Fragment select(MainActivity activity, int position) {
        TabLayout tabs = activity.tabLayout;
        tabs.selectTab(tabs.getTabAt(position));
        // Without idling, the selected page's fragment may not be attached yet and the lookup
        // would return null.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    @Test
    public void startsWithFourTabsAndEachTabShowsItsFragment() {
        Servers.freshProcess();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling attaches the first page, f0, before it is checked.
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = activity.tabLayout;
        assertEquals(Arrays.asList("首页", "文件", "工具", "个人中心"), tabTexts(tabs, R.id.tab_text));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("f0") instanceof VoiceWxFragment);

        Fragment files = select(activity, 1);
        assertTrue(files instanceof VoiceCreationFragment2);
        assertEquals(Arrays.asList("导出", "录音", "转换"),
                tabTexts(files.getView().findViewById(R.id.tab_layout), R.id.tab_item));

        Fragment tools = select(activity, 2);
        assertTrue(tools instanceof ToolsFragment);
        assertEquals("录音", ((TextView) tools.getView().findViewById(R.id.view_left_1_1)).getText().toString());
        assertEquals("文字转语音", ((TextView) tools.getView().findViewById(R.id.view_left_1_2)).getText().toString());
        assertEquals("语音转文字", ((TextView) tools.getView().findViewById(R.id.view_left_1_3)).getText().toString());

        Fragment mine = select(activity, 3);
        assertTrue(mine instanceof MineFragment);
        RecyclerView menu = mine.getView().findViewById(R.id.mine_recyclerview);
        List<String> rows = new ArrayList<>();
        // Rows are read from laid-out child views, so all five must fit in the configured 720dp
        // height.
        for (int i = 0; i < menu.getChildCount(); i++) {
            rows.add(((TextView) menu.getChildAt(i).findViewById(R.id.item_text)).getText().toString());
        }
        assertEquals(Arrays.asList("账号备注", "设置", "帮助", "意见反馈", "关于我们"), rows);
        // The login button shows because freshProcess left nobody logged in.
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.login_btn).getVisibility());
    }
}
