/*
 * Shows a fixed menu of five entries in a RecyclerView and sends each tap to another screen, with
 * a login button and layout visible only while no user is stored. onCreateView inflates the
 * layout, binds views with ButterKnife, and attaches a MineAdapter whose click callback switches
 * on the row position. onResume re-reads the stored user id each time the fragment comes to the
 * front and toggles the login views. The entries at positions 0 and 3 need a user; without one, a
 * login tips dialog appears instead of the screen.
 */
package com.velrivex.voice.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velrivex.voice.MyApplication;
import com.velrivex.voice.R;
import com.velrivex.voice.base.ActivityManager;
import com.velrivex.voice.ui.activity.AboutActivity;
import com.velrivex.voice.ui.activity.FeedbackActivity;
import com.velrivex.voice.ui.activity.HelpCenterActivity;
import com.velrivex.voice.ui.activity.LoginActivity;
import com.velrivex.voice.ui.activity.MainActivity;
import com.velrivex.voice.ui.activity.RemarksActivity;
import com.velrivex.voice.ui.activity.SettingActivity;
import com.velrivex.voice.ui.adapter.ItemClickCallback;
import com.velrivex.voice.utils.CommonFunction;
import com.velrivex.voice.utils.DialogUtils;
import com.velrivex.voice.utils.SPUtils;

public class MineFragment extends Fragment {

    private final static String TAG = "MineFragment";
    /**
     * The array order is the contract for the position checks in onClickItem: index 0 to 4 each
     * map to one branch, so reordering or inserting an entry means updating those branches too.
     */
    private final String menus[] = {"账号备注", "设置", "帮助",  "意见反馈", "关于我们",};
    private long lastMill;
    /**
     * These fields are filled by ButterKnife.bind in onCreateView, which the fragment lifecycle
     * runs before onResume reads them.
     */
    @BindView(R.id.app_name_tv)
    TextView appNameTv;
    @BindView(R.id.logo_imageview)
    ImageView logoImageview;
    @BindView(R.id.login_btn)
    Button loginBtn;
    @BindView(R.id.login_layout)
    LinearLayout loginLayout;
    @BindView(R.id.mine_recyclerview)
    RecyclerView mineRecyclerview;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public MineFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }


    @Override
    public void onResume() {
        super.onResume();
        // A stored user id of "0" counts as no user. The check sits in onResume so the login views
        // update after returning from another screen, such as the login screen.
        if (SPUtils.getUserId(getContext()).equals("0")) {
            loginBtn.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.VISIBLE);
        } else {
            loginBtn.setVisibility(View.GONE);
            loginLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_mine, container, false);
        // Binding must come before any use of the annotated fields below.
        ButterKnife.bind(this, rootView);


        rootView.setTag(TAG);
        CommonFunction.setTextViewStyles(appNameTv);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mineRecyclerview.setLayoutManager(mLayoutManager);

        MineAdapter mineAdapter = new MineAdapter(getContext(), menus);
        mineAdapter.itemClickCallback = new ItemClickCallback() {
            @Override
            public void onClickItem(int position) {

                // The tap is dropped whenever MyApplication.check1000Mill() returns false.
                if (!((MyApplication) getActivity().getApplication()).check1000Mill()) {
                    return;
                }

                if (position == 0) {
                    if (!hasUser()) {
                        // OK leads to the login screen through ActivityManager. Cancel only closes
                        // the dialog, and the return below skips opening the target screen.
                        DialogUtils.showLoginTipsDialog(getActivity(), new DialogUtils.DialogUtilsCallback() {
                            @Override
                            public void onOkBtn() {
                                ActivityManager.getActivityManager().gotoLoginActivity(getActivity());
                            }

                            @Override
                            public void onCancelBtn() {

                            }
                        });
                        return;
                    }

                    // The intent is not started here but passed to MainActivity.checkUserStatus,
                    // so this fragment must be hosted by a MainActivity or the cast fails.
                    Intent intent = new Intent(getActivity(), RemarksActivity.class);
                    ((MainActivity) getActivity()).checkUserStatus(intent);
                } else if (position == 1) {

                    // Positions 1, 2 and 4 open their screens with no user check.
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    getActivity().startActivity(intent);
                } else if (position == 2) {

                    Intent intent = new Intent(getActivity(), HelpCenterActivity.class);
                    getActivity().startActivity(intent);
                } else if (position == 3) {
                    if (!hasUser()) {
                        DialogUtils.showLoginTipsDialog(getActivity(), new DialogUtils.DialogUtilsCallback() {
                            @Override
                            public void onOkBtn() {
                                ActivityManager.getActivityManager().gotoLoginActivity(getActivity());
                            }

                            @Override
                            public void onCancelBtn() {

                            }
                        });
                        return;
                    }
                    Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                    ((MainActivity) getActivity()).checkUserStatus(intent);
                } else if (position == 4) {
                    Intent intent = new Intent(getActivity(), AboutActivity.class);
                    startActivity(intent);
                }
            }
        };

        mineRecyclerview.setAdapter(mineAdapter);

        // This button starts LoginActivity directly, while the dialog path goes through
        // ActivityManager.gotoLoginActivity.
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });


        return rootView;
    }

    /**
     * Applies the same rule as onResume: any stored user id other than "0" counts as a user.
     */
    public boolean hasUser() {

        if (SPUtils.getUserId(getContext()).equals("0")
        ) {
            return false;
        } else {

            return true;
        }
    }
}
