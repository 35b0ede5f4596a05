/*
 * Shows three tabbed pages of audio files, each an ItemFragment listing one storage directory, and
 * gathers their checked state for the host screen. onCreateView builds one FileCallback that every
 * page shares. Pages push their checked lists into itemList, their file counts into totalFile and
 * their checked counts into itemCount. Each change in a checked count is forwarded through
 * selectFileCallback as a pair of total selected and total files. The tab strip uses custom views
 * whose colours and backgrounds are swapped by the selection listener, which also moves the pager.
 * onPause pauses playback in each page that exists, and getMessage lets the host jump to a tab and
 * reload it.
 */
package com.velrivex.voice.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.velrivex.voice.R;
import com.velrivex.voice.base.ActivityManager;
import com.velrivex.voice.bean.VoicecreationBean;
import com.velrivex.voice.ui.activity.AudioRecordActivity;
import com.velrivex.voice.ui.activity.AudioToTextActivity;
import com.velrivex.voice.ui.activity.FileSelectActivity;
import com.velrivex.voice.ui.activity.LoginActivity;
import com.velrivex.voice.ui.activity.MainActivity;
import com.velrivex.voice.ui.activity.TextToSpeechActivity;
import com.velrivex.voice.ui.adapter.FileCallback;
import com.velrivex.voice.ui.adapter.SelectFileCallback;
import com.velrivex.voice.utils.DialogUtils;
import com.velrivex.voice.utils.FileUtils;
import com.velrivex.voice.utils.SPUtils;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VoiceCreationFragment2 extends Fragment {
    /**
     * Fragment标签
     */
    private static final String TAG = "RecordFragment";

    private static final String KEY_LAYOUT_MANAGER = "layoutManager";
    private static final int SPAN_COUNT = 2;
    protected RecyclerView.LayoutManager mLayoutManager;

    private SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Layout管理器类型
     */
    protected LayoutManagerType mCurrentLayoutManagerType;

    @BindView(R.id.back_btn)
    ImageButton backBtn;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager2 viewPager2;

    /**
     * Labels for the three pages in position order; its length also sets the pager's page count,
     * and the index-based branches in this class each handle positions 0, 1 and anything else.
     */
    private final String[] tabs = {"导出", "录音", "转换"};

    /**
     * Text colour of the selected tab; normalColor is used for the other two.
     */
    private int activeColor = Color.parseColor("#ffffff");
    private int normalColor = Color.parseColor("#11E5B4");
    private TabLayoutMediator mediator;
    /**
     * 通知Activity选中数量和文件总数
     */
    public SelectFileCallback selectFileCallback;
    /**
     * Running sum of every count passed to onTotalCount; each report is added rather than stored
     * per page, and nothing in this class resets it.
     */
    private int totalFile = 0;
    /**
     * Checked-item count per page, indexed by page position 0 to 2; notifyActivityDataChanged sums
     * the three.
     */
    private int[] itemCount = new int[3];
    /**
     * Per-page lists of VoicecreationBean, each replaced whole by onSelectedList; they start
     * empty, so getSelectedFileList returns an empty list before any page reports.
     */
    private List[] itemList = {new ArrayList<VoicecreationBean>(), new ArrayList<VoicecreationBean>(), new ArrayList<VoicecreationBean>()};

    /**
     * 设置回退箭头
     */
    public void showBackBtn() {
        // backBtn is bound in onCreateView, so this must be called after the view exists; the
        // click opens AudioToTextActivity and then finishes the host activity.
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AudioToTextActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // FragmentStateAdapter tags each page "f" plus its item id, which here equals the
        // position. A page that is not created yet, or has no list yet, has nothing playing.
        ItemFragment fragment1 = (ItemFragment) getChildFragmentManager().findFragmentByTag("f" + 0);
        if (fragment1 != null && fragment1.getAdapter() != null) fragment1.getAdapter().pausePlayer();
        ItemFragment fragment2 = (ItemFragment) getChildFragmentManager().findFragmentByTag("f" + 1);
        if (fragment2 != null && fragment2.getAdapter() != null) fragment2.getAdapter().pausePlayer();
        ItemFragment fragment3 = (ItemFragment) getChildFragmentManager().findFragmentByTag("f" + 2);
        if (fragment3 != null && fragment3.getAdapter() != null) fragment3.getAdapter().pausePlayer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Passed to each ItemFragment when the pager creates it, so a value set after a page exists
     * does not reach that page.
     */
    public int model;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        /*
         * 初始化界面
         */
        final View rootView = inflater.inflate(R.layout.fragment_app_voice2, container, false);
        ButterKnife.bind(this, rootView);

        rootView.setTag(TAG);


        // One instance is shared by all three pages; the page index each page passes back picks
        // the slot in itemList or itemCount.
        FileCallback fileCallback = new FileCallback() {

            @Override
            public void onCheckbox(int pos, boolean isChecked) {

            }

            @Override
            public void onSelectedList(int page, List list) {
                // The page's list replaces its previous one, so getSelectedFileList reads whatever
                // list each page reported last.
                itemList[page] = list;
            }

            @Override
            public void onTotalCount(int count) {
                totalFile += count;
            }

            @Override
            public void onLink(int which) {
                //FileSelectActivity 点击跳转
                if (which == 0) {
                    // Link 0: inside FileSelectActivity, a Message with arg1 set to 1 is posted on
                    // the default EventBus and the activity closes; in any other host, the host is
                    // cast to MainActivity and switched to its first tab.
                    Activity currentActivity = ActivityManager.getActivityManager().currentActivity();
                    if (currentActivity instanceof FileSelectActivity) {
                        Message message = new Message();
                        message.arg1 = 1;
                        EventBus.getDefault().post(message);
                        getActivity().finish();
                    } else {
                        ((MainActivity) getActivity()).changeTab(0);
                    }
                } else if (which == 1) {
                    // Link 1 opens the recorder directly, while link 2 opens text-to-speech only
                    // after checkVisitLimit allows it.
                    Intent intent = new Intent(getContext(), AudioRecordActivity.class);
                    getActivity().startActivity(intent);

                } else if (which == 2) {
                    Intent intent = new Intent(getContext(), TextToSpeechActivity.class);
                    checkVisitLimit(intent);

                }
            }

            @Override
            public void onTotalChecked(int pos, int totalChecked) {
                // The page's count is stored, not added, so repeated reports from one page don't
                // inflate the sum; pages reporting 2, 0 and 1 give a selected total of 3.
                itemCount[pos] = totalChecked;
                notifyActivityDataChanged();
            }
        };

        // Pages the system recreated get the callback back.
        for (Fragment child : getChildFragmentManager().getFragments()) {
            // FragmentStateAdapter restores saved pages without calling createFragment, so those
            // pages never receive fileCallback through the constructor; this loop is where they
            // get it.
            if (child instanceof ItemFragment) {
                ((ItemFragment) child).callback = fileCallback;
            }
        }

        // Keeps all three pages alive, so their checked counts persist and onPause and getMessage
        // can find them by tag.
        viewPager2.setOffscreenPageLimit(3);
        // Swiping is off; pages change only through the tab listener and getMessage.
        viewPager2.setUserInputEnabled(false);
        viewPager2.setAdapter(new FragmentStateAdapter(getChildFragmentManager(), getLifecycle()) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                if (position == 0) {
                    // Each page gets its own directory, the current model, the shared callback and
                    // its own position as the last argument.
                    return new ItemFragment(FileUtils.getAudioEditStorageDirectory(), model, fileCallback, 0);
                } else if (position == 1) {
                    return new ItemFragment(FileUtils.getRecordAudioStorageDirectory(), model, fileCallback, 1);
                } else {
                    return new ItemFragment(FileUtils.getTransStorageDirectory(), model, fileCallback, 2);
                }
            }

            @Override
            public int getItemCount() {
                return tabs.length;
            }
        });

        // The empty strategy leaves the tabs without text because each tab gets a custom view
        // below; attach creates one tab per page, which is why getTabAt is called only after it.
        mediator = new TabLayoutMediator(tabLayout, viewPager2,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                    }
                });
        mediator.attach();

        tabLayout.getTabAt(0).setCustomView(getTabView(0));
        tabLayout.getTabAt(1).setCustomView(getTabView(1));
        tabLayout.getTabAt(2).setCustomView(getTabView(2));
        // These tags hold the position that changeTabSelect and changeTabNormal read back with an
        // int cast.
        tabLayout.getTabAt(0).setTag(0);
        tabLayout.getTabAt(1).setTag(1);
        tabLayout.getTabAt(2).setTag(2);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabSelect(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabNormal(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        return rootView;
    }

    public ArrayList<String> getSelectedFileList() {
        // Collects the absolute paths of checked beans across the pages in page order, then in
        // list order; an empty result means nothing is checked.
        ArrayList<String> pathList = new ArrayList<>();
        for (List<VoicecreationBean> list : itemList) {
            for (VoicecreationBean bean : list) {
                if (bean.isChecked()) {
                    pathList.add(bean.getFile().getAbsolutePath());
                }
            }
        }
        return pathList;
    }

    /**
     * 检查时次限制
     */
    private void checkVisitLimit(final Intent intent) {
        // When the check with argument 2 fails, a dialog offers login and cancelling does nothing;
        // otherwise the given intent is started.
        if (!SPUtils.getCurrentDateLimit(getActivity(), 2)) {
            DialogUtils.showVisitLimitDialog(getActivity(), new DialogUtils.DialogUtilsCallback() {
                @Override
                public void onOkBtn() {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                }

                @Override
                public void onCancelBtn() {

                }
            });
        } else {
            getActivity().startActivity(intent);
        }
    }

    /**
     * 设置文件数量和选中数量到FileSelectActivity
     */
    private void notifyActivityDataChanged() {
        // With no listener set, nothing is sent, but the counts are still kept and go out with the
        // next change.
        if (selectFileCallback != null) {
            selectFileCallback.onSelected(itemCount[0] + itemCount[1] + itemCount[2], totalFile);
        }
    }


    private enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    }

    public View getTabView(int i) {
        // Tab 0 starts in the selected style, with the green left background and activeColor,
        // because the pager opens on page 0; the other two start in the unselected style.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_createion_tab, null);
        TextView btn = view.findViewById(R.id.tab_item);
        btn.setText(tabs[i]);
        if (i == 0) {
            btn.setBackgroundResource(R.drawable.corner_green_left);
            btn.setTextColor(activeColor);
        } else if (i == 1) {
            btn.setBackgroundResource(R.drawable.corner_black_center);
            btn.setTextColor(normalColor);
        } else {
            btn.setBackgroundResource(R.drawable.corner_black_right);
            btn.setTextColor(normalColor);
        }
        return view;
    }

    /**
     * 点击切换
     */
    private void changeTabSelect(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        int position = (int) tab.getTag();
        TextView btn = view.findViewById(R.id.tab_item);
        // Picks the green background shaped for the tab's place, left edge, centre or right edge,
        // and shows the matching page.
        btn.setTextColor(activeColor);
        if (position == 0) {
            btn.setBackgroundResource(R.drawable.corner_green_left);
            viewPager2.setCurrentItem(0);
        } else if (position == 1) {
            btn.setBackgroundResource(R.drawable.corner_green_center);
            viewPager2.setCurrentItem(1);
        } else {
            btn.setBackgroundResource(R.drawable.corner_green_right);
            viewPager2.setCurrentItem(2);
        }
    }

    /**
     * 点击切换
     */
    private void changeTabNormal(TabLayout.Tab tab) {
        // TabLayout reports the old tab as unselected before it reports the new one as selected,
        // so the page set here is replaced by changeTabSelect right afterwards.
        View view = tab.getCustomView();
        int position = (int) tab.getTag();
        TextView btn = view.findViewById(R.id.tab_item);
        btn.setTextColor(normalColor);
        if (position == 0) {
            btn.setBackgroundResource(R.drawable.corner_black_left);
            viewPager2.setCurrentItem(0);
        } else if (position == 1) {
            btn.setBackgroundResource(R.drawable.corner_black_center);
            viewPager2.setCurrentItem(1);
        } else {
            btn.setBackgroundResource(R.drawable.corner_black_right);
            viewPager2.setCurrentItem(2);
        }
    }

    /**
     * 切换到第msg个标签并刷新该页数据
     */
    public void getMessage(int msg) {
        // msg counts from 1: msg 2 selects tab index 1, whose listener moves the pager, and then
        // reloads the page tagged f1 if that page exists.
        TabLayout.Tab tab = tabLayout.getTabAt(msg - 1);
        tabLayout.selectTab(tab);
        //刷新对应页面数据
        ItemFragment fragment = (ItemFragment) getChildFragmentManager().findFragmentByTag("f" + (msg - 1));
        if (fragment != null) {
            fragment.notifyData();
        }
    }
}
