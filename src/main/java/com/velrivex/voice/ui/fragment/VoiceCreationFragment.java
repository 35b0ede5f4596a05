/*
 * Lists the audio files found in two storage directories and offers delete, rename and property
 * dialogs for each entry. onCreateView builds the shared list from disk and wraps it in a
 * VoiceCreationSection inside a SectionedRecyclerViewAdapter. It then wires the section's
 * callbacks to the dialog methods and to adapter refreshes. The dialogs use the position the
 * section passes as an index into list, and they notify the adapter after changing it. A "refresh"
 * string posted on EventBus rebuilds list and the section from disk; the fragment is registered
 * from onCreate to onDestroy.
 */
package com.velrivex.voice.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velrivex.voice.R;
import com.velrivex.voice.bean.VoicecreationBean;
import com.velrivex.voice.ui.adapter.MenuFileCallback;
import com.velrivex.voice.ui.adapter.PlayerStatusCallback;
import com.velrivex.voice.ui.adapter.VoiceCreationSection;
import com.velrivex.voice.ui.adapter.VoiceInfoCallback;
import com.velrivex.voice.utils.CommonFunction;
import com.velrivex.voice.utils.FileUtils;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceCreationFragment extends Fragment {
    /**
     * Number of columns used when the grid layout manager is chosen.
     */
    private static final int SPAN_COUNT = 2;
    private static final String TAG = "RecordFragment";
    /**
     * Bundle key under which onSaveInstanceState stores mCurrentLayoutManagerType and onCreateView
     * reads it back.
     */
    private static final String KEY_LAYOUT_MANAGER = "layoutManager";
    private enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    }
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolLayout)
    CoordinatorLayout toolLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    /**
     * Records which manager type is set so it can be saved and restored.
     * setRecyclerViewLayoutManager keeps it in step with mLayoutManager.
     */
    protected LayoutManagerType mCurrentLayoutManagerType;
    private SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Entries shown by section. Callback positions are used as indexes into this list, and delete,
     * rename and refresh all change it.
     */
    private List<VoicecreationBean> list;
    /**
     * Replaced on each refresh, with the old one released first. onDestroy releases the current
     * one.
     */
    private VoiceCreationSection section;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so refresh messages are received for the whole
        // fragment lifetime, not only while the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Enum constants are Serializable, so the type can be stored in the bundle directly.
        outState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // section is still null if onCreateView never ran.
        if (section != null) {
            section.release();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_app_voice, container, false);
        ButterKnife.bind(this, rootView);
        rootView.setTag(TAG);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        setHasOptionsMenu(true);

        // A linear manager is the default, and a type saved before recreation overrides it.
        // setRecyclerViewLayoutManager below replaces mLayoutManager in either case.
        mLayoutManager = new LinearLayoutManager(getActivity());
        mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        if (savedInstanceState != null) {
            mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState.getSerializable(KEY_LAYOUT_MANAGER);
        }
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);

        sectionAdapter = new SectionedRecyclerViewAdapter();
        // Built before the section, which receives this list when it is constructed.
        list = getRecordList();

        section = new VoiceCreationSection(list, getContext());
        // These callbacks are repeated in getMessage, so any change made here must also be made
        // there, or a refreshed section will behave differently.
        section.callback = new MenuFileCallback() {
            @Override
            public void deleteFile(int position) {
                createDeleteDialog(position);
            }

            @Override
            public void cutFile(int postion) {

            }
        };
        // refreshStatus redraws every row, while refreshValue redraws only the row at position.
        section.statusCallback = new PlayerStatusCallback() {
            @Override
            public void refreshStatus(int position, boolean isPlay) {
                sectionAdapter.notifyDataSetChanged();
            }

            @Override
            public void refreshValue(int position, boolean isPlay, int value) {
                sectionAdapter.notifyItemChanged(position);
            }

        };
        section.infoCallback = new VoiceInfoCallback() {
            @Override
            public void showInfo(int position) {
                createPropertyDialog(position);
            }

            @Override
            public void rename(int position) {
                editFileNameDialog(position);
            }
        };
        sectionAdapter.addSection(section);
        mRecyclerView.setAdapter(sectionAdapter);
        return rootView;
    }

    /**
     * Edited files are added first, then those from the audio storage directory. Within each
     * directory the order is whatever File.listFiles returns, which is not guaranteed.
     */
    public List<VoicecreationBean> getRecordList() {
        File insertFile = new File(FileUtils.getAudioEditStorageDirectory());
        File [] insertFiles = insertFile.listFiles();
        File cutFile = new File(FileUtils.getAudioStorageDirectory());
        File [] cutFiles = cutFile.listFiles();
        List<VoicecreationBean> list = new ArrayList<>();
        getRecordObjects(list, insertFiles);
        getRecordObjects(list, cutFiles);
        return list;
    }

    /**
     * Appends one entry per array element to the caller's list, in array order.
     */
    public void getRecordObjects(List<VoicecreationBean> list, File [] files) {
        for (int i=0; i < files.length; i++) {
            File file = files[i];
            VoicecreationBean recordObject = new VoicecreationBean();
            setFileObject(recordObject, file);
            list.add(recordObject);
        }
    }

    /**
     * Fills every field from the file itself, so calling it again on an existing entry, as rename
     * does, reloads name, time and duration from disk. Returns the same object it was given.
     */
    private VoicecreationBean setFileObject(VoicecreationBean recordObject, File file) {
        recordObject.setName(file.getName());
        recordObject.setFile(file);
        recordObject.setTime(FileUtils.getFileBuildTime(file));
        int d = FileUtils.getDuration(file);
        recordObject.setDuration(d);
        return recordObject;
    }
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        int scrollPosition = 0;
        // If a layout manager has already been set, get current scroll position.
        if (mRecyclerView.getLayoutManager() != null) {
            // The cast holds for both manager types, because GridLayoutManager extends
            // LinearLayoutManager. The position is reapplied after the swap so that switching
            // layouts keeps the list near where it was.
            scrollPosition =
                    ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                            .findFirstCompletelyVisibleItemPosition();
        }

        switch (layoutManagerType) {
            case GRID_LAYOUT_MANAGER:
                mLayoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
                mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
                break;
            case LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                break;
            // Reached only for a type not listed above, and falls back to linear.
            default:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.scrollToPosition(scrollPosition);
    }

    /**
     * On confirm, the entry is removed from list, its file is deleted, and every row is redrawn;
     * cancel does nothing. position is used when the button is pressed, not when the dialog opens.
     */
    public void createDeleteDialog(int position) {
        AlertDialog adlg = new AlertDialog.Builder(getContext())
                .setTitle("确定删除文件")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VoicecreationBean object = list.remove(position);
                        File f = new File(object.getFile().getAbsolutePath());
                        f.delete();
                        sectionAdapter.notifyDataSetChanged();
                        Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();             //创建AlertDialog对象
        adlg.show();
    }

    /**
     * Shows the name, size, duration and creation time of the entry at position, in a dialog whose
     * single button only closes it.
     */
    public void createPropertyDialog(int position) {
        View view = View.inflate(getContext(), R.layout.dialog_file_info, null);
        TextView t1 = (TextView) view.findViewById(R.id.preperty_1);
        TextView t2 = (TextView) view.findViewById(R.id.preperty_2);
        TextView t3 = (TextView) view.findViewById(R.id.preperty_3);
        TextView t4 = (TextView) view.findViewById(R.id.preperty_4);
        VoicecreationBean recordObject = list.get(position);
        t1.setText("文件名：" + recordObject.getName());
        t2.setText("大小：" + FileUtils.getFileSizeString(FileUtils.getFileSize(recordObject.getFile())));
        // If formatDuration throws ParseException, the trace is printed and the duration row keeps
        // the layout's own text, while the other rows are still filled.
        try {
            t3.setText("时长：" + CommonFunction.formatDuration(recordObject.getDuration()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        t4.setText("创建时间：" + recordObject.getTime());
        AlertDialog adlg = new AlertDialog.Builder(getContext())
                .setTitle("文件信息")
                .setView(view)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();             //创建AlertDialog对象
        adlg.show();
    }

    /**
     * Asks for a new base name, always appends ".wav", and keeps the file in its current
     * directory. For the input " memo " and a file in /a/b, the trimmed name gives the target path
     * /a/b/memo.wav.
     */
    public void editFileNameDialog(int position) {
        EditText editText = new EditText(getContext());
        AlertDialog adlg = new AlertDialog.Builder(getContext())
                .setTitle("重命名")
                .setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = editText.getText().toString().trim();
                        // Blank or whitespace-only input only shows a toast, and the file keeps
                        // its name.
                        if (name.isEmpty()) {
                            Toast.makeText(getContext(), "请输入文件名", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        VoicecreationBean recordObject = list.get(position);
                        recordObject.setName(name + ".wav");
                        File file = FileUtils.renameFile(recordObject.getFile(), recordObject.getFile().getParent() + File.separator + name + ".wav");
                        // setFileObject then overwrites the name, file, time and duration with
                        // those of the file that renameFile returns.
                        setFileObject(recordObject, file);
                        sectionAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();             //创建AlertDialog对象
        adlg.show();
    }

    /**
     * Runs on the main thread, which the adapter updates here require. Any message other than
     * "refresh" is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(String message) {
        if (message.equals("refresh")) {
            list = getRecordList();
            // The old sections are removed and the adapter is notified before the old section is
            // released and replaced.
            sectionAdapter.removeAllSections();
            sectionAdapter.notifyDataSetChanged();
            section.release();
            section = new VoiceCreationSection(list, getContext());
            // Same callback wiring as in onCreateView.
            section.callback = new MenuFileCallback() {
                @Override
                public void deleteFile(int position) {
                    createDeleteDialog(position);
                }

                @Override
                public void cutFile(int postion) {

                }
            };
            section.statusCallback = new PlayerStatusCallback() {
                @Override
                public void refreshStatus(int position, boolean isPlay) {
                    sectionAdapter.notifyDataSetChanged();
                }

                @Override
                public void refreshValue(int position, boolean isPlay, int value) {
                    sectionAdapter.notifyItemChanged(position);
                }

            };
            section.infoCallback = new VoiceInfoCallback() {
                @Override
                public void showInfo(int position) {
                    createPropertyDialog(position);
                }

                @Override
                public void rename(int position) {
                    editFileNameDialog(position);
                }
            };
            sectionAdapter.addSection(section);
        }
    }
}
