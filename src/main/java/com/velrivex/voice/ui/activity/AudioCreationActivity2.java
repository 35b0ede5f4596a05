/*
 * Decodes the chosen WAV and MP3 files on a background thread into one mono 16-bit PCM array at
 * the first file's sample rate, then lets the user pick a start and end in milliseconds, a volume
 * level and a speed level. edited() cuts that range and applies both levels by Kaiser-windowed
 * sinc resampling. writeWav turns the result into a WAV file that is used both for audition
 * through MediaPlayer and for saving. pcm and sampleRate are written only by append, and every
 * millisecond value maps to a sample index as ms * sampleRate / 1000.
 */
package com.velrivex.voice.ui.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velrivex.voice.R;
import com.velrivex.voice.ssrc.I0Bessel;
import com.velrivex.voice.ui.view.AudioRange;
import com.velrivex.voice.ui.view.ScaleRange;
import com.velrivex.voice.utils.AudioEncodeUtil;
import com.velrivex.voice.utils.FileUtils;
import com.velrivex.voice.utils.LogUtil;
import com.velrivex.voice.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import butterknife.ButterKnife;
import de.sciss.jump3r.lowlevel.LameDecoder;

/**
 * 音频编辑：合并、剪切、音量、速度、试听、保存
 */
public class AudioCreationActivity2 extends BaseActivity {
    /** 音量、速度的九个档位，中间一档为原样 */
    static final float[] VOLUMES = {0.2f, 0.35f, 0.5f, 0.75f, 1f, 1.25f, 1.5f, 1.75f, 2f};
    /**
     * Indexed by speedRange's current level; a factor above 1 shortens the output, so 2f halves
     * the length and 0.5f doubles it.
     */
    static final float[] SPEEDS = {0.5f, 0.6f, 0.75f, 0.9f, 1f, 1.25f, 1.5f, 1.75f, 2f};
    /**
     * Half-width of the sinc window in source samples at full cutoff; edited() widens it by 1 /
     * cutoff when speeding up.
     */
    private static final int TAPS = 8;
    /**
     * Shape of the Kaiser window; its I0 value is the normaliser that makes the window equal 1 at
     * its centre.
     */
    private static final double KAISER_BETA = 6;

    TextView fileNameTv;
    TextView sHourTv;
    TextView sMinuteTv;
    TextView sSecondTv;
    TextView eHourTv;
    TextView eMinuteTv;
    TextView eSecondTv;
    TextView editorTimeTv;
    Button adutionBtn;
    Button saveBtn;
    Button sHourEdit;
    Button sMinuteEdit;
    Button sSecondEdit;
    Button eHourEdit;
    Button eMinuteEdit;
    Button eSecondEdit;
    Button editNameBtn;
    ImageView pointerView;
    ImageView bottomPointerView;
    AudioRange audioRange;
    ScaleRange scaleRange;
    ScaleRange speedRange;

    /** 合并后的单声道 PCM 与其采样率 */
    private short[] pcm = new short[0];
    /**
     * Taken from the first decoded file and zero until then, which makes durationMs return 0.
     */
    private int sampleRate;
    /**
     * Selected range in milliseconds of the merged audio; setRange keeps endMs at or below the
     * duration.
     */
    private int startMs;
    private int endMs;
    /**
     * One player at a time: audition releases the previous one before creating another.
     */
    private MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_creation);
        ButterKnife.bind(this);
        setTitle("音频编辑");
        ArrayList<String> fileList = getIntent().getStringArrayListExtra("fileList");
        fileNameTv.setText("edit_" + System.currentTimeMillis());
        scaleRange.setLevelText(levelTexts(VOLUMES));
        speedRange.setLevelText(levelTexts(SPEEDS));
        // Decoding runs off the UI thread; a file that fails is logged and skipped, and onDecoded
        // runs on the UI thread after the last file.
        new Thread(() -> {
            for (String path : fileList) {
                try {
                    append(path);
                } catch (IOException e) {
                    LogUtil.e("AudioCreationActivity2", "decode " + path + " " + e);
                }
            }
            runOnUiThread(this::onDecoded);
        }).start();
        // Dragging the range handles updates the selection; the seek index and drag state are not
        // used here.
        audioRange.rangeChangeListener = new AudioRange.OnRangeChangeListener() {
            @Override
            public void onRangeChange(AudioRange view, int leftIndex, int rightIndex, int seekIndex) {
                setRange(leftIndex, rightIndex);
            }

            @Override
            public void onDragSeekBar(boolean drag) {
            }
        };
    }

    /**
     * Labels each level with its factor followed by x, e.g. 0.2f gives "0.2x" and 1f gives "1.0x".
     */
    private static String[] levelTexts(float[] levels) {
        String[] texts = new String[levels.length];
        for (int i = 0; i < levels.length; i++) {
            texts[i] = levels[i] + "x";
        }
        return texts;
    }

    /** 试听时指针随播放位置移动 */
    private final Runnable follow = new Runnable() {
        @Override
        public void run() {
            if (player == null || !player.isPlaying()) {
                return;
            }
            // Playback time is in edited-audio milliseconds, and multiplying by the speed factor
            // maps it back to source time, e.g. 1500 ms played at 2x from startMs 4000 points at
            // 7000.
            int position = startMs + (int) (player.getCurrentPosition() * SPEEDS[speedRange.getCurrentLevel()]);
            audioRange.setSeekIndex(position);
            // The pointer's x is the position's share of the whole duration across the range
            // view's width, offset by the view's left edge.
            float x = audioRange.getLeft() + (float) position / durationMs() * audioRange.getWidth();
            pointerView.setX(x);
            bottomPointerView.setX(x);
            // Reschedules itself every 100 ms and stops once the player is gone or no longer
            // playing.
            audioRange.postDelayed(this, 100);
        }
    };

    private void onDecoded() {
        int duration = durationMs();
        // A zero duration means either no sample was decoded or no sample rate was found.
        if (duration <= 0) {
            ToastUtil.showToast("音频读取失败");
            return;
        }
        audioRange.post(() -> {
            // The tick count is the duration in milliseconds, the same unit that setRangeIndex and
            // setSeekIndex receive.
            audioRange.setTickCount(duration);
            reset();
        });
    }

    private int durationMs() {
        // Uses long math so large arrays don't overflow, e.g. 88200 samples at 44100 Hz give 2000
        // ms.
        return sampleRate == 0 ? 0 : (int) (pcm.length * 1000L / sampleRate);
    }

    /** 原音量、原速度、整段 */
    private void reset() {
        // Level 4 is the middle of nine, which is the 1f entry in both VOLUMES and SPEEDS.
        scaleRange.setCurrentLevel(4);
        speedRange.setCurrentLevel(4);
        setRange(0, durationMs());
    }

    private void setRange(int start, int end) {
        startMs = start;
        // Only the end is clamped to the duration; the start is stored as given.
        endMs = Math.min(end, durationMs());
        audioRange.setRangeIndex(startMs, endMs);
        showTime(startMs, sHourTv, sMinuteTv, sSecondTv);
        showTime(endMs, eHourTv, eMinuteTv, eSecondTv);
        // Selected length in seconds to one decimal, e.g. a range of 1000 to 3500 ms shows 2.5s.
        editorTimeTv.setText(String.format("%.1fs", (endMs - startMs) / 1000f));
    }

    private static void showTime(int ms, TextView hour, TextView minute, TextView second) {
        // Whole seconds are split into clock parts, e.g. 3725000 ms gives 01, 02 and 05; any
        // remainder below a second is dropped.
        int s = ms / 1000;
        hour.setText(String.format("%02d", s / 3600));
        minute.setText(String.format("%02d", s / 60 % 60));
        second.setText(String.format("%02d", s % 60));
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.adution_btn) {
            audition();
        } else if (id == R.id.save_btn) {
            save();
        } else if (id == R.id.edit_name_btn) {
            // The confirmed text, trimmed, becomes the file name that save later reads.
            EditText input = new EditText(this);
            input.setText(fileNameTv.getText());
            new AlertDialog.Builder(this).setTitle("文件名").setView(input)
                    .setPositiveButton("确定", (d, w) -> fileNameTv.setText(input.getText().toString().trim()))
                    .setNegativeButton("取消", null).show();
        } else if (id == R.id.reset_btn) {
            reset();
        } else {
            // 起点的时、分、秒按钮把起点推后一个单位，终点的把终点提前一个单位
            int step = id == R.id.s_hour_edit || id == R.id.e_hour_edit ? 3600000
                    : id == R.id.s_minute_edit || id == R.id.e_minute_edit ? 60000 : 1000;
            // The start never moves past the end and the end never moves before the start, so a
            // press can leave an empty range, which save rejects; e.g. start 59500 and end 60000
            // with the start-minute button gives 60000 to 60000.
            if (id == R.id.s_hour_edit || id == R.id.s_minute_edit || id == R.id.s_second_edit) {
                setRange(Math.min(startMs + step, endMs), endMs);
            } else {
                setRange(startMs, Math.max(endMs - step, startMs));
            }
        }
    }

    /** 剪切所选区间，再按档位调整音量与速度 */
    short[] edited() {
        // Converts milliseconds to sample indices, e.g. 1000 to 3000 ms at 16000 Hz gives from
        // 16000 and to 48000; to is capped at the PCM length.
        int from = (int) ((long) startMs * sampleRate / 1000);
        int to = Math.min(pcm.length, (int) ((long) endMs * sampleRate / 1000));
        float volume = VOLUMES[scaleRange.getCurrentLevel()];
        float speed = SPEEDS[speedRange.getCurrentLevel()];
        // The output length shrinks with speed, e.g. 32000 source samples at 2x give 16000.
        int length = (int) ((to - from) / speed);
        short[] out = new short[length];
        // Kaiser 窗的 sinc 插值重采样；加速时截止频率随之降低，以免混叠
        double cutoff = Math.min(1, 1 / speed);
        double norm = I0Bessel.value(KAISER_BETA);
        // At 2x the cutoff is 0.5 and half becomes ceil(8 / 0.5) = 16, so each output sample sums
        // up to 32 source samples; at or below 1x the cutoff is 1 and half is 8.
        int half = (int) Math.ceil(TAPS / cutoff);
        for (int i = 0; i < length; i++) {
            // Output sample i reads the source at from + i * speed, which can be a fractional
            // position between two samples.
            double position = from + i * (double) speed;
            int center = (int) position;
            double sum = 0;
            for (int k = center - half + 1; k <= center + half; k++) {
                // Samples outside the selected range are left out, so audio beyond the cut does
                // not leak into the edges.
                if (k < from || k >= to) {
                    continue;
                }
                double x = (k - position) * cutoff;
                double ratio = (k - position) / half;
                // Taps at or beyond the window's edge have zero weight and are skipped.
                if (Math.abs(ratio) >= 1) {
                    continue;
                }
                double sinc = x == 0 ? 1 : Math.sin(Math.PI * x) / (Math.PI * x);
                // Each tap weighs the source sample by the scaled sinc and by the Kaiser window,
                // which is normalised to 1 at its centre.
                sum += pcm[k] * cutoff * sinc * I0Bessel.value(KAISER_BETA * Math.sqrt(1 - ratio * ratio)) / norm;
            }
            // Volume is applied after filtering, and the result is clamped to the 16-bit range, so
            // loud levels clip instead of wrapping.
            out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(sum * volume)));
        }
        return out;
    }

    private File writeWav(File target) throws IOException {
        File raw = new File(getCacheDir(), "edit.pcm");
        short[] samples = edited();
        // Little-endian 16-bit layout: the low byte comes first, then the high byte.
        byte[] bytes = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            bytes[2 * i] = (byte) samples[i];
            bytes[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        try (FileOutputStream out = new FileOutputStream(raw)) {
            out.write(bytes);
        }
        // The raw PCM goes through a cache file because the converter takes paths; it is described
        // as mono 16-bit at the merged sample rate.
        AudioEncodeUtil.convertPcm2Wav(raw.getPath(), target.getPath(), sampleRate, 1, 16);
        raw.delete();
        return target;
    }

    private void audition() {
        try {
            if (player != null) {
                player.release();
            }
            player = new MediaPlayer();
            // Every audition renders the current selection and levels again into the same cache
            // file before playing it.
            player.setDataSource(writeWav(new File(getCacheDir(), "audition.wav")).getPath());
            player.prepare();
            player.start();
            audioRange.post(follow);
        } catch (IOException e) {
            ToastUtil.showToast("试听失败");
        }
    }

    private void save() {
        String name = fileNameTv.getText().toString();
        if (name.isEmpty() || endMs <= startMs) {
            ToastUtil.showToast("请选择音频区间并填写文件名");
            return;
        }
        try {
            // Saved as the typed name plus .wav in the edit storage directory.
            writeWav(new File(FileUtils.getAudioEditStorageDirectory(), name + ".wav"));
        } catch (IOException e) {
            ToastUtil.showToast("保存失败");
            return;
        }
        // Posted only after the file was written; on failure the activity stays open.
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = 2;
        EventBus.getDefault().post(msg);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    /** 解码一个 WAV 或 MP3 文件接到末尾；采样率不同的按第一个文件的采样率重采样 */
    private void append(String path) throws IOException {
        byte[] data = FileUtils.readAll(new FileInputStream(path));
        int rate;
        short[] samples;
        // Treated as WAV when the first letters of the RIFF and WAVE markers match and the file is
        // longer than 44 bytes; the samples are taken to start right after a 44-byte header.
        if (data.length > 44 && data[0] == 'R' && data[1] == 'I' && data[8] == 'W') {
            // The sample rate sits at byte 24 and the channel count at byte 22 of that header,
            // both little-endian.
            rate = le(data, 24, 4);
            int channels = le(data, 22, 2);
            samples = new short[(data.length - 44) / 2 / channels];
            for (int i = 0; i < samples.length; i++) {
                // Only the first channel of each frame is read, so stereo input becomes mono; e.g.
                // with two channels, sample i comes from byte 44 + 4i.
                samples[i] = (short) le(data, 44 + i * 2 * channels, 2);
            }
        } else {
            // For MP3, the frame scan sizes the array as frames times samples per frame before the
            // decoder runs.
            int[] frames = mp3Frames(data);
            rate = frames[0];
            samples = new short[frames[1] * frames[2]];
            LameDecoder decoder = new LameDecoder(path);
            ByteBuffer buffer = ByteBuffer.allocate(frames[2] * 2);
            for (int f = 0; f < frames[1]; f++) {
                // Cleared before each decode, so a frame that yields fewer bytes leaves silence
                // rather than the previous frame's data.
                java.util.Arrays.fill(buffer.array(), (byte) 0);
                decoder.decode(buffer, true);
                for (int i = 0; i < frames[2]; i++) {
                    samples[f * frames[2] + i] = (short) le(buffer.array(), i * 2, 2);
                }
            }
            decoder.close();
        }
        if (sampleRate == 0) {
            sampleRate = rate;
        }
        // Mapping picks the nearest lower sample: e.g. 22050 samples at 22050 Hz joined to a 44100
        // Hz result become 44100 samples, with each source sample used twice.
        int length = (int) ((long) samples.length * sampleRate / rate);
        short[] joined = java.util.Arrays.copyOf(pcm, pcm.length + length);
        for (int i = 0; i < length; i++) {
            joined[pcm.length + i] = samples[(int) ((long) i * rate / sampleRate)];
        }
        pcm = joined;
    }

    private static int le(byte[] data, int offset, int size) {
        // Size 2 gives a sign-extended 16-bit value, e.g. bytes 0x34 0x12 give 0x1234 and 0xff
        // 0xff give -1; size 4 builds a 32-bit int whose top byte keeps its sign.
        return size == 2 ? (short) ((data[offset] & 0xff) | (data[offset + 1] << 8))
                : (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16 | data[offset + 3] << 24;
    }

    /**
     * Row 0 is used for version 3 and row 1 for the other versions, indexed by the 4-bit bitrate
     * field; an index of 0 gives 0, and that header is skipped.
     */
    private static final int[][] BITRATES = {
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
    /**
     * Indexed by the 2-bit rate field; the scan rejects index 3.
     */
    private static final int[] RATES = {44100, 48000, 32000};

    /** 读 MP3 帧头：{采样率, 帧数, 每帧采样数} */
    private static int[] mp3Frames(byte[] data) {
        int offset = 0;
        // An ID3 tag is skipped using its four size bytes, each of which carries 7 bits, plus the
        // tag's 10-byte header.
        if (data.length > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            offset = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
        }
        int rate = 0;
        int frames = 0;
        int perFrame = 1152;
        while (offset + 4 <= data.length) {
            // Slides forward one byte at a time until 11 set sync bits are found.
            if ((data[offset] & 0xff) != 0xff || (data[offset + 1] & 0xe0) != 0xe0) {
                offset++;
                continue;
            }
            int version = (data[offset + 1] >> 3) & 3; // 3: MPEG1, 2: MPEG2, 0: MPEG2.5
            int bitrate = BITRATES[version == 3 ? 0 : 1][(data[offset + 2] >> 4) & 0xf] * 1000;
            int rateIndex = (data[offset + 2] >> 2) & 3;
            // Headers with a zero bitrate, rate index 3 or version 1 are treated as false syncs,
            // and the scan moves on by one byte.
            if (bitrate == 0 || rateIndex == 3 || version == 1) {
                offset++;
                continue;
            }
            // Version 2 halves the base rate and version 0 quarters it, e.g. index 0 gives 44100,
            // 22050 or 11025.
            rate = RATES[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            perFrame = version == 3 ? 1152 : 576;
            // Jumps to the next frame by perFrame / 8 * bitrate / rate plus the padding bit, e.g.
            // version 3 at 128000 bps and 44100 Hz gives 144 * 128000 / 44100 = 417 bytes, or 418
            // with padding.
            offset += perFrame / 8 * bitrate / rate + ((data[offset + 2] >> 1) & 1);
            frames++;
        }
        // The rate and frame size come from the last valid header; when no valid header is found,
        // the rate stays 0.
        return new int[]{rate, frames, perFrame};
    }
}
