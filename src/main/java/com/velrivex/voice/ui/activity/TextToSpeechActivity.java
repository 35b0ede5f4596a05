/*
 * Turns typed text into speech with a SpeechSynthesizer, stores each result as a WAV file, and
 * shows the recordings newest first in a RecyclerView whose adapter can play them or share one
 * through the WeChat open SDK. A tap on the convert button passes several guards; then setParam
 * picks a fresh PCM path and synthesizeToUri starts the job. Stream events of type 21001 append
 * audio chunks to container. onCompleted then copies them through writeToFile into memFile, saves
 * the PCM, converts it to WAV, inserts it at the top of list and plays it. container, memFile and
 * mTotalSize carry one job's state between these callbacks and are reset after each job, so
 * setParam must run before every synthesis.
 */
package com.velrivex.voice.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.MemoryFile;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.msc.util.FileUtil;
import com.iflytek.cloud.msc.util.log.DebugLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.velrivex.voice.MyApplication;
import com.velrivex.voice.R;
import com.velrivex.voice.baidu.Auth;
import com.velrivex.voice.bean.VoicecreationBean;
import com.velrivex.voice.ui.adapter.ItemClickCallback;
import com.velrivex.voice.utils.AudioEncodeUtil;
import com.velrivex.voice.utils.CommonFunction;
import com.velrivex.voice.utils.DialogUtils;
import com.velrivex.voice.utils.FileUtils;
import com.velrivex.voice.utils.ProgressUtils;
import com.velrivex.voice.utils.SPUtils;
import com.velrivex.voice.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class TextToSpeechActivity extends BaseActivity {

    private static final String TAG = "TextToSpeechActivity";

    /**
     * Created in onCreate on the main thread with the no-argument constructor, so it runs on the
     * main looper and passes every message to handle.
     */
    protected Handler mainHandler;

    protected String appId;

    protected String sn;

    protected String appKey;

    protected String secretKey;

    // 云端发音人名称列表
    private String[] mCloudVoicersEntries;
    /**
     * Filled from R.array.voicer_cloud_values in onCreate, next to the entries array; both stay
     * null if the auth check fails.
     */
    private String[] mCloudVoicersValue;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.trans_btn)
    Button transBtn;
    @BindView(R.id.edit_bg)
    ConstraintLayout editBg;

    /**
     * The same list object handed to AudioAdapter in onCreate; new recordings go in at index 0
     * before the adapter is notified, so position 0 is the latest insertion.
     */
    private List<VoicecreationBean> list = new ArrayList<>();

    private AudioAdapter audioAdapter;

    //合成对象.
    private SpeechSynthesizer mTts;

    /**
     * Picks the branch in setParam: "cloud" sets voice, speed, pitch, volume and the stream-data
     * flag, and any other value asks for the local engine with an empty voice.
     */
    private String mEngineType = "cloud";

    /**
     * Sent as voice_name in the cloud branch of setParam.
     */
    private String voicer = "xiaoyan";

    // 实时音频流缓存
    private Vector<byte[]> container = new Vector<byte[]>();

    private boolean isTransforming;

    /**
     * File name part of savedFilePath, such as "name.pcm"; onCompleted takes the text before its
     * first dot to build the WAV name.
     */
    private String savedFileName;

    /**
     * Full PCM path set by setParam; it is both the synthesizer's audio path and the name given to
     * memFile, and onCompleted saves the PCM here.
     */
    private String savedFilePath;

    /**
     * Bytes written to memFile so far; writeToFile also uses it as the write offset, so it must
     * return to 0 before a new job or the next job's audio would land after the old bytes.
     */
    public volatile long mTotalSize = 0;

    /**
     * Created lazily by writeToFile with room for 1,920,000 bytes, which at the 16000 Hz, mono,
     * 16-bit format given to convertPcm2Wav is 1,920,000 / 32,000 = 60 seconds of audio.
     */
    MemoryFile memFile;

    /**
     * Pauses the adapter's player so playback stops when the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (audioAdapter != null) {
            audioAdapter.pausePlayer();
        }
    }

    /**
     * The list and handler are set up before the auth check, so the screen still shows its list if
     * the check fails; a failure returns early and leaves mTts and the voice arrays null.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_tts);
        ButterKnife.bind(this);

        setTitle("文字转语音");

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(mLayoutManager);

        audioAdapter = new AudioAdapter(this, list);
        // Share taps from a list row arrive here with the file's path and name.
        audioAdapter.sharedCallback = new SharedCallback() {
            @Override
            public void onShared(String path, String name) {
                shareToWechat(path, name);
            }
        };
        audioAdapter.itemClickCallback = new ItemClickCallback() {
            @Override
            public void onClickItem(int position) {
            }
        };
        recyclerview.setAdapter(audioAdapter);

        mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handle(msg);
            }
        };

        // 鉴权
        try {
            // Auth.getInstance throws AuthCheckException when the check fails, and its message is
            // only logged.
            Auth.getInstance(this);
        } catch (Auth.AuthCheckException e) {
            Log.e(TAG, e.getMessage());
            return;
        }

        CommonFunction.showInput(editText, this);

        // 初始化合成对象
        mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);

        mCloudVoicersEntries = getResources().getStringArray(R.array.voicer_cloud_entries);
        mCloudVoicersValue = getResources().getStringArray(R.array.voicer_cloud_values);
    }

    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            ToastUtil.showToast("开始播放");
        }

        @Override
        public void onSpeakPaused() {
            ToastUtil.showToast("暂停播放");
        }

        @Override
        public void onSpeakResumed() {
            ToastUtil.showToast("继续播放");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度
            Log.e("MscSpeechLog_", "percent =" + percent);
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
            Log.e("MscSpeechLog_", "percent =" + percent);
        }

        // On success, writes the buffered stream chunks into memFile and saves them as PCM at
        // savedFilePath. It then converts the PCM to WAV, adds it on top and plays it. Audio that
        // does not fit memFile is not saved.
        @Override
        public void onCompleted(SpeechError error) {
            System.out.println("oncompleted");
            if (error == null) {
                DebugLog.LogD("播放完成," + container.size());

                try {
                    // Chunks are written in arrival order, each at the offset left by the one
                    // before, so the PCM keeps the stream's order.
                    for (int i = 0; i < container.size(); i++) {
                        writeToFile(container.get(i));
                    }
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                    mTotalSize = 0;
                    container = new Vector<byte[]>();
                    memFile = null;
                    ProgressUtils.hideProgress();
                    ToastUtil.showToast("转换失败，文字过长");
                    return;
                }
                // Writes the first mTotalSize bytes of memFile to savedFilePath; the job state is
                // cleared right after for the next run.
                FileUtil.saveFile(memFile, mTotalSize, savedFilePath);
                mTotalSize = 0;
                container = new Vector<byte[]>();
                memFile = null;
                //conver to wav
                String fileName = savedFileName.split("\\.")[0];
                String toName = fileName + ".wav";

                String saveWavePath = FileUtils.getTempAudioStorageDirectory() + File.separator + toName;
                // The WAV header is written for 16000 Hz, one channel and 16 bits per sample.
                AudioEncodeUtil.convertPcm2Wav(savedFilePath, saveWavePath, 16000, 1, 16);
                VoicecreationBean voicecreationBean = new VoicecreationBean();
                voicecreationBean.setName(toName);
                File file = new File(saveWavePath);
                voicecreationBean.setFile(file);
                voicecreationBean.setTime(FileUtils.getFileBuildTime(file));
                list.add(0, voicecreationBean);

                // The adapter refresh and playback of the new item at position 0 are posted to the
                // main thread.
                TextToSpeechActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressUtils.hideProgress();
                        audioAdapter.notifyDataSetChanged();
                        audioAdapter.playerLogic(0);
                    }
                });
                // Records a use under key 2, the same key onViewClicked checks before allowing
                // another conversion.
                SPUtils.setCurrentDateLimit(TextToSpeechActivity.this, 2);
            } else if (error != null) {
                // A synthesis error hides the progress dialog and shows the SDK's plain
                // description instead of saving anything.
                ProgressUtils.hideProgress();
                ToastUtil.showToast(error.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // 获取与云端的会话id
            if (20001 == eventType) {
                String sid = obj.getString("session_id");
                Log.d(TAG, "session id =" + sid);
            }

            //实时音频流输出参数
            if (21001 == eventType) {

                // Each chunk is kept whole; onCompleted writes them all out once synthesis ends.
                byte[] buf = obj.getByteArray("buffer");
                Log.e("MscSpeechLog_", "bufis =" + buf.length);

                container.add(buf);
            }
        }
    };

    /**
     * 初始化监听。
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "InitListener init() code = " + code);
            // Zero means the engine is ready; any other code is shown to the user so it can be
            // looked up.
            if (code != 0) {
                ToastUtil.showToast("初始化失败,错误码：" + code + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
            }
        }
    };

    /**
     * Null or empty chunks are skipped without moving the offset. memFile is opened on the first
     * real chunk with purging turned off, so the system cannot discard its pages. Each chunk is
     * written at offset mTotalSize, which then grows by its length. A chunk that would pass the
     * 1,920,000-byte capacity makes writeBytes throw, and onCompleted catches that.
     */
    private void writeToFile(byte[] data) throws IOException {
        if (data == null || data.length == 0)
            return;
        if (memFile == null) {
            Log.e("MscSpeechLog_", "ffffffffff");
            memFile = new MemoryFile(savedFilePath, 1920000);
            memFile.allowPurging(false);
        }
        memFile.writeBytes(data, 0, (int) mTotalSize, data.length);
        mTotalSize += data.length;
    }

    /**
     * Sends the WAV to a single chat. The file goes as a content URI from getFileUri with a 10 MB
     * size cap, the title is the given name, and the transaction id is the current time in
     * milliseconds. If the file is missing, getFileUri returns null and the request carries no
     * path.
     */
    public void shareToWechat(String path, String name) {
        WXFileObject fileObject = new WXFileObject();
        fileObject.setContentLengthLimit(10 * 1024 * 1024);
        fileObject.setFilePath(getFileUri(TextToSpeechActivity.this, new File(path)));

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = fileObject;
        msg.title = name;
        msg.messageExt = "wav";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;       //请求分享的场景类型

        MyApplication.getInstance().api.sendReq(req);
    }


    private static String getMimeType(String url) {
        String type = "*/*";
        if (url != null) {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            try {
                retr.setDataSource(url);
                type = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            } catch (IllegalStateException ex) {
            } catch (IllegalArgumentException ex) {
            } catch (RuntimeException ex) {
            }
        }
        return type;
    }

    /**
     * Wraps the file in a FileProvider URI under this app's authority and grants read access to
     * the com.tencent.mm package so the chat app can open it; returns null when the file is null
     * or absent.
     */
    public String getFileUri(Context context, File file) {
        if ((file != null) && file.exists()) {
            Uri uri = FileProvider.getUriForFile(context, "com.velrivex.voice.fileprovider", file);
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

            return uri.toString();
        }
        return null;
    }

    /**
     * Only messages with what 3 are handled, and obj must be a PCM path. The WAV name is the last
     * path segment up to its first dot, so "/dir/x.pcm" becomes "x.wav" in the temp audio folder.
     * From there the steps match onCompleted.
     */
    private void handle(Message message) {
        if (message.what == 3) {
            String saveWavePath = (String) message.obj;
            String fileName = saveWavePath.substring(saveWavePath.lastIndexOf("/") + 1, saveWavePath.length()).split("\\.")[0];
            String toName = fileName + ".wav";

            String saveWavePathTmp = FileUtils.getTempAudioStorageDirectory() + File.separator + toName;
            AudioEncodeUtil.convertPcm2Wav(saveWavePath, saveWavePathTmp, 16000, 1, 16);
            VoicecreationBean voicecreationBean = new VoicecreationBean();
            voicecreationBean.setName(toName);
            File file = new File(saveWavePathTmp);
            voicecreationBean.setFile(file);
            voicecreationBean.setTime(FileUtils.getFileBuildTime(file));
            list.add(0, voicecreationBean);

            TextToSpeechActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProgressUtils.hideProgress();
                    audioAdapter.notifyDataSetChanged();
                    audioAdapter.playerLogic(0);
                }
            });
            SPUtils.setCurrentDateLimit(TextToSpeechActivity.this, 2);
        }
    }

    /**
     * Releases the adapter's player together with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        audioAdapter.release();
    }

    /**
     * Logs nonzero SDK result codes with the calling method's name; zero counts as success and
     * logs nothing.
     */
    private void checkResult(int result, String method) {
        if (result != 0) {
            Log.i(TAG, "error code :" + result + " method:" + method);
        }
    }

    /**
     * The guards run in order and each returns early: the application's check1000Mill gate, the
     * daily limit under key 2 (which offers the login screen), text that is blank after trimming,
     * and a missing synthesizer. The untrimmed text is what gets synthesized.
     */
    @OnClick(R.id.trans_btn)
    public void onViewClicked() {
        if (!((MyApplication) getApplication()).check1000Mill()) {
            return;
        }
        if (!SPUtils.getCurrentDateLimit(this, 2)) {
            DialogUtils.showVisitLimitDialog(this, new DialogUtils.DialogUtilsCallback() {
                @Override
                public void onOkBtn() {
                    Intent intent = new Intent(TextToSpeechActivity.this, LoginActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onCancelBtn() {
                }
            });
            return;
        }
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            ToastUtil.showToast("请输入文字");
            return;
        }
        // Without authorization no synthesizer was created in onCreate.
        if (mTts == null) {
            ToastUtil.showToast("初始化失败");
            return;
        }
        ProgressUtils.showProgress(this, "转换中...");

        String text = editText.getText().toString();
        // setParam must come first because it sets savedFilePath, which writeToFile and
        // onCompleted use for this job.
        setParam();
        int code = mTts.synthesizeToUri(text, savedFilePath, mTtsListener);
        if (code != 0) {
            ProgressUtils.hideProgress();
            ToastUtil.showToast("语音合成失败,错误码: " + code + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
        }
        // The keyboard is hidden whether or not synthesis started.
        IBinder iBinder = editText.getWindowToken();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 参数设置
     */
    private void setParam() {
        // 清空参数
        mTts.setParameter("params", null);
        // 根据合成引擎设置相应参数
        if (mEngineType.equals("cloud")) {
            mTts.setParameter("engine_type", "cloud");
            // 设置在线合成发音人
            mTts.setParameter("voice_name", voicer);
            //设置合成语速
            mTts.setParameter("speed", "30");
            //设置合成音调
            mTts.setParameter("pitch", "50");
            //设置合成音量
            mTts.setParameter("volume", "50");
            //开启实时音频流回调
            mTts.setParameter("tts_data_notify", "1");
        } else {
            mTts.setParameter("engine_type", "local");
            // 设置本地合成发音人 voicer为空
            mTts.setParameter("voice_name", "");
            /**
             * 本地合成不设置语速、音调、音量
             */
        }
        //设置播放器音频流类型
        mTts.setParameter("stream_type", "30");
        //设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");

        // 设置音频保存路径，保存音频格式为pcm
        mTts.setParameter("audio_format", "pcm");
        // A new PCM path is built on every call from the temp audio folder and a name formatted
        // from the current time; name "n" gives "<dir>/n.pcm" and savedFileName "n.pcm", and the
        // same path goes to the synthesizer as tts_audio_path.
        String temAudioDir = FileUtils.getTempAudioStorageDirectory();
        String name = null;
        try {
            // If formatFileNameTime throws, name stays null and the path ends in "null.pcm".
            name = CommonFunction.formatFileNameTime(System.currentTimeMillis());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        savedFilePath = temAudioDir + "/" + name + ".pcm";
        savedFileName = name + ".pcm";
        mTts.setParameter("tts_audio_path", savedFilePath);
    }
}
