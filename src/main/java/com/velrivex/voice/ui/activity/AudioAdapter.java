/*
 * Lists generated audio files with name, size and duration, and lets each row be played, copied to
 * a storage directory, or shared. One MediaPlayer owned by the adapter plays at most one file at a
 * time. curClick records which row is playing, and each play-state change calls
 * notifyDataSetChanged so rows redraw their play or pause icon. The owner calls pausePlayer to
 * stop playback and release when the player is no longer needed. After release the player cannot
 * be used again.
 */
package com.velrivex.voice.ui.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.voice.R;
import com.velrivex.voice.bean.VoicecreationBean;
import com.velrivex.voice.ui.adapter.ItemClickCallback;
import com.velrivex.voice.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.ViewHolder> {

    private List<VoicecreationBean> list;
    private Context context;
    /**
     * A single player is shared by all rows and is created in the constructor.
     */
    private MediaPlayer mediaPlayer;
    public SharedCallback sharedCallback;
    /**
     * Index of the row whose file was last started, or -1 when none. Together with isPlaying() it
     * decides which single row shows the pause icon.
     */
    private int curClick = -1;
    private LayoutInflater mInflater;

    public AudioAdapter(Context context, List<VoicecreationBean> list) {
        mediaPlayer = new MediaPlayer();
        this.list = list;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public ItemClickCallback itemClickCallback;

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public AudioAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_transform, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final AudioAdapter.ViewHolder holder, final int position) {
        final VoicecreationBean bean = list.get(position);

        holder.name_tv.setText(bean.getName());
        // The size is read from the file on every bind and formatted by FileUtils.
        holder.size_tv.setText(FileUtils.getFileSizeString(FileUtils.getFileSize(bean.getFile())));
        holder.duration_tv.setText(bean.getTime());

        holder.down_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = bean.getFile().getName();
                String directory = FileUtils.getTransStorageDirectory();
                // Copies the file under its own name into the transfer directory. Success shows a
                // toast and posts a Message with what 3 and arg1 2 on the default EventBus.
                // Failure only shows a toast.
                if (FileUtils.copyFile(bean.getFile().getAbsolutePath(), directory + File.separator + name)) {
                    Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
                    Message message = new Message();
                    message.arg1 = 2;
                    message.what = 3;
                    EventBus.getDefault().post(message);
                } else {
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.share_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedCallback != null) {
                    // Re-reads the bean at click time using the bound position, then passes its
                    // absolute path and display name to the callback. The click does nothing when
                    // no callback is set.
                    VoicecreationBean bean = list.get(position);
                    sharedCallback.onShared(bean.getFile().getAbsolutePath(), bean.getName());
                }
            }
        });
        // A row shows pause only while the player is playing and the row is curClick. Every other
        // row, and every row after playback ends, shows play.
        if (mediaPlayer.isPlaying() && curClick == position) {
            holder.player_view.setImageResource(R.mipmap.pause_icon);
        } else {
            holder.player_view.setImageResource(R.mipmap.play_icon);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerLogic(position);
            }
        });
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name_tv;
        public TextView duration_tv;
        public TextView size_tv;
        public ImageView player_view, down_view, share_view;
        public View itemView;

        public ViewHolder(View view) {
            super(view);
            itemView = view;
            // The whole row is clickable, so a tap anywhere on it starts or stops playback.
            itemView.setClickable(true);
            name_tv = view.findViewById(R.id.name_tv);
            duration_tv = view.findViewById(R.id.duration_tv);
            size_tv = view.findViewById(R.id.size_tv);
            player_view = view.findViewById(R.id.player_view);
            down_view = view.findViewById(R.id.down_view);
            share_view = view.findViewById(R.id.shared_view);

        }
    }

    /**
     * Does nothing when the player is idle. Otherwise it stops playback, resets the player so a
     * new source can be set later, clears curClick and redraws every row.
     */
    public void pausePlayer() {
        if (mediaPlayer.isPlaying()) {
            curClick = -1;
            mediaPlayer.stop();
            mediaPlayer.reset();
            notifyDataSetChanged();
        }
    }

    /**
     * Releases the player when the screen closes.
     */
    public void release() {
        mediaPlayer.release();
    }

    /**
     * Toggles playback for a row. Tapping the row that is playing stops it. Tapping any other row,
     * or any row while idle, resets the player and loads that row's file. Example: row 2 is
     * playing and row 5 is tapped, so the player resets, curClick becomes 5, row 5 plays, and row
     * 2 returns to the play icon.
     */
    public void playerLogic(int position) {
        if (mediaPlayer.isPlaying()) {
            if (curClick == position) {
                curClick = -1;
                mediaPlayer.stop();
                mediaPlayer.reset();
                notifyDataSetChanged();
                return;
            } else {
                // reset() returns the player to its idle state, which setDataSource requires when
                // a source was already set.
                mediaPlayer.reset();
            }
        } else {
            mediaPlayer.reset();
        }
        curClick = position;

        VoicecreationBean bean = list.get(position);

        try {
            mediaPlayer.setDataSource(bean.getFile().getAbsolutePath());
            // prepare() runs synchronously, so start() can follow as soon as it returns.
            mediaPlayer.prepare();
        } catch (IOException e) {
            // An unreadable file is not played, and no row is marked as playing.
            e.printStackTrace();
            curClick = -1;
            notifyDataSetChanged();
            return;
        }
        mediaPlayer.start();
        notifyDataSetChanged();
        // On completion the rows are redrawn. curClick keeps its value, but isPlaying() is now
        // false, so every row shows the play icon.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                notifyDataSetChanged();
            }
        });
    }

}
