/*
 * Lists the audio files of one folder, newest first, with delete, rename, properties and trim
 * actions, and shows an empty-state hint with a link when there are none. onCreateView builds the
 * view once, scans the folder into voiceList and hands that same list to
 * MyItemRecyclerViewAdapter. The menu and info callbacks set on the adapter lead back to dialogs
 * here, which change voiceList and the file together and then refresh the adapter and the empty
 * state. notifyData rescans from scratch and needs onCreateView to have run first. page selects
 * the empty-state texts and is also passed to the adapter and to the link callback.
 */
package com.velrivex.voice.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.velrivex.voice.R;
import com.velrivex.voice.bean.VoicecreationBean;
import com.velrivex.voice.ui.activity.AudioCreationActivity2;
import com.velrivex.voice.ui.adapter.FileCallback;
import com.velrivex.voice.ui.adapter.MenuFileCallback;
import com.velrivex.voice.ui.adapter.VoiceInfoCallback;
import com.velrivex.voice.utils.CommonFunction;
import com.velrivex.voice.utils.DialogUtils;
import com.velrivex.voice.utils.FileUtils;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ItemFragment extends Fragment {

    RecyclerView recyclerView;
    View centerView;
    TextView emptyTips;
    TextView linksTv;
    private View mRootView;

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Nothing in this class changes it from 1, so onCreateView always picks a LinearLayoutManager.
     */
    private int mColumnCount = 1;

    /**
     * Owned here and shared with the adapter by reference; every change made to it here is
     * followed by a notify call on the adapter.
     */
    List<VoicecreationBean> voiceList = new ArrayList<>();
    private String path;
    private MyItemRecyclerViewAdapter adapter;
    private int mode;
    /**
     * Each use of it in this class checks for null first, because it is not restored from the
     * arguments.
     */
    public FileCallback callback;
    private int page;

    public ItemFragment(){

    }

    public ItemFragment(String path,int mode,FileCallback callback,int page) {
        this.path = path;
        this.mode = mode;
        this.callback = callback;
        this.page = page;
        // Kept as arguments too, so a fragment the system recreates gets them back; its parent
        // sets the callback again.
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putInt("mode", mode);
        args.putInt("page", page);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments override the fields set by the constructor, and after the system recreates the
        // fragment they are the only source of these values.
        if (getArguments() != null) {
            path = getArguments().getString("path");
            mode = getArguments().getInt("mode");
            page = getArguments().getInt("page");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is kept, so when the fragment's view is created again the same views and
        // list come back and the folder is not rescanned; only notifyData rescans.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_item_list, container, false);
            centerView = mRootView.findViewById(R.id.center_view);
            emptyTips = (TextView) mRootView.findViewById(R.id.empty_tips);
            linksTv = (TextView) mRootView.findViewById(R.id.links_tv);
            // page 0 is the exported list, 1 the recordings, and any other value the converted
            // files; the link text follows the same choice.
            if (page == 0) {
                emptyTips.setText("当前无导出语音");
                linksTv.setText("前往导出");
            } else if (page == 1) {
                emptyTips.setText("当前无录音语音");
                linksTv.setText("前往录音");
            } else {
                emptyTips.setText("当前无转换语音");
                linksTv.setText("前往转换");
            }
            scanFolder();
            Context context = mRootView.getContext();
            recyclerView = (RecyclerView) mRootView.findViewById(R.id.list);
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            adapter = new MyItemRecyclerViewAdapter(voiceList, getActivity(), mode, callback, page);
            // The count is reported only here; the deletes and notifyData in this class do not
            // report it again.
            if (callback != null) {
                callback.onTotalCount(voiceList.size());
            }
            adapter.menuFileCallback = new MenuFileCallback() {
                @Override
                public void deleteFile(int position) {
                    createDeleteDialog(position);
                }

                @Override
                public void cutFile(int postion) {
                    // Trimming opens AudioCreationActivity2 with a one-item list holding this
                    // file's absolute path and the insert action.
                    ArrayList<String> pathList = new ArrayList<>();
                    pathList.add(voiceList.get(postion).getFile().getAbsolutePath());
                    Intent intent = new Intent(getActivity(), AudioCreationActivity2.class);
                    intent.putStringArrayListExtra("fileList", pathList);
                    intent.putExtra("isWX", false);
                    intent.putExtra("AUDIO_ACTION", "audio_action_insert");
                    checkVisitLimit(intent);
                }
            };
            adapter.infoCallback = new VoiceInfoCallback() {
                @Override
                public void showInfo(int position) {
                    createPropertyDialog(position);
                }

                @Override
                public void rename(int postion) {
                    editFileNameDialog(postion);
                }
            };
            recyclerView.setAdapter(adapter);
            linksTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            linksTv.getPaint().setAntiAlias(true);//抗锯齿
            linksTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // Passes page back so the parent can tell which list's link was tapped.
                        callback.onLink(page);
                    }
                }
            });
            // Sets the first empty or list state right after the scan.
            showEmptyLogic();
        }
        return mRootView;
    }

    /**
     * Asks before deleting; only the positive button changes anything.
     */
    public void createDeleteDialog(int postion){
        AlertDialog adlg = new AlertDialog.Builder(getContext())
                .setTitle("确定删除文件")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The bean leaves voiceList before its file is deleted. The whole list is
                        // redrawn because every later position shifts down by one, and
                        // showEmptyLogic switches to the hint if that was the last file.
                        VoicecreationBean object = voiceList.remove(postion);
                        File file = new File(object.getFile().getAbsolutePath());
                        file.delete();
                        adapter.notifyDataSetChanged();
                        showEmptyLogic();
                        Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        adlg.show();
        DialogUtils.setDialogCenter(getActivity(), adlg);
    }
    private void createPropertyDialog(int position){
        View v = View.inflate(getContext(), R.layout.dialog_file_info, null);
        // Binds the fragment's annotated fields against the dialog view; the four property rows
        // are then found directly.
        ButterKnife.bind(ItemFragment.this,v);
        TextView t1 = (TextView)v.findViewById(R.id.preperty_1);
        TextView t2 = (TextView)v.findViewById(R.id.preperty_2);
        TextView t3 = (TextView)v.findViewById(R.id.preperty_3);
        TextView t4 = (TextView)v.findViewById(R.id.preperty_4);
        VoicecreationBean recordObject = voiceList.get(position);
        t1.setText("文件名："+recordObject.getName());
        t2.setText("大小："+FileUtils.getFileSizeString(FileUtils.getFileSize(recordObject.getFile())));
        // If the duration fails to format, that row keeps the text the layout gives it and the
        // dialog still shows.
        try {
            t3.setText("时长："+CommonFunction.formatDuration(recordObject.getDuration()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        t4.setText("创建时间："+recordObject.getTime());
        AlertDialog adlg = new AlertDialog.Builder(getContext())
                .setTitle("文件信息")
                .setView(v)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        adlg.show();
        DialogUtils.setDialogCenter(getActivity(), adlg);
    }

    private void editFileNameDialog(int position){
        EditText editText = new EditText(getContext());
        String name = voiceList.get(position).getName();
        // The extension is cut at the last dot, so "take.v2.wav" shows as "take.v2", with the
        // whole name selected for quick replacement.
        int lastIndex = name.lastIndexOf(".");
        name = name.substring(0,lastIndex);
        editText.setText(name);
        editText.setSelection(0,name.length());
        CommonFunction.showInput(editText,getContext());
        AlertDialog adlg = new AlertDialog.Builder(getContext())
                .setTitle("重命名")
                .setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String fileName = editText.getText().toString().trim();
                        // A blank name shows a toast and returns, and the rename is dropped.
                        if(fileName.isEmpty()){
                            Toast.makeText(getContext(), "请输入文件名",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        VoicecreationBean recordObject = voiceList.get(position);
                        // The new name always ends in .wav and the file stays in the same folder;
                        // typing "clip" gives parent/clip.wav.
                        recordObject.setName(fileName + ".wav");
                        File file = FileUtils.renameFile(recordObject.getFile(), recordObject.getFile().getParent() + File.separator + fileName+".wav");
                        // setFileObject then takes the name, time and duration from the file that
                        // renameFile returned. Only this row is redrawn, since no position
                        // changes.
                        setFileObject(recordObject, file);
                        adapter.notifyItemChanged(position);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        adlg.show();
        DialogUtils.setDialogCenter(getActivity(), adlg);
    }

    /**
     * Refreshes a bean from a file on disk and returns the same bean. The time here comes from
     * FileUtils.getFileBuildTime, while scanFolder formats lastModified instead.
     */
    private VoicecreationBean setFileObject(VoicecreationBean recordObject,File file){
        recordObject.setName(file.getName());
        recordObject.setFile(file);
        String GetDate = FileUtils.getFileBuildTime(file);
        recordObject.setTime(GetDate);
        int GetDuration = FileUtils.getDuration(file);
        recordObject.setDuration(GetDuration);
        return recordObject;
    }

    /**
     * Starts the given intent from the hosting activity.
     */
    private void checkVisitLimit(Intent toStart){
        getActivity().startActivity(toStart);
    }

    /**
     * Adds a bean for each file in path to voiceList, newest first.
     */
    private void scanFolder() {
        File dictionary = new File(path);
        // 获得该目录下的所有文件
        File[] files = dictionary.listFiles();
        // A missing folder lists as empty.
        if (files == null) {
            files = new File[0];
        }
        // The arguments are swapped so that a larger lastModified sorts first: with file1 at 1000
        // and file2 at 2000 the result is positive, which puts file2 ahead.
        Comparator<File> comparator = new Comparator<File>() {        //匿名内部类实现Comoparator比较器
            public int compare(File file1, File file2) {
                return Long.compare(file2.lastModified(), file1.lastModified());
            }
        };
        //创建集合获取排序后的文件名称
        List<File> filesList = new ArrayList<File>(files.length);
        //遍历数组，将每个文件名称添加进集合
        Collections.addAll(filesList, files);
        //排序
        Collections.sort(filesList, comparator);

        // Time, size and duration are read at each scan, so changes on disk after it appear only
        // after notifyData.
        for (File file : filesList) {
            VoicecreationBean userIntentClassify11 = new VoicecreationBean();
            long version = file.lastModified();
            userIntentClassify11.setTime(CommonFunction.GetDate(version));
            userIntentClassify11.setSize(FileUtils.getFileSizeString(file));
            userIntentClassify11.setName(file.getName());
            userIntentClassify11.setFile(file);
            userIntentClassify11.setDuration(FileUtils.getDuration(file));
            voiceList.add(userIntentClassify11);
        }
    }

    /**
     * Rebuilds voiceList from disk. Call it only after onCreateView, because it uses the adapter
     * and the views.
     */
    public void notifyData(){
        voiceList.clear();
        scanFolder();
        // curPlay is set to -1 because the rescanned list may put a different file at each
        // position.
        adapter.curPlay = -1;//更新完重新变更
        adapter.notifyDataSetChanged();
        showEmptyLogic();
    }

    /**
     * Needs the views from onCreateView. INVISIBLE keeps the space of the hidden views in the
     * layout.
     */
    private void showEmptyLogic(){
        if(voiceList.size() == 0){
            centerView.setVisibility(View.VISIBLE);
            emptyTips.setVisibility(View.VISIBLE);
            linksTv.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }else{
            centerView.setVisibility(View.INVISIBLE);
            emptyTips.setVisibility(View.INVISIBLE);
            linksTv.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is null when onCreateView never ran.
        if (adapter != null) {
            adapter.release();
        }
    }

    /**
     * Returns null until onCreateView has run.
     */
    public MyItemRecyclerViewAdapter getAdapter(){

        return  adapter;
    }

}
