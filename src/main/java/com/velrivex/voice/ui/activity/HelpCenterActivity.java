/*
 * Builds a help center screen from two independent GET requests sent in onCreate. One fills an
 * image banner with articles; the other builds a row of category tabs and a ViewPager2 with one
 * ItemHelpFragment per category. Tabs and pages stay in step through shared fields: a tab click
 * looks up the category index and switches the pager, and the pager's page-selected callback calls
 * changeTag, which finds tabs by the view tags set in addCateBtnGroup. A banner click fetches the
 * article by id and opens the details screen. While the outer NestedScrollView is scrolled past
 * the header, the tab strip is pinned to the top of the outer layout, and it goes back when
 * scrolling up.
 */
package com.velrivex.voice.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.velrivex.voice.R;
import com.velrivex.voice.bean.HelpBannerBean;
import com.velrivex.voice.bean.HelpCateBean;
import com.velrivex.voice.bean.HelpCateListBean;
import com.velrivex.voice.bean.YDJHelpDetailsResponse;
import com.velrivex.voice.bean.YDJHelpBannerResponse;
import com.velrivex.voice.bean.YDJHelpCateResponse;
import com.velrivex.voice.http.HttpRequest;
import com.velrivex.voice.http.ResponseListener;
import com.velrivex.voice.ui.fragment.ItemHelpFragment;
import com.velrivex.voice.utils.LogUtil;
import com.velrivex.voice.utils.ProgressUtils;
import com.velrivex.voice.utils.ScreenUtils;
import com.velrivex.voice.utils.ToastUtil;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HelpCenterActivity extends BaseActivity {

  private static final String TAG = "HelpCenterActivity";

  @BindView(R.id.banner) Banner banner;
  @BindView(R.id.scroll_view) HorizontalScrollView scrollView;
  @BindView(R.id.view_pager2) ViewPager2 viewPager2;
  @BindView(R.id.nested_scrollview) NestedScrollView nestedScrollview;
  @BindView(R.id.outer_layout) ConstraintLayout outerLayout;
  @BindView(R.id.hor_scroll_layout) LinearLayout horScrollLayout;
  @BindView(R.id.scroll_layout) LinearLayout scrollLayout;
  List<HelpBannerBean.ContentBean> list = new ArrayList<>();// 分页轮播列表
  List<HelpCateBean.ContentBean> contentList = new ArrayList<>();// 多个分类
  /**
   * One entry per category id, each an empty HelpCateListBean, added in requestCateData; repeated
   * ids share one key.
   */
  Map<Integer, HelpCateListBean> cateMap = new HashMap<>();
  /**
   * Sent as pageNumber by both list requests and never changed here, so both always ask for page
   * 1.
   */
  int page = 1;// 页码
  int curIdx = 0, lastIdx = 0;// 当前角标，上一次角标
  int totalPage;// 总分页
  int unitWidth, halfUnitWidth, scrWidth;// 单元宽度
  /**
   * visibleCount is at most 3; tabCount is the category count and bounds the reset loop in
   * changeTag.
   */
  int visibleCount, tabCount;// 能看得到的分类个数
  /**
   * True while the strip is pinned to outerLayout, so each crossing of the header line moves the
   * strip only once.
   */
  private boolean isTop;
  private HorizontalScrollView neverTopScrollView = scrollView;

  @Override protected void onDestroy() {
    super.onDestroy();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_help_center);
    ButterKnife.bind(this);
    setTitle("帮助中心");
    requestBannerData();
    requestCateData();
    // Scroll offset in pixels at which the strip pins: 200dp, or 600px at a density of 3.
    final int headerViewHeight = ScreenUtils.dipConvertPx(this, 200);
    final int scrollHeight = ScreenUtils.dipConvertPx(this, 45);
    // Pinned strip is full width and 45dp tall, constrained to the left, right and top of
    // outerLayout.
    final ConstraintLayout.LayoutParams lp =
        new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
            scrollHeight);
    lp.leftToLeft = R.id.outer_layout;
    lp.rightToRight = R.id.outer_layout;
    lp.topToTop = R.id.outer_layout;
    nestedScrollview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
      @Override
      public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX,
          int oldScrollY) {
        Log.i("HelpCenterActivity", "" + scrollY);
        // Pin only when moving down, at or past the header, and not yet pinned. The view must
        // leave its old parent before addView, or Android throws IllegalStateException.
        if (scrollY > oldScrollY && scrollY >= headerViewHeight && !isTop) {
          isTop = true;
          horScrollLayout.removeView(scrollView);
          outerLayout.addView(scrollView, lp);
        } else if (scrollY < oldScrollY && scrollY < headerViewHeight && isTop) {
          isTop = false;
          // Shadows the outer params, because horScrollLayout is a LinearLayout and needs
          // LinearLayout params of the same 45dp height.
          final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
              ConstraintLayout.LayoutParams.MATCH_PARENT, scrollHeight);
          // The move back is posted to run later on the main thread instead of inside this scroll
          // callback.
          outerLayout.post(new Runnable() {
            @Override public void run() {
              outerLayout.removeView(scrollView);
              horScrollLayout.addView(scrollView, lp);
            }
          });
        }
      }
    });
  }

  /**
   * 请求轮播数据
   */
  private void requestBannerData() {
    HttpRequest httpRequest = HttpRequest.getInstance(getApplicationContext());
    HashMap<String, Object> map = new HashMap<>();
    // pageSize is sent as a string, 20 entries per page.
    map.put("pageNumber", page);
    map.put("pageSize", "20");
    JsonObjectRequest objectRequest =
        httpRequest.getRequest("/app/helpCenter/getArticleListPage", map, new ResponseListener() {
          @Override public void onResponse(JSONObject response) {
            Gson gson = new Gson();
            YDJHelpBannerResponse ydjResponse = gson.fromJson(response.toString(), YDJHelpBannerResponse.class);
            // Only code 200 builds the banner; any other code shows the server's message as a
            // toast.
            if (ydjResponse.code == 200) {
              HelpBannerBean bannerBean = ydjResponse.result;
              // Banner clicks open the clicked article, one of this list's shown entries.
              list = bannerBean.getContent();
              ImageAdapter adapter = new ImageAdapter(list, HelpCenterActivity.this);
              banner.addBannerLifecycleObserver(HelpCenterActivity.this)
                  .setAdapter(adapter)
                  .setIndicator(new CircleIndicator(HelpCenterActivity.this));
              adapter.setOnBannerListener(new OnBannerListener<HelpBannerBean.ContentBean>() {
                @Override public void OnBannerClick(HelpBannerBean.ContentBean data, int position) {
                  requestDetails(data.getId());
                }
              });
            } else {
              ToastUtil.showToast(ydjResponse.message);
            }
          }

          @Override public void onErrorResponse(VolleyError error) {
            LogUtil.i("onErrorResponse", error.toString());
            // Hides a progress dialog on failure, though nothing in this method shows one.
            ProgressUtils.hideProgress();
          }

          @Override public void onNeedLogin() {

          }

          @Override public void onRemoteLogin() {

          }
        });
    httpRequest.addToRequestQueue(objectRequest);
  }

  /**
   * 请求分类数据
   */
  private void requestCateData() {
    HttpRequest httpRequest = HttpRequest.getInstance(getApplicationContext());
    HashMap<String, Object> map = new HashMap<>();
    map.put("pageNumber", page);
    map.put("pageSize", "50");
    JsonObjectRequest objectRequest =
        httpRequest.getRequest("/app/helpCenter/getPageList", map, new ResponseListener() {
          @Override public void onResponse(JSONObject response) {
            Gson gson = new Gson();
            YDJHelpCateResponse ydjResponse = gson.fromJson(response.toString(), YDJHelpCateResponse.class);
            if (ydjResponse.code == 200) {
              // Order matters: tabCount and the tab views must exist before the pager is set up,
              // because its page-selected callback calls changeTag, which walks tabCount tabs.
              contentList = ydjResponse.result.getContent();
              tabCount = contentList.size();
              addCateBtnGroup(contentList);
              for (int i = 0; i < contentList.size(); i++) {
                HelpCateBean.ContentBean bean = contentList.get(i);
                cateMap.put(bean.getId(), new HelpCateListBean());
              }
              addViewpage2(contentList);
            } else {
              ToastUtil.showToast(ydjResponse.message);
            }
          }

          @Override public void onErrorResponse(VolleyError error) {
            LogUtil.i("onErrorResponse", error.toString());
          }

          @Override public void onNeedLogin() {

          }

          @Override public void onRemoteLogin() {

          }
        });
    // Queued only when getRequest returned a request.
    if (null != objectRequest) {
      httpRequest.addToRequestQueue(objectRequest);
    }
  }

  /**
   * 请求文章详情并打开详情页
   */
  private void requestDetails(int id) {
    HttpRequest httpRequest = HttpRequest.getInstance(this);
    HashMap<String, Object> map = new HashMap<>();
    map.put("id", id);
    JsonObjectRequest objectRequest = httpRequest.getJsonRequest(this, "/app/helpCenter/getById",
        map, new ResponseListener() {
          @Override public void onResponse(JSONObject response) {
            Gson gson = new Gson();
            YDJHelpDetailsResponse ydjResponse = gson.fromJson(response.toString(), YDJHelpDetailsResponse.class);
            if (ydjResponse.code == 200) {
              // Title, body and attachment URL go to the details screen as extras.
              Intent intent = new Intent(HelpCenterActivity.this, HelpDetailsAvtivity.class);
              intent.putExtra("title", ydjResponse.result.getArticleTitle());
              intent.putExtra("content", ydjResponse.result.getArticleContent());
              intent.putExtra("accessory", ydjResponse.result.getAccessoryUrl());
              // If a HelpDetailsAvtivity is already in the task, the activities above it are
              // closed and the intent goes to it.
              intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              startActivity(intent);
            } else {
              ToastUtil.showToast(ydjResponse.message);
            }
          }

          @Override public void onErrorResponse(VolleyError error) {
            LogUtil.i("onErrorResponse", error.toString());
          }

          @Override public void onNeedLogin() {

          }

          @Override public void onRemoteLogin() {

          }
        });
    // Logged out, the article request is not made: onNeedLogin has run instead.
    if (objectRequest != null) {
      httpRequest.addToRequestQueue(objectRequest);
    }
  }

  /**
   * 添加分类按钮组
   */
  private void addCateBtnGroup(List<HelpCateBean.ContentBean> contentList) {
    int width, unitWid;// 单元格宽度
    width = ScreenUtils.getScreenWidth(this);
    unitWid = width / 3;
    visibleCount = 3;
    // Tabs are a third of the screen wide by default, so three show and more scroll. On a 1080px
    // screen with 2 categories each tab is 540px and visibleCount is 2; with 0 categories unitWid
    // is the full width, which avoids dividing by zero, and no tab is built.
    if (contentList.size() == 0) {
      unitWid = width;
    } else if (contentList.size() < 3) {
      unitWid = width / contentList.size();
      visibleCount = contentList.size();
    }
    scrWidth = width;
    unitWidth = unitWid;
    // Half the screen width, not half a tab.
    halfUnitWidth = width / 2;// 滑动器半屏的宽
    int unitHei = ScreenUtils.dipConvertPx(this, 45);
    // A 43dp button plus a 2dp underline fill the 45dp tab.
    int btnHeight = ScreenUtils.dipConvertPx(this, 43);
    int lineHeight = ScreenUtils.dipConvertPx(this, 2);
    for (int i = 0; i < contentList.size(); i++) {
      final HelpCateBean.ContentBean contentBean = contentList.get(i);
      final LinearLayout view = new LinearLayout(this);// 第一个元素是按钮，第二个元素是跟随线
      // The Integer index i is the tag changeTag uses to find this container.
      view.setTag(i);
      view.setBackgroundColor(Color.WHITE);
      view.setOrientation(LinearLayout.VERTICAL);
      final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(unitWid, unitHei);
      view.setLayoutParams(lp);
      scrollLayout.addView(view);
      Button button = new Button(this);
      // The button is tagged with category id + 100 and the underline with id + 1000; changeTag
      // finds both by these values, and the click handler subtracts 100 to get the id back.
      // Category id 7 gives tags 107 and 1007.
      button.setTag(contentBean.getId() + 100);
      button.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          int tag = (int) v.getTag();
          tag = tag - 100;
          // Linear search for the clicked id; with no match curIdx keeps its old value.
          for (int i = 0; i < contentList.size(); i++) {
            HelpCateBean.ContentBean contentBean = contentList.get(i);
            if (contentBean.getId() == tag) {
              curIdx = i;
              break;
            }
          }
          // Switches without animation; the page-selected callback then recolours the tabs through
          // changeTag.
          viewPager2.setCurrentItem(curIdx, false);
        }
      });
      button.setText(contentBean.getClassifyName());
      // The first tab starts highlighted, matching the pager's initial page 0.
      if (i == 0) {
        button.setTextColor(Color.RED);
      } else {
        button.setTextColor(Color.BLACK);
      }
      LinearLayout.LayoutParams btnLP =
          new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, btnHeight);
      button.setBackgroundColor(Color.TRANSPARENT);
      view.addView(button, btnLP);
      View lineView = new View(this);
      lineView.setTag(contentBean.getId() + 1000);
      lineView.setBackgroundColor(Color.RED);
      LinearLayout.LayoutParams lineLP =
          new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lineHeight);
      view.addView(lineView, lineLP);
      // INVISIBLE rather than GONE, so the 2dp line still takes space and every tab keeps the same
      // height.
      if (i != 0) {
        lineView.setVisibility(View.INVISIBLE);
      }
    }
  }

  private void addViewpage2(List<HelpCateBean.ContentBean> contentList) {
    // Each fragment gets 245dp, converted to pixels.
    final int height = ScreenUtils.dipConvertPx(this, 245);
    // -1 is ViewPager2's default offscreen limit, which leaves page caching to its RecyclerView.
    viewPager2.setOffscreenPageLimit(-1);
    // Swiping is off, so pages change only through the tab buttons.
    viewPager2.setUserInputEnabled(false);
    viewPager2.setAdapter(
        new FragmentStateAdapter(getSupportFragmentManager(), getLifecycle()) {
          @Override
          public Fragment createFragment(int position) {
            // A page position equals its tab index, since both come from the same list order.
            HelpCateBean.ContentBean contentBean = contentList.get(position);
            return new ItemHelpFragment(contentBean.getId(), height);
          }

          @Override
          public int getItemCount() {
            return contentList.size();
          }
        }
    );
    viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
      @Override public void onPageScrolled(int position, float positionOffset,
          int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
      }

      @Override public void onPageSelected(int position) {
        super.onPageSelected(position);
        changeTag(position);
      }

      @Override public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
      }
    });
  }

  /**
   * @param idx 即将滚动到的位置
   */
  private void changeTag(int idx) {
    curIdx = idx;
    LinearLayout layout;
    // Resets every tab to black text and a hidden underline, then highlights only idx. Every
    // container, button and line must carry the tags from addCateBtnGroup, or findViewWithTag
    // returns null and the calls throw.
    for (int i = 0; i < tabCount; i++) {// 先恢复原样
      layout = scrollLayout.findViewWithTag(i);
      Button button = layout.findViewWithTag(contentList.get(i).getId() + 100);
      button.setTextColor(Color.BLACK);
      View lineView = layout.findViewWithTag(contentList.get(i).getId() + 1000);
      lineView.setVisibility(View.INVISIBLE);
    }
    layout = scrollLayout.findViewWithTag(idx);
    Button button = layout.findViewWithTag(contentList.get(idx).getId() + 100);
    button.setTextColor(Color.RED);
    View lineView = layout.findViewWithTag(contentList.get(idx).getId() + 1000);
    lineView.setVisibility(View.VISIBLE);
  }
}
