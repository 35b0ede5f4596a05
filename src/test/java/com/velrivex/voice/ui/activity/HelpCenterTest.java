/*
 * Checks the help centre reached from the 个人中心 tab. It covers the category tabs, the article lists
 * paged in view_pager2, opening an article only when logged in, the lists surviving recreation,
 * and the banner adapter's filtering. openHelp does the navigation and waits until both tabs and a
 * filled article list exist. firstList and texts walk the view tree, because the lists sit inside
 * pager pages. helpPage keeps the activity controller so a test can recreate the page after
 * openHelp returns.
 */
package com.velrivex.voice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.PicassoProvider;
import com.velrivex.voice.bean.HelpBannerBean;
import com.velrivex.voice.Pump;
import com.velrivex.voice.R;
import com.velrivex.voice.Servers;
import com.velrivex.voice.ui.fragment.HelpItemRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** 个人中心 → 帮助: categories and articles from the backend; an article opens (after login). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class HelpCenterTest {
    /**
     * Depth-first search for the first RecyclerView whose adapter is a HelpItemRecyclerViewAdapter
     * and that already has child views; empty lists are skipped so callers can poll until items
     * are laid out. It returns null when nothing matches.
     */
    private static RecyclerView firstList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof HelpItemRecyclerViewAdapter
                && ((RecyclerView) view).getChildCount() > 0) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = firstList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Set by each openHelp call and used by the recreation test to rebuild the same page.
     */
    private ActivityController<HelpCenterActivity> helpPage;

    private HelpCenterActivity openHelp() {
        // Android creates the manifest's providers at start; here the host does it
        Robolectric.setupContentProvider(PicassoProvider.class, "com.velrivex.voice.com.squareup.picasso");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.tabLayout.selectTab(main.tabLayout.getTabAt(3));
        Pump.until(() -> true);
        RecyclerView menu = main.getSupportFragmentManager().findFragmentByTag("f3").getView().findViewById(R.id.mine_recyclerview);
        // Row 2 of the menu is 帮助.
        menu.getChildAt(2).findViewById(R.id.item_layout).performClick();
        Intent toHelp = shadowOf(main).getNextStartedActivity();
        helpPage = Robolectric.buildActivity(HelpCenterActivity.class, toHelp).setup();
        HelpCenterActivity help = helpPage.get();
        LinearLayout tabs = help.findViewById(R.id.scroll_layout);
        // The two category tabs and the article list both arrive from the backend asynchronously.
        Pump.until(() -> tabs.getChildCount() == 2 && firstList(help.findViewById(R.id.view_pager2)) != null);
        return help;
    }

    /**
     * Collects the text of every TextView under group, depth-first in child order, so tab labels
     * come out left to right.
     */
    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) texts.add(((TextView) child).getText().toString());
            else if (child instanceof ViewGroup) texts.addAll(texts((ViewGroup) child));
        }
        return texts;
    }

    @Test
    public void theCategoriesAndArticlesShowAndAnArticleOpensOnceLoggedIn() {
        // A login comes first because tapping an article opens the details page only when logged
        // in, as the logged-out test shows.
        Pump.until(LoginActivityTest.login("13800000051", true)::isFinishing);
        HelpCenterActivity help = openHelp();
        assertEquals(List.of("使用帮助", "常见问题"), texts(help.findViewById(R.id.scroll_layout)));
        RecyclerView articles = firstList(help.findViewById(R.id.view_pager2));
        assertEquals("如何查找微信语音", ((TextView) articles.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());
        articles.getChildAt(0).performClick();
        Pump.until(() -> shadowOf(help).peekNextStartedActivity() != null);
        // The details page is built from the intent the article tap started and must show that
        // article's title and content.
        HelpDetailsAvtivity details = Robolectric.buildActivity(HelpDetailsAvtivity.class, shadowOf(help).getNextStartedActivity()).setup().get();
        assertEquals("如何查找微信语音", ((TextView) details.findViewById(R.id.help_title_tv)).getText().toString());
        assertEquals("如何查找微信语音：请按页面提示操作。", ((TextView) details.findViewById(R.id.help_content_tv)).getText().toString());
    }

    @Test
    public void loggedOutAnArticleTapOpensNothing() {
        // The backend is set up as login() does, but nobody signs in.
        Servers.freshProcess();
        Servers.backend();
        HelpCenterActivity help = openHelp();
        firstList(help.findViewById(R.id.view_pager2)).getChildAt(0).performClick();
        Pump.until(() -> true);
        // getNextStartedActivity returns null because the tap started nothing.
        assertNull(shadowOf(help).getNextStartedActivity());
    }

    @Test
    public void theArticleListsComeBackWhenThePageIsRecreated() {
        Servers.freshProcess();
        Servers.backend();
        openHelp();
        // recreate() destroys and rebuilds the activity; the new instance from helpPage.get() must
        // load its lists again.
        helpPage.recreate();
        Pump.until(() -> firstList(helpPage.get().findViewById(R.id.view_pager2)) != null);
        RecyclerView articles = firstList(helpPage.get().findViewById(R.id.view_pager2));
        assertEquals("如何查找微信语音", ((TextView) articles.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void theBannerShowsOnlyTheArticlesMarkedToShow() {
        // Only the entry whose isShow is YES counts; getRealCount and getRealData see the filtered
        // list, so id 2 is gone.
        List<HelpBannerBean.ContentBean> banners = new Gson().fromJson("[{\"id\":1,\"isShow\":\"YES\"},{\"id\":2,\"isShow\":\"NO\"}]",
                new TypeToken<List<HelpBannerBean.ContentBean>>() { }.getType());
        ImageAdapter adapter = new ImageAdapter(banners, RuntimeEnvironment.getApplication());
        assertEquals(1, adapter.getRealCount());
        assertEquals(1, adapter.getRealData(0).getId());
    }
}
