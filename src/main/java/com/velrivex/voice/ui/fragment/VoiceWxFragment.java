/*
 * Shows the user's stored AMR voice recordings for one selected account as dated sections, with
 * search, filtering, account switching, merging, editing, exporting, and per-sender remarks and
 * avatars saved to a server. mainLogic starts the flow: an optional remark fetch, then on Android
 * 11+ a storage-tree permission, then loadDataLogic, which reads the cache or scans storage on a
 * worker thread. Each load sets the shared files list and posts to weakHandler, whose callback
 * runs initRecycleView on the main thread to group files, rebuild the sectioned adapter and
 * (re)start DecodeService. weakHandler is created in mainLogic, so mainLogic must run before any
 * refresh, search, account switch or merge posts to it.
 */
package com.velrivex.voice.ui.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.DocumentsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.aserbao.aserbaosandroid.functions.database.greenDao.db.DaoSession;
import com.badoo.mobile.util.WeakHandler;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.thread.PictureThreadUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.velrivex.voice.MyApplication;
import com.velrivex.voice.R;
import com.velrivex.voice.base.ActivityManager;
import com.velrivex.voice.bean.AccountBean;
import com.velrivex.voice.bean.RemarkBean;
import com.velrivex.voice.bean.VoiceWxBean;
import com.velrivex.voice.bean.YDJRemarkListResponse;
import com.velrivex.voice.bean.YDJRemarkResponse;
import com.velrivex.voice.bean.YDJResult;
import com.velrivex.voice.helper.DecodeAMR;
import com.velrivex.voice.helper.UserStatusHelper;
import com.velrivex.voice.http.HttpRequest;
import com.velrivex.voice.http.ResponseListener;
import com.velrivex.voice.service.AudioTaskCreator;
import com.velrivex.voice.service.DecodeService;
import com.velrivex.voice.ui.activity.AudioCreationActivity2;
import com.velrivex.voice.ui.activity.FilterActivity;
import com.velrivex.voice.ui.activity.LoginActivity;
import com.velrivex.voice.ui.activity.MainActivity;
import com.velrivex.voice.ui.adapter.AdapterMenuCallback;
import com.velrivex.voice.ui.adapter.CompletePlayCallback;
import com.velrivex.voice.ui.adapter.EditNickNameCallback;
import com.velrivex.voice.ui.adapter.HeaderUpdateCallback;
import com.velrivex.voice.ui.adapter.HomeCheckCallback;
import com.velrivex.voice.ui.adapter.ItemClickCallback;
import com.velrivex.voice.ui.adapter.VoiceWxSection;
import com.velrivex.voice.ui.view.MyRefreshHeader;
import com.velrivex.voice.utils.CommonFunction;
import com.velrivex.voice.utils.DialogUtils;
import com.velrivex.voice.utils.FileUtils;
import com.velrivex.voice.utils.GlideEngine;
import com.velrivex.voice.utils.LogUtil;
import com.velrivex.voice.utils.ProgressUtils;
import com.velrivex.voice.utils.SPUtils;
import com.velrivex.voice.utils.ScreenUtils;
import com.velrivex.voice.utils.ToastUtil;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Besides being the list screen, the fragment is the date-set listener, the click listener for the
 * date fields, the FileUtils callback that drives the read-progress dialog, and the touch listener
 * put on the mask view while the search box has focus.
 */
public class VoiceWxFragment extends Fragment implements DatePickerDialog.OnDateSetListener, View.OnClickListener, FileUtils.FileControlCallback, View.OnTouchListener {

    private static final String TAG = "RecyclerViewFragment";
    /**
     * Recreated by setRecyclerViewLayoutManager. Its type is saved in onSaveInstanceState and
     * restored in onCreateView.
     */
    protected RecyclerView.LayoutManager mLayoutManager;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    protected LayoutManagerType mCurrentLayoutManagerType;
    @BindView(R.id.dialog_bg)
    Button dialogBg;
    @BindView(R.id.search_bg)
    View searchBg;
    @BindView(R.id.seatch_edit)
    EditText seatchEdit;
    @BindView(R.id.search_icon)
    Button searchIcon;
    @BindView(R.id.total_tv)
    TextView totalTv;
    @BindView(R.id.empty_tv)
    TextView emptyTv;
    @BindView(R.id.toolbar_bg)
    View toolbarBg;
    @BindView(R.id.total_bar)
    View totalBar;
    @BindView(R.id.account_dropdown_layout)
    ConstraintLayout accountDropdownLayout;
    @BindView(R.id.change_btn)
    LinearLayout changeBtn;
    @BindView(R.id.filter_btn)
    LinearLayout filterBtn;
    @BindView(R.id.combine_btn)
    Button combineBtn;
    @BindView(R.id.voice_layout)
    ConstraintLayout voiceLayout;
    @BindView(R.id.mask_view)
    View maskView;
    @BindView(R.id.account_recyclerview)
    RecyclerView accountRecyclerview;
    @BindView(R.id.app_name_tv)
    TextView appNameTv;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private SectionedRecyclerViewAdapter sectionAdapter;
    private DecodeService decodeService;
    private View voiceMenuView;

    private AlertDialog menuAdlg;
    /**
     * Set only by the OK button of createFilterDialog, from the filterName array at the chosen
     * index.
     */
    private String filterName = "";
    /**
     * Shared by check1000Mill and check300Mill. Each call of either one moves it to the current
     * time, so a tap on one button also starts the quiet window for the other.
     */
    private long lastTime;
    /**
     * The list now on screen. Worker threads replace it as a whole rather than editing it in
     * place, and totalCount and the merge button read whatever list it holds at that moment.
     */
    public ArrayList<VoiceWxBean> files;
    /**
     * The full list for the current account. It is set only when initRecycleView runs with
     * isChangeAccount true, and search filters from it, so a narrowed view never shrinks what
     * search can find.
     */
    public ArrayList<VoiceWxBean> totalFiles;
    private WeakHandler weakHandler;
    private String startTime;
    private String endTime;
    private List<List<VoiceWxBean>> fileGroup = new ArrayList<>();
    private List<String> fileDateGroup = new ArrayList<>();

    /**
     * Holds the id of the view last passed to onClick, whether or not that view opened a date
     * picker.
     */
    private int clickTV = -1;
    /**
     * Storage tree URI handed to every FileUtils scan. It comes from the saved preference or, on
     * Android 11+, from the folder picker result with request code 2.
     */
    private Uri permisionUri;
    /**
     * Section index last reported by a section's onPlayerIdx. pausePlayer uses it to find the
     * section whose player is running.
     */
    private int curGroupId = -1;
    /**
     * Its own LinearLayoutManager, set on the list after each full load in place of the one from
     * setRecyclerViewLayoutManager.
     */
    private LinearLayoutManager layoutManager;
    /**
     * A non-null builder means the read-progress dialog is open. onFinish resets the builder and
     * dialog to null, so the next progress report builds a new dialog.
     */
    AlertDialog.Builder progressBuilder = null;
    AlertDialog progressDialog = null;
    ProgressBar progressBar;
    TextView percentTv;

    ArrayList<VoiceWxBean> listTemp = new ArrayList<>();
    /**
     * Start index passed to groupLogic. It is reset to 0 before each rebuild, so every group
     * becomes a section.
     */
    private int group = 0;
    private AccountAdapter accountAdapter;
    /**
     * curAccountName is the account being shown. lastAccountName is the one the dropdown last
     * applied, and showAccountDialog compares the two to decide whether a reload is needed.
     */
    private String curAccountName;
    private String lastAccountName;
    /**
     * One-shot flag. While true, each initRecycleView clears the application-wide filterProperty.
     * The cached-filter branch of onActivityResult sets it false so that one rebuild keeps the
     * filter, and the rebuild sets it back to true.
     */
    private boolean isClearFilter = true;
    /**
     * Starting location offered to the storage-tree picker. It is built from a fixed path string
     * in requestPermision.
     */
    Uri parseUri;
    /**
     * Remarks from the server, replaced as a whole by getTagFromServer or getMessage. It serves
     * the duplicate-name check and the id lookup that chooses between save and update.
     */
    private List<RemarkBean> remarkBeanList = new ArrayList<>();
    /**
     * The bean whose avatar is being changed. onClickHeader sets it before either avatar dialog
     * opens, and the upload and delete paths read it later, after the gallery returns.
     */
    private VoiceWxBean headerWxBean;

    /**
     * Returns true only when more than 1000 ms have passed since the last call to either check. It
     * always updates lastTime, so taps every 800 ms keep returning false: at t=800 the gap is 800,
     * and at t=1600 the gap is again 800.
     */
    private boolean check1000Mill(){
        long nowTime = System.currentTimeMillis();
        if(nowTime - lastTime <= 1000){
            lastTime = nowTime;
            return false;
        }else{
            lastTime = nowTime;
            return true;
        }
    }

    /**
     * Same rule as check1000Mill with a 300 ms window. Both share lastTime, so a menu tap within
     * 300 ms of a merge tap is also dropped.
     */
    private boolean check300Mill(){
        long nowTime = System.currentTimeMillis();
        if(nowTime - lastTime <= 300){
            lastTime = nowTime;
            return false;
        }else{
            lastTime = nowTime;
            return true;
        }
    }

    @OnClick({R.id.change_btn, R.id.combine_btn, R.id.filter_btn, R.id.dialog_bg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.change_btn:
                // The toggled selection state becomes the show flag. Closing the dropdown this way
                // also applies the highlighted account inside showAccountDialog.
                changeBtn.setSelected(!changeBtn.isSelected());
                showAccountDialog(changeBtn.isSelected());
                break;
            case R.id.combine_btn:
                // A second tap within one second is ignored, so only one merge thread starts.
                if(!check1000Mill()){
                    return;
                }
                ArrayList<String> pathList = new ArrayList<>();
                ArrayList<VoiceWxBean> checkedList = new ArrayList<>();
                // Only the list now on screen is scanned, so beans that are checked but hidden by
                // search or filter are not merged.
                for(VoiceWxBean bean : files){
                    if(bean.isChecked()) {
                        checkedList.add(bean);
                    }
                }
                // With nothing checked, only a toast appears; no progress dialog or thread is
                // started.
                if(checkedList.size() == 0){
                    Toast.makeText(getContext(), "请先选择语音", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The progress dialog is shown on the main thread before the worker starts, and
                // the posted runnable hides it again once every file is decoded.
                ProgressUtils.showProgress(getContext(), "正在合并");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Each checked file is decoded before its path is collected, so no null
                        // path reaches the list. Decoding happens on this thread, behind the
                        // progress.
                        for (VoiceWxBean bean : checkedList) {
                            decodeLogic(bean);
                            pathList.add(bean.getMp3Path());
                        }
                        weakHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ProgressUtils.hideProgress();
                                // decodeLogic has just filled in mp3 paths, so the rows are
                                // redrawn before the editor opens. The paths go to the editor in
                                // the same order as the checked beans appear in files.
                                sectionAdapter.notifyDataSetChanged();
                                Intent intent = new Intent(getActivity(), AudioCreationActivity2.class);
                                intent.putStringArrayListExtra("fileList", pathList);
                                intent.putExtra("AUDIO_ACTION", "audio_action_insert");
                                checkVisitLimit(intent);
                            }
                        });
                    }
                }).start();
                break;
            case R.id.filter_btn:
                if(!check1000Mill()){
                    return;
                }
                // Launched through the host activity with request code 1. The requestCode 1 branch
                // of onActivityResult reads the start_time, end_time and remarks extras it
                // returns.
                Intent intent = new Intent(getActivity(), FilterActivity.class);
                intent.putExtra("account", curAccountName);
                getActivity().startActivityForResult(intent, 1);
                break;
            case R.id.dialog_bg:
                // Clears the toggle and closes the dropdown. Because closing applies the
                // selection, tapping the backdrop also switches accounts if another row was
                // highlighted.
                changeBtn.setSelected(false);
                showAccountDialog(changeBtn.isSelected());
                break;
        }
    }

    @Override
    public void onGetFileName(String fileName) {
        // The scan reports which account it read. Setting both names to that value means
        // showAccountDialog sees no change and does not reload, and the name is saved as the
        // current account.
        curAccountName = fileName;
        lastAccountName = fileName;
        SPUtils.editCurAccountName(getContext(), curAccountName);
    }

    @Override
    public void onOrderFile(int total, String accountName) {
        // The reading thread calls this callback, so the UI update is posted to the main thread.
        // The null checks cover calls that arrive before showProgress has built the dialog.
        PictureThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (percentTv != null) {
                    percentTv.setText(accountName);
                }
                if (progressBar != null) {
                    progressBar.setIndeterminate(true);
                }
            }
        });
    }

    @Override
    public void onReadProgress(int progress, int max) {
        // Called from the reading thread. The update is posted to the main thread, where
        // showProgress creates the dialog on first use.
        PictureThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgress(progress, max);
            }
        });
    }

    @Override
    public void onReadProgress(int progress, int max, int total) {
        PictureThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgress(progress, max, total);
            }
        });
    }

    @Override
    public void onFinish() {
        // Resetting both fields lets the next scan's first progress report build and show a fresh
        // dialog.
        PictureThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                    progressBuilder = null;
                }
            }
        });
    }

    /**
     * The dialog is built and shown once per read, on the first call, and later calls only update
     * it. The bar works in percent: progress 30 of max 120 gives 0.25, which rounds to 25. With
     * max 0, float division gives NaN or infinity, and Math.round maps NaN to 0.
     */
    public void showProgress(int progress, int max) {
        if (progressBuilder == null) {
            progressBuilder = new AlertDialog.Builder(getContext());
            progressBuilder.setCancelable(false);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.dialog_data_progress, null, false);
            //绑定布局
            progressBar = view.findViewById(R.id.progressBar);
            percentTv = view.findViewById(R.id.percent_tv);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressBar.setIndeterminate(true);
            progressBuilder.setView(view);
            progressDialog = progressBuilder.create();
            Window window = progressDialog.getWindow();
            window.setBackgroundDrawable(new BitmapDrawable(getResources()));
            progressDialog.show();
            DialogUtils.setDialogCenter(getActivity(), progressDialog, 0.7);
        }
        // Float division keeps the fraction. Integer division would make every value below max
        // come out as 0.
        float percent = (float)progress / (float)max;
        progressBar.setProgress(Math.round(percent * 100));
        percentTv.setText("已读取 " + progress + "/" + max + " 条");
        // -1 marks the stage after reading. It replaces the count text set just above and switches
        // the bar back to indeterminate.
        if (progress == -1) {
            percentTv.setText("正在处理数据，马上就好");
            progressBar.setIndeterminate(true);
        } else {
            progressBar.setIndeterminate(false);
        }
    }

    /**
     * Same dialog as the two-argument version, but the label shows the running total instead of
     * progress out of max.
     */
    public void showProgress(int progress, int max, int total) {
        if (progressBuilder == null) {
            progressBuilder = new AlertDialog.Builder(getContext());
            progressBuilder.setCancelable(false);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.dialog_data_progress, null, false);
            //绑定布局
            progressBar = view.findViewById(R.id.progressBar);
            percentTv = view.findViewById(R.id.percent_tv);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressBar.setIndeterminate(true);
            progressBuilder.setView(view);
            progressDialog = progressBuilder.create();
            Window window = progressDialog.getWindow();
            window.setBackgroundDrawable(new BitmapDrawable(getResources()));
            progressDialog.show();
            DialogUtils.setDialogCenter(getActivity(), progressDialog, 0.7);
        }
        float percent = (float) progress / (float) max;
        progressBar.setProgress(Math.round(percent * 100));
        percentTv.setText("已读取 " + total + " 条");
        if (progress == -1) {
            percentTv.setText("正在处理数据，马上就好");
            progressBar.setIndeterminate(true);
        } else {
            progressBar.setIndeterminate(false);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        getActivity().getCurrentFocus();
        CommonFunction.hideKeyboard(event, getActivity().getCurrentFocus(), getActivity());
        seatchEdit.clearFocus();
        return true;
    }

    /**
     * Chooses between a linear list and a grid with SPAN_COUNT columns. onSaveInstanceState stores
     * the choice, and onCreateView reads it back.
     */
    private enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    }

    private static final String KEY_LAYOUT_MANAGER = "layoutManager";

    /**
     * Rows of the account dropdown, each showing an alias and a file count. A row click marks the
     * row and then sends message 1 to the handler it was given. The callback in mainLogic turns
     * that message into a change-button click, which closes the dropdown and applies the
     * selection.
     */
    class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.ViewHolder> {
        private Context context;
        public ItemClickCallback itemClickCallback;
        public List<AccountBean> list;
        private LayoutInflater mInflater;
        /**
         * Index into list of the highlighted row; it defaults to 0. The checkmark follows this
         * index, not the beans' selected flags.
         */
        private int curSelected;

        private WeakHandler weakHandler;
        public AccountAdapter(Context context, List<AccountBean> list, WeakHandler weakHandler){
            this.list = list;
            this.context = context;
            this.mInflater = LayoutInflater.from(context);
            this.weakHandler = weakHandler;
        }
        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ConstraintLayout outerLayout;
            public LinearLayout contentLayout;
            public TextView nameTv;
            public TextView countTv;
            public ImageView checkedBtn;
            public ImageView wechatIcon;
            public ViewHolder(View itemView) {
                super(itemView);
                nameTv = itemView.findViewById(R.id.name_tv);
                countTv = itemView.findViewById(R.id.count_tv);
                checkedBtn = (ImageView) itemView.findViewById(R.id.checkedbox);
                wechatIcon = itemView.findViewById(R.id.wechat_view);
                outerLayout = itemView.findViewById(R.id.account_layout);
                contentLayout = itemView.findViewById(R.id.content_layout);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_change_account, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            AccountBean accountBean = list.get(position);
            holder.nameTv.setText(accountBean.getAliasName());
            holder.countTv.setText("(" + accountBean.getCount() + ")");

            ConstraintLayout.LayoutParams iconParams = (ConstraintLayout.LayoutParams) holder.wechatIcon.getLayoutParams();
            ConstraintLayout.LayoutParams checkboxParams = (ConstraintLayout.LayoutParams) holder.checkedBtn.getLayoutParams();
            int screenWidth = ScreenUtils.getScreenWidth(context);
            // Room for the name is the screen width minus the icon, the checkbox and 56 dp of
            // margins. For example, at 3 px per dp on a 1080 px screen with 60 px icon and
            // checkbox, that leaves 1080-60-60-168 = 792 px.
            int totalWidth = screenWidth - iconParams.width - checkboxParams.width - ScreenUtils.dipConvertPx(context, 24 + 24 + 8);
            int tvSize = ScreenUtils.spConvertPx(context, 14);
            int nameWidth1 = CommonFunction.calculateTextWidth(accountBean.getAliasName(), tvSize);
            int nameWidth2 = CommonFunction.calculateTextWidth("(" + accountBean.getCount() + ")", tvSize);
            int margin = ScreenUtils.dipConvertPx(context, 12);

            LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) holder.nameTv.getLayoutParams();
            // If the name, the count and 12 dp do not fit, the name gets a fixed width so the
            // count stays visible. For example, name 800, count 60 and margin 36 add up to 896 >
            // 792, so the name gets 792-60-36 = 696 px.
            if(nameWidth1 + nameWidth2 + margin > totalWidth){
                contentParams.width = totalWidth - nameWidth2 - margin;
            }else{
                contentParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            holder.nameTv.setLayoutParams(contentParams);

            holder.outerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every bean's flag is cleared before the tapped one is set, so at most one
                    // bean is marked selected.
                    for(AccountBean bean : list){
                        bean.setSelected(false);
                    }
                    accountBean.setSelected(true);
                    notifyDataSetChanged();
                    // position is the index captured when the row was bound; notifyDataSetChanged
                    // rebinds every row, so the captured index matches the current list.
                    curSelected = position;
                    // The 200 ms delay lets the new checkmark draw before message 1 closes the
                    // dropdown.
                    weakHandler.sendEmptyMessageDelayed(1, 200);
                }
            });
            if(position == curSelected){
                holder.checkedBtn.setVisibility(View.VISIBLE);
            }else{
                holder.checkedBtn.setVisibility(View.INVISIBLE);
            }
        }

        public int getCurSelected() {
            return curSelected;
        }

        public void setCurSelected(int curSelected) {
            this.curSelected = curSelected;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Stops any voice that is still playing when the fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        pausePlayer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_wx_voice, container, false);
        ButterKnife.bind(this, rootView);

        rootView.setTag(TAG);
        // Inflated once and reused. showMenuDialog wraps it in a dialog, and initRecycleView reads
        // its just-his button state.
        voiceMenuView = View.inflate(getContext(), R.layout.dialog_voice_menu, null);
        layoutManager = new LinearLayoutManager(getContext());

        mLayoutManager = new LinearLayoutManager(getActivity());
        mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        if (savedInstanceState != null) {
            // Restore saved layout manager type.
            mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState
                    .getSerializable(KEY_LAYOUT_MANAGER);
        }
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);

        // Runs the reload on a worker thread. Which source is used depends on the force-refresh
        // flag and the Android version, and the refresh header reports the net change in file
        // count.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int newAdd = 0;
                        // A forced refresh rescans storage with progress callbacks, writes the
                        // cache for this account, and clears the flag so the next refresh does not
                        // rescan again.
                        if(getForceRefresh()){
                            ArrayList<VoiceWxBean> temp = FileUtils.GetMicroMsgAmrFiles(getContext(), permisionUri, "", new String[]{}, curAccountName, true, VoiceWxFragment.this, headUrlMap);
                            // Only the net change in count is reported. For example, 120 scanned
                            // against 115 shown reads as 5 new, and 0 or fewer shows the
                            // no-new-voices message.
                            newAdd = temp.size() - files.size();
                            if(newAdd <= 0){
                                ((MyRefreshHeader)refreshlayout.getRefreshHeader()).setRefreshFinish("完成，未检测到新语音");
                            }else{
                                ((MyRefreshHeader)refreshlayout.getRefreshHeader()).setRefreshFinish("刷新出" + newAdd + "新语音");
                            }
                            files = temp;
                            FileUtils.WriteDataToFile(getActivity(), files, curAccountName);
                            setForceRefresh(false);
                        }else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            ArrayList<VoiceWxBean> temp = FileUtils.GetMicroMsgAmrFiles(getContext(), permisionUri, "", new String[]{}, curAccountName, true, null, headUrlMap);
                            newAdd = temp.size() - files.size();
                            if(newAdd <= 0){
                                ((MyRefreshHeader)refreshlayout.getRefreshHeader()).setRefreshFinish("完成，未检测到新语音");
                            }else{
                                ((MyRefreshHeader)refreshlayout.getRefreshHeader()).setRefreshFinish("刷新出" + newAdd + "新语音");
                            }
                            files = temp;
                                // Finds this account's index in accountList and updates the
                                // matching slot of countList. The two lists are parallel by index.
                                for (int i = 0; i < FileUtils.accountList.size(); i++) {
                                    if (FileUtils.accountList.get(i).equals(curAccountName)) {
                                        FileUtils.countList.set(i, temp.size());
                                        SPUtils.commitAccountCount(getContext(), FileUtils.accountList.get(i), FileUtils.countList.get(i));
                                        break;
                                    }
                                }
                            FileUtils.WriteDataToFile(getActivity(), files, curAccountName);
                            // Dropping the binding and the service reference makes the next
                            // initRecycleView bind afresh. unbindService throws
                            // IllegalArgumentException when the connection is not registered, and
                            // that exception is ignored here.
                            if (isBindService) {
                                isBindService = false;
                                decodeService = null;
                                try {
                                    getActivity().unbindService(connection);
                                } catch (IllegalArgumentException e) {

                                }
                            }
                        }else {
                            // On Android 11+ without the force flag, only the cached data is
                            // re-read; storage is not rescanned.
                            ArrayList<VoiceWxBean> temp = FileUtils.readData(getActivity(), curAccountName, "", new String[]{}, headUrlMap);
                            newAdd = temp.size() - files.size();
                            if(newAdd <= 0){
                                ((MyRefreshHeader)refreshlayout.getRefreshHeader()).setRefreshFinish("完成，未检测到新语音");
                            }else{
                                ((MyRefreshHeader)refreshlayout.getRefreshHeader()).setRefreshFinish("刷新出" + newAdd + "新语音");
                            }
                            files = temp;
                        }
                        weakHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // isChangeAccount true makes the reloaded list the new totalFiles
                                // and clears the search box.
                                initRecycleView(false, true);
                                totalCount();
                                refreshlayout.finishRefresh(true);
                            }
                        });
                    }
                }).start();
            }
        });
        // The mask gets the touch listener only while the search box is focused, so outside
        // editing the mask does not take touches.
        seatchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    maskView.setOnTouchListener(VoiceWxFragment.this);
                } else {
                    maskView.setOnTouchListener(null);
                }
            }
        });

        seatchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() == 0) {
                    listTemp = totalFiles;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke starts its own thread, and the last one to post sets what is
                // shown. An empty query restores the full list.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (s.length() == 0) {
                            files = totalFiles;
                        } else {
                            ArrayList<VoiceWxBean> list = new ArrayList<>();
                            // Nicknames come from the per-account name map in preferences and are
                            // written onto every bean in totalFiles. Beans with no entry get null
                            // and so never match.
                            HashMap<String, String> searchSendNameMap = SPUtils.getSearchSendNameMap(getContext(), curAccountName);
                            for(VoiceWxBean bean : totalFiles){
                                bean.setNickName(searchSendNameMap.get(bean.getWxId()));
                            }
                            for (VoiceWxBean bean : totalFiles) {
                                // Plain substring match on the nickname, case-sensitive and
                                // without trimming.
                                if(bean.getNickName() != null && bean.getNickName().contains(s)){
                                    list.add(bean);
                                }
                            }
                            files = list;
                        }
                        weakHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                totalCount();
                                // isChangeAccount false leaves totalFiles untouched, so the next
                                // keystroke again filters the full list.
                                initRecycleView(false, false);
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        SPUtils.getUserId(getContext());
        ((MainActivity)getActivity()).checkVersion();
        return rootView;
    }

    /**
     * A user id other than "0" first fetches remarks, and both outcomes of that request continue
     * to the permission or load step. With "0" the fetch is skipped. On Android 11+ loading goes
     * through requestPermision to get a storage tree; older versions load directly.
     */
    public void mainLogic() {
        if(!SPUtils.getUserId(getContext()).equals("0")) {
            getTagFromServer();
        }else{
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                requestPermision();
            } else {
                loadDataLogic();
            }
        }

        // Created after the loads above have started. The loads reach it only from worker threads
        // or network callbacks, which run later. Message 1 comes from AccountAdapter and closes
        // the dropdown by replaying a change-button click.
        weakHandler = new WeakHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                if(msg.what == 1){
                    onViewClicked(changeBtn);
                }
                return false;
            }
        });
    }

    //终端停止播放
    private void pausePlayer(){
        // curGroupId stays -1 until a section reports a play index, and nothing is paused before
        // that. A list rebuilt with fewer groups may no longer hold that index.
        if(sectionAdapter != null && curGroupId != -1 && curGroupId < sectionAdapter.getSectionCount()) {
            // Sections are added in group order, so the index reported by onPlayerIdx is also the
            // adapter's section index.
            VoiceWxSection section = (VoiceWxSection) sectionAdapter.getSection(curGroupId);
            section.pauseLayer();
        }
    }

    /**
     * Three cases. With no saved account, it scans every account. If storage now holds more
     * accounts than the saved count, it rescans. Otherwise it reads the current account's cache,
     * restores the account lists from preferences, and then either scans (when the cache is empty)
     * or starts a silent background check.
     */
    private void loadDataLogic() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                curAccountName = SPUtils.getCurAccountName(getContext());
                if(TextUtils.isEmpty(curAccountName)){
                    //项目第一次启动
                    files = FileUtils.GetMicroMsgAmrFiles(getContext(), permisionUri, "", new String[]{}, VoiceWxFragment.this, headUrlMap);
                    // Stores how many accounts the scan found. The next launch compares this
                    // number with the accounts in storage.
                    SPUtils.editAccountCount(getContext(), FileUtils.countList.size());
                    if(files.size() > 0) {
                        FileUtils.WriteDataToFile(getActivity());
                    }
                }else{
                    //已经用过项目
                    int WXAccount = FileUtils.getWXAccount(getContext(), permisionUri);
                    int accountCount = SPUtils.getAccountCount(getContext());
                    if(WXAccount > accountCount){
                        ToastUtil.showToast("检测到新账号，正在刷新");
                        files = FileUtils.GetMicroMsgAmrFiles(getContext(), permisionUri, "", new String[]{}, VoiceWxFragment.this, headUrlMap);
                        SPUtils.editAccountCount(getContext(), FileUtils.countList.size());
                        if(files.size() > 0) {
                            FileUtils.WriteDataToFile(getActivity());
                        }
                    }else {
                        files = FileUtils.readData(getActivity(), curAccountName, "", new String[]{}, headUrlMap);
                        // The static account and count lists are normally filled by a scan. No
                        // scan ran on this path, so they are rebuilt from preferences to keep the
                        // dropdown working.
                        FileUtils.accountList = SPUtils.getAccountNameList(getContext());
                        FileUtils.countList = SPUtils.getAccountCount(getContext(), FileUtils.accountList);
                        if(files.size() == 0){
                            files = FileUtils.GetMicroMsgAmrFiles(getContext(), permisionUri, "", new String[]{}, curAccountName, true, VoiceWxFragment.this, headUrlMap);
                        }else{
                            calmRefresh();
                        }
                    }
                }
                // An empty result after these steps falls through to getFileFromDisk, which scans
                // the current account again.
                weakHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(files.size() > 0) {
                            totalCount();
                            initRecycleView(false, true);
                            mRecyclerView.setLayoutManager(layoutManager);
                        }else{
                            getFileFromDisk();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Rescans the current account without a progress dialog (the callback is null). The list
     * changes only when the scan finds more files: 100 shown and 103 found shows a toast for 3,
     * then replaces, caches and redraws.
     */
    private void calmRefresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<VoiceWxBean> temp = FileUtils.GetMicroMsgAmrFiles(getContext(), permisionUri, "", new String[]{}, curAccountName, true, null, headUrlMap);
                if(temp.size() - files.size() > 0) {
                    ToastUtil.showToast("此次刷新了" + (temp.size() - files.size()) +"条数据");
                    files = temp;
                    FileUtils.WriteDataToFile(getActivity(), files, curAccountName);
                    weakHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            totalCount();
                            initRecycleView(false, true);
                            mRecyclerView.setLayoutManager(layoutManager);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * change true keeps the just-his button's state, and isChangeAccount true makes files the new
     * totalFiles and clears search. Playback is paused first because the adapter and its player
     * are replaced. Grouping runs on a worker, the adapter is built on the main thread, and
     * decoding is started for the new groups.
     */
    public void initRecycleView(boolean change, boolean isChangeAccount) {
        pausePlayer();
        if(isClearFilter){
            ((MyApplication)getActivity().getApplication()).filterProperty = null;
        }
        isClearFilter = true;
        Button justHisBtn = voiceMenuView.findViewById(R.id.just_his_btn);
        if(!change) {
            justHisBtn.setSelected(false);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Returns two parallel lists: index 0 holds the groups of beans, and index 1 holds
                // each group's date label at the same position.
                List[] list = FileUtils.orderMP3File(files, VoiceWxFragment.this);
                if(isChangeAccount){
                            totalFiles = files;
                    PictureThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing the text fires the watcher, which sets files back to
                            // totalFiles and triggers one more non-account rebuild.
                            seatchEdit.setText("");
                        }
                    });
                }
                weakHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        List fileGroupTemp = list[0];
                        List fileGroupDateTemp = list[1];
                        // One player is shared by every section of this adapter, and it is
                        // replaced on each rebuild.
                        MediaPlayer mediaPlayer = new MediaPlayer();
                        sectionAdapter = new SectionedRecyclerViewAdapter();

                        group = 0;
                        group = groupLogic(group, fileGroupTemp, fileGroupDateTemp, mediaPlayer);
                        mRecyclerView.setAdapter(sectionAdapter);
                        fileDateGroup.addAll(fileGroupDateTemp);
                        // The empty label follows the group list: it shows when there are no
                        // groups and hides otherwise.
                        if(fileGroupTemp == null || fileGroupTemp.size() == 0){
                            emptyTv.setVisibility(View.VISIBLE);
                        }else{
                            emptyTv.setVisibility(View.INVISIBLE);
                        }
                    }
                });
               // Called on the worker thread right after posting, so the service may connect and
               // report progress before the posted code has set the new adapter.
               bindDecodeService(list[0]);
            }
        }).start();
    }

    /**
     * Creates one section per group, from index group to the end, and wires its callbacks back to
     * the fragment. It returns the group argument unchanged.
     */
    private int groupLogic(int group, List fileGroupTemp, List fileGroupDateTemp, MediaPlayer mediaPlayer) {
        for (int i = group; i < fileGroupTemp.size(); i++) {
            List<VoiceWxBean> groupFiles = (List<VoiceWxBean>) fileGroupTemp.get(i);
            VoiceWxSection mySection = new VoiceWxSection(groupFiles,
                    (String) fileGroupDateTemp.get(i), getContext(), i, mediaPlayer);
            sectionAdapter.addSection(mySection);
            // Each playback event redraws all sections so that only the playing row shows its
            // state. onPlayerIdx also records which section owns the player for pausePlayer.
            mySection.completePlayCallback = new CompletePlayCallback() {
                @Override
                public void onCompleteCallback() {
                    sectionAdapter.notifyDataSetChanged();
                }

                @Override
                public void onPlayerIdx(int index) {
                    sectionAdapter.notifyDataSetChanged();
                    curGroupId = index;
                }
            };

            mySection.checkCallback = new HomeCheckCallback() {
                @Override
                public void onChecked(boolean isChecked) {
                    sectionAdapter.notifyDataSetChanged();
                    totalCount();
                }
            };

            // Checking a group header sets every bean in that group, refreshes the count, and
            // posts the redraw as a separate message instead of running it inside the callback.
            mySection.callback = new HeaderUpdateCallback() {
                @Override
                public void headerCheckboxChanged(int groupPosition, boolean allFilesSelected) {
                    for(int j = 0; j < groupFiles.size(); j++) {
                        VoiceWxBean fileObject = groupFiles.get(j);
                        fileObject.setChecked(allFilesSelected);
                    }
                    totalCount();
                    WeakHandler weakHandler = new WeakHandler();
                    weakHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            sectionAdapter.notifyDataSetChanged();
                        }
                    });
                }
            };

            mySection.nickNameCallback = new EditNickNameCallback() {
                @Override
                public void editNickName(VoiceWxBean voiceWxBean) {
                    showEditNameDialog(voiceWxBean);
                }
            };

            mySection.menuCallback = new AdapterMenuCallback() {
                @Override
                public void onClickMenu(VoiceWxBean voiceWxBean) {
                    showMenuDialog(voiceWxBean);
                }

                // Avatar changes need a valid login. UserStatusHelper reports the status through
                // localHandler, and only then does a dialog open.
                @Override
                public void onClickHeader(VoiceWxBean voiceWxBean) {
                    //更改头像 上传头像
                    WeakHandler localHandler = new WeakHandler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(@NonNull Message msg) {
                            // A valid or refreshed token opens the add dialog when no avatar is
                            // set, and the change dialog otherwise. NEED_LOGIN asks the user to log in.
                            if( msg.what == UserStatusHelper.VALID_TOKEN || msg.what == UserStatusHelper.REFRESH_TOKEN_SUCCESS){
                                // Stored before the dialog opens because the gallery result comes
                                // back later through onActivityResult, which has no other link to
                                // the bean.
                                headerWxBean = voiceWxBean;
                                if(TextUtils.isEmpty(voiceWxBean.getImgUri())){
                                    showAddHeaderDialog(voiceWxBean);
                                }else{
                                    showChangeHeaderDialog(voiceWxBean);
                                }
                            }else if(msg.what == UserStatusHelper.NEED_LOGIN){
                                DialogUtils.showLoginTipsDialog(getActivity(), new DialogUtils.DialogUtilsCallback() {
                                    @Override
                                    public void onOkBtn() {
                                        ActivityManager.getActivityManager().gotoLoginActivity(getActivity());
                                    }

                                    @Override
                                    public void onCancelBtn() {

                                    }
                                });
                            }
                            return false;
                        }
                    });
                    UserStatusHelper.getInstance().getUserStatus(getContext(), localHandler);
                }
            };
        }
        return group;
    }

    /**
     * Keeps the first fully visible position across the swap. The cast also works for the grid
     * type because GridLayoutManager extends LinearLayoutManager.
     */
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        int scrollPosition = 0;
        if (mRecyclerView.getLayoutManager() != null) {
            scrollPosition =
                    ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                            .findFirstCompletelyVisibleItemPosition();
        }
        switch (layoutManagerType) {
            case GRID_LAYOUT_MANAGER:
                // SPAN_COUNT sets the column count of the grid.
                mLayoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
                mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
                break;
            case LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                break;
            default:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.scrollToPosition(scrollPosition);
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.toolbar, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private static final int SPAN_COUNT = 2;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        clickTV = v.getId();
        if (v.getId() == R.id.start_time || v.getId() == R.id.end_time) {
            // 获取当前时间
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), VoiceWxFragment.this,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
            datePickerDialog.show();
        }
    }

    /**
     * Asks for login status first. With a valid or refreshed token, it opens a rename dialog with
     * the current nickname fully selected; NEED_LOGIN instead offers the login screen.
     */
    private void showEditNameDialog(VoiceWxBean fileObject) {
        WeakHandler localHandler = new WeakHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                if(msg.what == UserStatusHelper.VALID_TOKEN || msg.what == UserStatusHelper.REFRESH_TOKEN_SUCCESS) {
                    final EditText editText = new EditText(getContext());
                    editText.setText(fileObject.getNickName());
                    editText.setSelection(0, fileObject.getNickName().length());
                    // Characters 16 to 22 of the file name (seven characters) are used as the id
                    // sent to the server, and the new name may not equal them.
                    String sendFlag = fileObject.getFile().getName().substring(16, 23);
                    AlertDialog adlg = new AlertDialog.Builder(getContext()).setTitle("修改名字")
                            .setView(editText)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The checks run in order, each with its own toast: empty,
                                    // same as the id, unchanged, or already used by another
                                    // remark. Only a name that passes all four is sent.
                                    String s = editText.getText().toString().trim();
                                    if (s.isEmpty()) {
                                        Toast.makeText(getContext(), "请输入备注名", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    if (s.equals(sendFlag)) {
                                        Toast.makeText(getContext(), "备注不能和 id 相同", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    if (s.equals(fileObject.getNickName())) {
                                        Toast.makeText(getContext(), "备注没有修改", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    for (RemarkBean bean : remarkBeanList) {
                                        if (s.equals(bean.getUserTag())) {
                                            Toast.makeText(getContext(), "已经存在相同的备注名称，请重新修改", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                    // isUpdateName true with no image leaves avatarUrl out of the
                                    // request. No callback is passed; the success handler itself
                                    // sets the nickname and saves it locally.
                                    addRemarkToServer(fileObject, sendFlag, s, true, null, null);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create();
                    adlg.show();
                    DialogUtils.setDialogCenter(getActivity(), adlg);
                }else if(msg.what == UserStatusHelper.NEED_LOGIN){
                    DialogUtils.showLoginTipsDialog(getActivity(), new DialogUtils.DialogUtilsCallback() {
                        @Override
                        public void onOkBtn() {
                            ActivityManager.getActivityManager().gotoLoginActivity(getActivity());
                        }

                        @Override
                        public void onCancelBtn() {

                        }
                    });
                }
                return false;
            }
        });
        UserStatusHelper.getInstance().getUserStatus(getContext(), localHandler);
    }

    private void editSendName(String wxid, String sendName){
        SPUtils.editSendName(getContext(), curAccountName, wxid, sendName);
    }


    /**
     * Rebuilds the account list on every call. The first call creates the adapter with the current
     * account highlighted; later calls reuse it, and curSelected still indexes the new sorted
     * list. Opening hides merge and search. Closing applies the highlighted account and reloads
     * only when it differs from the last one applied.
     */
    private void showAccountDialog(boolean show) {
        List<AccountBean> list = getAccountData();
        if (accountAdapter == null) {
            // Filled on first use so the first close has something to compare against.
            if(lastAccountName == null){
                lastAccountName = curAccountName;
            }
            accountAdapter = new AccountAdapter(getContext(), list, weakHandler);
            int curSelect = 0;
            // If the current account is not in the list, curSelect stays 0 and the first alias in
            // sort order is highlighted.
            for(int i = 0; i < list.size(); i++){
                AccountBean accountBean = list.get(i);
                String s = accountBean.getAccountName();
                if(s.equals(curAccountName)){
                    curSelect = i;
                    break;
                }
            }
            accountAdapter.setCurSelected(curSelect);
            accountRecyclerview.setAdapter(accountAdapter);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            accountRecyclerview.setLayoutManager(mLayoutManager);
        }else{
            accountAdapter.list = list;
            accountAdapter.notifyDataSetChanged();
        }
        if(show){
            accountDropdownLayout.setVisibility(View.VISIBLE);
            combineBtn.setVisibility(View.INVISIBLE);
            searchIcon.setVisibility(View.INVISIBLE);
            // The Theme-aware getColor exists from API 23 (M); older versions use the one-argument
            // form.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                emptyTv.setTextColor(getResources().getColor(R.color.second_white_text2, null));
            } else {
                emptyTv.setTextColor(getResources().getColor(R.color.second_white_text2));
            }
        }else{
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                emptyTv.setTextColor(getResources().getColor(R.color.second_white_text, null));
            } else {
                emptyTv.setTextColor(getResources().getColor(R.color.second_white_text));
            }
            accountDropdownLayout.setVisibility(View.INVISIBLE);
            combineBtn.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.VISIBLE);
            curAccountName = list.get(accountAdapter.getCurSelected()).getAccountName();
            // When the account changes, it reloads on a worker: a rescan if forced, otherwise the
            // cache, with a scan and cache write when the cache is empty.
            if(!lastAccountName.equals(curAccountName)){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if(getForceRefresh()) {
                            files = FileUtils.GetMicroMsgAmrFiles(getContext(), permisionUri, "", new String[]{}, curAccountName, true, VoiceWxFragment.this, headUrlMap);
                            FileUtils.WriteDataToFile(getActivity(), files, curAccountName);
                            setForceRefresh(false);
                        }else {
                            files = FileUtils.readData(getActivity(), curAccountName, "", new String[]{}, headUrlMap);
                            if (files.size() == 0) {
                                files = FileUtils.GetMicroMsgAmrFiles(getContext(), permisionUri, "", new String[]{}, curAccountName, true, VoiceWxFragment.this, headUrlMap);
                                FileUtils.WriteDataToFile(getActivity(), files, curAccountName);
                            }
                        }
                        SPUtils.editCurAccountName(getContext(), curAccountName);
                        weakHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                initRecycleView(false, true);
                                totalCount();
                            }
                        });
                    }
                }).start();
            }
            // Updated at once, before the background load ends, so closing the dropdown again
            // right away does not start a second load.
            lastAccountName = curAccountName;
            SPUtils.editCurAccountName(getContext(), curAccountName);
        }
    }

    /**
     * Pairs each account with the count at the same index in countList. The alias defaults to a
     * fixed prefix plus the index. Flagging index 0 happens before sorting, so the flagged item
     * may not end up first.
     */
    private List<AccountBean> getAccountData() {
        List<AccountBean> list = new ArrayList<>();
        for(int i = 0; i < FileUtils.accountList.size(); i++) {
            AccountBean accountBean = new AccountBean();
            String account = FileUtils.accountList.get(i);
            String alias = SPUtils.getAccountAliasName(getContext(), account, "账号" + i);
            accountBean.setAccountName(account);
            accountBean.setAliasName(alias);
            accountBean.setCount(FileUtils.countList.get(i));
            if(i == 0){
                accountBean.setSelected(true);
            }
            list.add(accountBean);
        }
        // Sorts by String.compareTo, which compares character by character: an alias ending in 10
        // sorts before one ending in 2.
        Collections.sort(list, new Comparator<AccountBean>() {
            @Override
            public int compare(AccountBean o1, AccountBean o2) {
                return o1.getAliasName().compareTo(o2.getAliasName());
            }
        });
        return list;
    }

    /**
     * Message handler with three kinds of input. A list replaces the remarks. 100 refetches
     * remarks and reloads through mainLogic's path. 101 or 102 reloads the current account on a
     * worker, as a forced rescan or from the cache with a scan fallback.
     */
    public void getMessage(Object message) {
        if (message instanceof List) {
            List<RemarkBean> list = (List<RemarkBean>) message;
            remarkBeanList = list;
        }else if(message instanceof Integer){
            if((int)message == 100){
                getTagFromServer();
            }else if((int)message == 101 || (int)message == 102){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if(getForceRefresh()) {
                            // An empty map is passed here in place of headUrlMap, unlike the
                            // empty-cache fallback below.
                            files = FileUtils.GetMicroMsgAmrFiles(getContext(), permisionUri, "", new String[]{}, curAccountName, true, VoiceWxFragment.this, new HashMap<>());
                            FileUtils.WriteDataToFile(getActivity(), files, curAccountName);
                            setForceRefresh(false);
                        }else {
                            files = FileUtils.readData(getActivity(), curAccountName, "", new String[]{}, new HashMap<>());
                            if (files.size() == 0) {
                                files = FileUtils.GetMicroMsgAmrFiles(getContext(), permisionUri, "", new String[]{}, curAccountName, true, VoiceWxFragment.this, headUrlMap);
                                FileUtils.WriteDataToFile(getActivity(), files, curAccountName);
                            }
                        }
                        SPUtils.editCurAccountName(getContext(), curAccountName);
                        weakHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                initRecycleView(false, true);
                                totalCount();
                            }
                        });
                    }
                }).start();
            }
        }
    }


    //设置onClick事件
    public void showMenuDialog(VoiceWxBean voiceWxBean) {
        if(!check300Mill()){
            return;
        }
        if (menuAdlg == null) {
            menuAdlg = new AlertDialog.Builder(getContext(), R.style.Theme_Dialog).setView(voiceMenuView).create();
        }
        menuAdlg.show();
        Window window = menuAdlg.getWindow();
        // The sheet is pinned to the bottom with the decor padding removed. Its width is the
        // window width from WindowMetrics on Android 11+, or the display width on older versions.
        window.setGravity(Gravity.BOTTOM);
        WindowManager m = this.getActivity().getWindowManager();
        Display d = m.getDefaultDisplay();
        window.setBackgroundDrawable(new ColorDrawable(Color.RED));
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.getDecorView().setBackgroundColor(0xff2A3452);
        WindowManager.LayoutParams p = menuAdlg.getWindow().getAttributes();  //获取对话框当前的参数值

        p.horizontalMargin = -10f;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = m.getCurrentWindowMetrics();
            Rect bounds = metrics.getBounds();
            p.width = bounds.width();    //新宽度
        } else {
            p.width = d.getWidth();    //新宽度
        }
        menuAdlg.getWindow().setAttributes(p);

        Button btn_cancel = voiceMenuView.findViewById(R.id.cancel_button);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuAdlg.dismiss();
            }
        });
        // The label reflects the current mode: when selected, the button offers to show everyone
        // again.
        Button justHisBtn = voiceMenuView.findViewById(R.id.just_his_btn);
        if(justHisBtn.isSelected()){
            justHisBtn.setText("查看所有人");
        }else{
            justHisBtn.setText("只看他的");
        }
        // Closes the menu and reloads on a worker. When not selected, it loads only beans for this
        // bean's sender id; when selected, it loads everyone. Either load is a rescan if forced,
        // otherwise a cache read.
        justHisBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuAdlg.dismiss();
                ProgressUtils.showProgress(getContext());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if(!justHisBtn.isSelected()) {
                            String wxid = voiceWxBean.getWxId();
                            if(getForceRefresh()) {
                                files = FileUtils.GetMicroMsgAmrFiles(getContext(), permisionUri, "", new String[]{wxid}, curAccountName, false, VoiceWxFragment.this, headUrlMap);
                                setForceRefresh(false);
                            }else{
                                files = FileUtils.readData(getActivity(), curAccountName, "", new String[]{wxid}, headUrlMap);
                            }
                        }else{
                            if(getForceRefresh()) {
                                files = FileUtils.GetMicroMsgAmrFiles(getContext(), permisionUri, "", new String[]{}, curAccountName, false, VoiceWxFragment.this, headUrlMap);
                                setForceRefresh(false);
                            }else{
                                files = FileUtils.readData(getActivity(), curAccountName, "", new String[]{}, headUrlMap);
                            }
                        }
                        weakHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The mode flips only after the load. Narrowing then rebuilds with
                                // isChangeAccount false, keeping totalFiles, while returning to
                                // everyone passes true and resets it.
                                justHisBtn.setSelected(!justHisBtn.isSelected());
                                initRecycleView(true, !justHisBtn.isSelected());
                                ((MainActivity)getActivity()).hideProgress();
                                totalCount();
                            }
                        });
                    }
                }).start();
            }
        });
        Button btn_edit = voiceMenuView.findViewById(R.id.edit_btn);
        // Decodes on the main thread if the bean has no mp3 path yet, then opens the editor with
        // that single path.
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuAdlg.dismiss();
                if(voiceWxBean.getMp3Path() == null){
                    decodeLogic(voiceWxBean);
                }
                Intent intent = new Intent(getActivity(), AudioCreationActivity2.class);
                ArrayList<String> pathList = new ArrayList<>();
                pathList.add(voiceWxBean.getMp3Path());
                intent.putStringArrayListExtra("fileList", pathList);
                intent.putExtra("AUDIO_ACTION", "audio_action_insert");
                checkVisitLimit(intent);
            }
        });
        Button btn_export = voiceMenuView.findViewById(R.id.export_btn);
        // Checks a daily limit with argument 1; when it fails, a dialog offers the login screen.
        // Otherwise it decodes if needed, marks the host as exporting, and starts the export task
        // on the single path behind a progress dialog.
        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuAdlg.dismiss();
                boolean limit = SPUtils.getCurrentDateLimit(getActivity(), 1);
                if(!limit){
                    DialogUtils.showVisitLimitDialog(getActivity(), new DialogUtils.DialogUtilsCallback() {
                        @Override
                        public void onOkBtn() {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            getActivity().startActivity(intent);
                        }

                        @Override
                        public void onCancelBtn() {

                        }
                    });
                    return;
                }
                if(voiceWxBean.getMp3Path() == null){
                    decodeLogic(voiceWxBean);
                }
                ((MainActivity)getActivity()).isExport = true;
                Intent intent = new Intent(getActivity(), AudioCreationActivity2.class);
                ArrayList<String> pathList = new ArrayList<>();
                pathList.add(voiceWxBean.getMp3Path());
                ProgressUtils.showProgress(getContext(), "正在导出，请稍等");
                AudioTaskCreator.exportAudioTask(getContext(), pathList, 0);
            }
        });
    }

    /**
     * Debounced like the menu, with the same bottom-sheet layout. Change opens a one-image gallery
     * with crop and compression, and its result reaches onActivityResult under CHOOSE_REQUEST.
     * Delete clears the avatar locally and on the server.
     */
    public void showChangeHeaderDialog(VoiceWxBean voiceWxBean) {
        if(!check300Mill()){
            return;
        }
        View changeHeaderView = View.inflate(getContext(), R.layout.dialog_change_header, null);
        AlertDialog menuAdlg = new AlertDialog.Builder(getContext(), R.style.Theme_Dialog).setView(changeHeaderView).create();
        menuAdlg.show();
        Window window = menuAdlg.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager m = this.getActivity().getWindowManager();
        Display d = m.getDefaultDisplay();
        window.setBackgroundDrawable(new ColorDrawable(Color.RED));
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.getDecorView().setBackgroundColor(0xff2A3452);
        WindowManager.LayoutParams p = menuAdlg.getWindow().getAttributes();  //获取对话框当前的参数值

        p.horizontalMargin = -10f;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = m.getCurrentWindowMetrics();
            Rect bounds = metrics.getBounds();
            p.width = bounds.width();    //新宽度
        } else {
            p.width = d.getWidth();    //新宽度
        }
        menuAdlg.getWindow().setAttributes(p);

        Button btn_cancel = changeHeaderView.findViewById(R.id.cancel_button);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuAdlg.dismiss();
            }
        });
        Button changeBtn = changeHeaderView.findViewById(R.id.change_btn);
        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuAdlg.dismiss();
                PictureSelector.create(getActivity())
                        .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .isCompress(true)
                        .isEnableCrop(true)
                        .maxSelectNum(1)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
            }
        });

        Button deleteBtn = changeHeaderView.findViewById(R.id.delete_btn);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuAdlg.dismiss();
                // The tapped bean is cleared at once. The server call and the callback below then
                // clear every bean with the same sender id.
                voiceWxBean.setImgUri(null);
                // Uses headerWxBean, the bean stored by onClickHeader before this dialog opened.
                String sendFlag = headerWxBean.getFile().getName().substring(16, 23);
                Handler.Callback callback = new Handler.Callback() {
                    @Override
                    public boolean handleMessage(@NonNull Message msg) {
                        // Runs only after a successful save. It writes each matching bean through
                        // the DAO session so the change persists, then redraws on the main thread.
                        headerWxBean.setImgUri(null);
                        DaoSession daoSession = ((MyApplication) getActivity().getApplication()).getDaoSession();
                        for(VoiceWxBean bean : files) {
                            if(bean.getWxId().equals(headerWxBean.getWxId())){
                                bean.setImgUri(null);
                                daoSession.insertOrReplace(bean);
                            }
                        }
                        PictureThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sectionAdapter.notifyDataSetChanged();
                            }
                        });
                        return false;
                    }
                };
                // isUpdateName false makes addRemarkToServer send an empty avatarUrl, which is how
                // the delete is expressed.
                addRemarkToServer(headerWxBean, sendFlag, headerWxBean.getNickName(), false, null, callback);
            }
        });

    }

    /**
     * Same sheet as the change dialog, with upload as its only action, which opens the gallery.
     */
    public void showAddHeaderDialog(VoiceWxBean voiceWxBean) {
        if(!check300Mill()){
            return;
        }
        SPUtils.getUserId(getContext()).equals("0");
        View changeHeaderView = View.inflate(getContext(), R.layout.dialog_upload_header, null);
        AlertDialog menuAdlg = new AlertDialog.Builder(getContext(), R.style.Theme_Dialog).setView(changeHeaderView).create();
        menuAdlg.show();
        Window window = menuAdlg.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager m = this.getActivity().getWindowManager();
        Display d = m.getDefaultDisplay();
        window.setBackgroundDrawable(new ColorDrawable(Color.RED));
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.getDecorView().setBackgroundColor(0xff2A3452);
        WindowManager.LayoutParams p = menuAdlg.getWindow().getAttributes();  //获取对话框当前的参数值

        p.horizontalMargin = -10f;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = m.getCurrentWindowMetrics();
            Rect bounds = metrics.getBounds();
            p.width = bounds.width();    //新宽度
        } else {
            p.width = d.getWidth();    //新宽度
        }
        menuAdlg.getWindow().setAttributes(p);

        Button btn_cancel = changeHeaderView.findViewById(R.id.cancel_button);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuAdlg.dismiss();
            }
        });
        Button applyBtn = changeHeaderView.findViewById(R.id.upload_btn);
        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuAdlg.dismiss();
                PictureSelector.create(getActivity())
                        .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .isCompress(true)
                        .isEnableCrop(true)
                        .maxSelectNum(1)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
            }
        });
    }

    /**
     * Skips beans that already have an mp3 path. Otherwise it decodes the bean's AMR file on the
     * calling thread, then copies the path the decoder stored on the file object into the bean.
     */
    private void decodeLogic(VoiceWxBean fileObject) {
        if (!TextUtils.isEmpty(fileObject.getMp3Path()))
            return;
        DecodeAMR powerAudioModified = new DecodeAMR(getContext(), fileObject.getFile());
        powerAudioModified.decode(getContext());
        fileObject.setMp3Path(fileObject.getFile().getMp3Path());
    }

    /**
     * The flag lives on the Application object, so it is shared beyond this fragment. Each forced
     * rescan here clears it after use.
     */
    private boolean getForceRefresh(){
        return ((MyApplication)getActivity().getApplication()).isForceRefresh;
    }

    private void setForceRefresh(boolean isFresh){
        ((MyApplication)getActivity().getApplication()).isForceRefresh = isFresh;
    }

    private void checkVisitLimit(Intent intent){
        getActivity().startActivity(intent);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
    }

    /**
     * Counts checked beans in the shown list, not the list size: 40 beans with 3 checked shows 3.
     */
    private void totalCount() {
        int i = 0;
        for(VoiceWxBean bean : files){
            if(bean.isChecked()){
                i++;
            }
        }
        totalTv.setText("共" + i + "条");
    }

    public void countName() {
    }

    /**
     * nickName and filterName are parallel arrays. selectWhich starts at 0 to match the
     * preselected item, and OK copies the chosen value and resets selectWhich to 0 for the next
     * dialog.
     */
    public void createFilterDialog(String[] nickName, String[] filterName) {
        AlertDialog adlg = new AlertDialog.Builder(getContext()).setTitle("昵称筛选")
                .setSingleChoiceItems(nickName, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectWhich = which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VoiceWxFragment.this.filterName = filterName[selectWhich];
                        selectWhich = 0;
                        filterNameFile();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        adlg.show();
    }

    public void filterNameFile() {
    }

    /**
     * Index chosen in the open filter dialog. Only createFilterDialog uses it.
     */
    int selectWhich = 0;

    /**
     * Uploads the compressed image. A response code of 200 carries the image URL in result, which
     * is then saved as this sender's avatar through addRemarkToServer. After that succeeds, the
     * callback writes the URL to every bean with the same sender id and to the DAO session.
     */
    private void uploadImage(LocalMedia localMedia) {
        HttpRequest.UploadImageCallback uploadImageCallback = new HttpRequest.UploadImageCallback() {
            @Override
            public void onError(IOException e) {
                Log.e("上传图片", "上传图片失败，" + e.getMessage());
                ToastUtil.showToast("上传图片失败，请稍后再试");
            }

            @Override
            public void onSuccess(Response response) throws IOException {
                // The body stream is read once here and parsed from the string.
                String s = response.body().string();
                Gson gson = new Gson();
                YDJResult ydjResult = gson.fromJson(s, YDJResult.class);
                if(ydjResult.code == 200){
                    // Same seven-character slice of the file name used as the id in
                    // showEditNameDialog.
                    String wxUserId = headerWxBean.getFile().getName().substring(16, 23);

                    Handler.Callback callback = new Handler.Callback() {
                        @Override
                        public boolean handleMessage(@NonNull Message msg) {
                            headerWxBean.setImgUri(ydjResult.result);
                            //本地存储
                            DaoSession daoSession = ((MyApplication) getActivity().getApplication()).getDaoSession();
                            for(VoiceWxBean bean : files) {
                                if(bean.getWxId().equals(headerWxBean.getWxId())){
                                    bean.setImgUri(ydjResult.result);
                                    daoSession.insertOrReplace(bean);
                                }
                            }
                            PictureThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sectionAdapter.notifyDataSetChanged();
                                }
                            });
                            return false;
                        }
                    };
                    // The remark request shows Toasts and touches the list, so it is handed to
                    // the main thread.
                    PictureThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addRemarkToServer(headerWxBean, wxUserId, headerWxBean.getNickName(), true, ydjResult.result, callback);
                        }
                    });
                }else{
                    ToastUtil.showToast("请求失败，请稍后再试");
                }
            }
        };
        // getCompressPath is filled because the picker is opened with isCompress(true).
        HttpRequest.getInstance(getContext().getApplicationContext()).uploadImage(getContext(), localMedia.getCompressPath(), uploadImageCallback);
    }

    /**
     * Result of bindService. It is cleared when the pre-Android-11 refresh unbinds.
     */
    private boolean isBindService;
    private ServiceConnection connection;
    /**
     * Covers three service states. With no service, it binds, and onServiceConnected starts
     * decoding these groups. If the decode thread has ended, it restarts on these groups. If
     * decoding is running, it raises isStopDecode; the service's onStopDecode then restarts on
     * fileGroup, which this call has just replaced with the newest groups.
     */
    private void bindDecodeService(List fileGroup) {
        // The newest groups, which a stopped run restarts on.
        this.fileGroup = fileGroup;
        // A new connection is stored on every call, even when no bind follows. The pre-Android-11
        // refresh unbinds with whichever connection is stored then.
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                DecodeService.LocalBinder binder = (DecodeService.LocalBinder) service;
                decodeService = binder.getService();
                decodeService.decodeFileCallback = new DecodeService.DecodeFileCallback() {
                    @Override
                    public void onDecode(int groupPosition) {
                        PictureThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sectionAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onDecodeFinish(int groupPosition) {
                        PictureThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sectionAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onStopDecode() {
                        // Restarts on the groups of the list as it is now.
                        decodeService.isStopDecode = false;
                        decodeService.decodeFile(getActivity(), VoiceWxFragment.this.fileGroup);
                    }
                };
                decodeService.decodeFile(getActivity(), fileGroup);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        if (decodeService == null) {
            Intent intent = new Intent(getActivity(), DecodeService.class);
            isBindService = getActivity().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } else if (decodeService.isThreadEnd) {
            decodeService.isThreadEnd = false;
            decodeService.decodeFile(getActivity(), fileGroup);
        } else {
            //停止解码
            decodeService.isStopDecode = true;
        }
    }

    /**
     * Looks up the remark id for this sender; the last matching entry wins. A found id goes to the
     * update endpoint, and no match goes to the save endpoint. avatarUrl is empty when
     * isUpdateName is false, the given URL when true and non-empty, and left out otherwise.
     */
    public void addRemarkToServer(VoiceWxBean fileObject, String wxUserId, String sendName, boolean isUpdateName, String imgUrl, Handler.Callback callback){
        HttpRequest httpRequest = HttpRequest.getInstance(getContext().getApplicationContext());
        int id = -1;
        for(RemarkBean bean : remarkBeanList){
            if(wxUserId.equals(bean.getWxUserId())){
                id = bean.getId();
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SPUtils.getUserId(getContext()));
        params.put("userTag", sendName);
        int finalId = id;
        // For example, a rename passes true with a null URL, so avatarUrl is left out. An avatar
        // delete passes false, so avatarUrl is sent empty.
        if(!isUpdateName){
            params.put("avatarUrl", "");
        }else if(!TextUtils.isEmpty(imgUrl)){
            params.put("avatarUrl", imgUrl);
        }
        if(id != -1){
            params.put("id", String.valueOf(id));
        }
        params.put("wxUserId", wxUserId);

        String url = "/app/sys/userTagRecord/save";
        if(id != -1){
            url = "/app/sys/userTagRecord/update";
        }
        JsonObjectRequest jsonObjectRequest = httpRequest.postJsonRequest(getContext(), url, params, null, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gson = new Gson();
                YDJRemarkResponse ydjResponse = gson.fromJson(response.toString(), YDJRemarkResponse.class);
                RemarkBean remarkBean = ydjResponse.result;
                // On code 200 the nickname is set, and a newly created remark is added to the list
                // so the next edit for this sender goes to update. The callback then runs with an
                // empty Message; anything else shows the server's message.
                if(ydjResponse.code == 200){
                    fileObject.setNickName(sendName);
                    if(finalId == -1){
                        remarkBeanList.add(remarkBean);
                    }
                    //缓存本地
                    editSendName(wxUserId, sendName);
                    sectionAdapter.notifyDataSetChanged();
                    Toast.makeText(getContext(), "修改成功", Toast.LENGTH_SHORT).show();
                    if(callback != null) {
                        Message msg = new Message();
                        callback.handleMessage(msg);
                    }
                }else{
                    Toast.makeText(getContext(), ydjResponse.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i("onErrorResponse", error.toString());
            }

            @Override
            public void onNeedLogin() {

            }

            @Override
            public void onRemoteLogin() {

            }
        });
        // postJsonRequest can return null, and in that case nothing is queued and no listener
        // runs.
        if(jsonObjectRequest != null) {
            httpRequest.addToRequestQueue(jsonObjectRequest);
        }
    }

    /**
     * Hides the host's progress and fetches every remark for the user. On success it builds the
     * avatar map and caches names before loading, so the first load already has avatars.
     */
    private void getTagFromServer() {
        ((MainActivity)getActivity()).hideProgress();

        HttpRequest httpRequest = HttpRequest.getInstance(getContext().getApplicationContext());
        JsonObjectRequest jsonObjectRequest = httpRequest.getJsonRequest(getContext(), "/app/sys/userTagRecord/list", new HashMap<>(), new ResponseListener() {
            // A response continues to the permission check or the file load; so does an error,
            // without the remarks.
            @Override
            public void onResponse(JSONObject response) {
                Gson gson = new Gson();
                YDJRemarkListResponse ydjResponse = gson.fromJson(response.toString(), YDJRemarkListResponse.class);
                remarkBeanList = ydjResponse.result;
                setHeadUrlMap();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    requestPermision();
                } else {
                    loadDataLogic();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i("onErrorResponse", error.toString());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    requestPermision();
                } else {
                    loadDataLogic();
                }
            }

            @Override
            public void onNeedLogin() {

            }

            @Override
            public void onRemoteLogin() {

            }
        });
        httpRequest.addToRequestQueue(jsonObjectRequest);
    }

    private Map<String, String> headUrlMap = new HashMap<>();
    /**
     * Only non-empty avatar URLs enter the map. Names are written under the account name saved in
     * preferences, which can differ from the curAccountName field.
     */
    private void setHeadUrlMap(){
        for(RemarkBean bean : remarkBeanList){
            if(!TextUtils.isEmpty(bean.getAvatarUrl())) {
                headUrlMap.put(bean.getWxUserId(), bean.getAvatarUrl());
            }
            SPUtils.editSendName(getContext(), SPUtils.getCurAccountName(getContext()), bean.getWxUserId(), bean.getUserTag());
        }
    }

    /**
     * Fallback when a load left files empty: it scans the current account with progress callbacks,
     * then redraws.
     */
    private void getFileFromDisk() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ((MainActivity)getActivity()).hideProgress();
                files = FileUtils.GetMicroMsgAmrFiles(getContext(), permisionUri, "", new String[]{}, curAccountName, true, VoiceWxFragment.this, headUrlMap);
                weakHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        totalCount();
                        initRecycleView(false, true);
                        mRecyclerView.setLayoutManager(layoutManager);
                    }
                });
            }
        }).start();

    }

    /**
     * A saved value of "0" means no tree has been stored. The user is shown a prompt and then the
     * system folder picker, with an initial location on Android 8+. A stored URI is reused
     * directly and loading starts.
     */
    private void requestPermision(){
        String permision = SPUtils.getFilePermissionUri(getContext());
        if(permision.equals("0")){
            DialogUtils.showAndroid11PermisionDialog(getActivity(), new DialogUtils.DialogUtilsCallback() {
                @Override
                public void onOkBtn() {
                    String filePath = "/storage/emulated/0/Android/data/com.tencent.mm/MicroMsg";
                    String uri = FileUtils.changeToUri(filePath);
                    parseUri = Uri.parse(uri);
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    // Choose the directory using the system's file picker.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, parseUri);
                    }
                    // Started from the fragment, so the result reaches this fragment's
                    // onActivityResult under request code 2.
                    startActivityForResult(intent, 2);
                }

                @Override
                public void onCancelBtn() {

                }
            });
        }else{
            permisionUri = Uri.parse(permision);
            loadDataLogic();
        }

    }

    public void clearSearchFocus() {
        seatchEdit.clearFocus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replaces each "all" marker from the filter screen with fixed bounds: a fixed earliest
        // date for the start, today as yyyy-MM-dd for the end. The two are joined with a hyphen
        // into one range string, so two 10-character dates give 21 characters.
        if(requestCode == 1 && resultCode == 1){
            startTime = data.getStringExtra("start_time");
            endTime = data.getStringExtra("end_time");
            ArrayList<String> remarks = data.getStringArrayListExtra("remarks");
            if(startTime.equals("全部")){
                startTime = "2011-01-21";
            }
            if(endTime.equals("全部")){
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date(System.currentTimeMillis());
                endTime = formatter.format(date);
            }
            ProgressUtils.showProgress(getContext());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // No remarks selected means nothing matches, so the list is cleared without
                    // reading.
                    if(remarks.size() == 0){
                        files = new ArrayList<>();
                    }else{
                        if(getForceRefresh()) {
                            //刷新
                            files = FileUtils.GetMicroMsgAmrFiles(getContext(), permisionUri, startTime + "-" + endTime, remarks.toArray(new String[remarks.size()]), curAccountName, false, VoiceWxFragment.this, headUrlMap);
                            setForceRefresh(false);
                        }else {
                            files = FileUtils.readData(getActivity(), curAccountName, startTime + "-" + endTime, remarks.toArray(new String[remarks.size()]), headUrlMap);
                            // Only the cached path keeps the application filter for the next
                            // rebuild. The forced rescan path leaves isClearFilter true.
                            isClearFilter = false;
                        }
                    }
                    ((MainActivity)getActivity()).hideProgress();
                    weakHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // isChangeAccount false keeps totalFiles, so search still works on the
                            // whole account.
                            initRecycleView(false, false);
                            totalCount();
                        }
                    });
                }
            }).start();
        }else if(requestCode == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The picked tree is the grant; a cancelled picker returns no tree.
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                permisionUri = data.getData();
                // A persistable grant keeps access after restarts. The URI is also saved, so the
                // next requestPermision skips the picker.
                getActivity().getContentResolver().takePersistableUriPermission(permisionUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                SPUtils.saveFilePermissionUri(getContext(), permisionUri.toString());
                loadDataLogic();
            }else{
                //申请失败
                ToastUtil.showToast("存储权限获取失败");
            }
        }else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if(!selectList.isEmpty()){
                uploadImage(selectList.get(0));
            }
        }
    }
}
