/*
 * A bound service that decodes voice files on a background thread and stores each one's measured
 * duration. Clients bind through LocalBinder to get the service instance, set decodeFileCallback,
 * then call decodeFile with the files grouped in lists. Each file with no positive stored duration
 * is decoded by DecodeAMR and timed, and the result is saved through the application's GreenDao
 * session. Progress goes to the callback after the eighth decode and at the end, and setting
 * isStopDecode ends the run early.
 */
package com.velrivex.voice.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.aserbao.aserbaosandroid.functions.database.greenDao.db.DaoSession;
import com.velrivex.voice.MyApplication;
import com.velrivex.voice.bean.VoiceWxBean;
import com.velrivex.voice.bean.WXSecondBean;
import com.velrivex.voice.helper.DecodeAMR;
import com.velrivex.voice.utils.FileUtils;

import java.io.File;
import java.util.List;

public class DecodeService extends Service {
    private static final String TAG = "DecodeService";
    private LocalBinder binder = new LocalBinder();

    public boolean isStopDecode;    // 是否停止解析
    public boolean isThreadEnd;    // 当前是否解析完成

    public DecodeFileCallback decodeFileCallback;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * 以8个为单位，解析文件
     *
     * @param fileList 需要解析的数据
     */
    public void decodeFile(Activity activity, List<List<VoiceWxBean>> fileList) {
        // An empty outer list returns before any thread starts, so no callback fires and
        // isThreadEnd keeps its value.
        if (fileList.size() == 0) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int decodeSize = 0;
                // The cast needs the activity's application to be a MyApplication, or the thread
                // throws ClassCastException.
                DaoSession daoSession = ((MyApplication) activity.getApplication()).getDaoSession();
                for (List<VoiceWxBean> listFolder : fileList) {
                    for (VoiceWxBean file : listFolder) {
                        // Files that already have a positive duration are skipped and do not count
                        // toward decodeSize.
                        if (file.getSecondBean() == null || file.getSecondBean().getSecond() <= 0) {
                            DecodeAMR decodeAMR = new DecodeAMR(activity, file.file);
                            decodeAMR.decode(activity);
                            file.setMp3Path(file.file.getMp3Path());
                            // 保存到数据库中
                            WXSecondBean bean = new WXSecondBean();
                            bean.setArmPath(file.getArmPath());
                            bean.setSecond(FileUtils.getAmrDuration(new File(file.getMp3Path())));
                            file.setSecondBean(bean);
                            decodeSize++;
                            Log.i(TAG, "解析" + decodeSize + "条数据:" + System.currentTimeMillis());
                            daoSession.insertOrReplace(bean);
                            // This fires only when the count is exactly 8. With 20 decodes, the
                            // callback gets onDecode(8) here and later onDecodeFinish(20).
                            if (decodeSize == 8 && decodeFileCallback != null) {
                                decodeFileCallback.onDecode(decodeSize);
                            }
                            // The stop flag is checked only after a file has been decoded and
                            // saved. This return leaves isThreadEnd false and skips
                            // onDecodeFinish.
                            if (isStopDecode) {
                                // 停止解析
                                if (decodeFileCallback != null)
                                    decodeFileCallback.onStopDecode();
                                return;
                            }
                        }
                    }
                }
                isThreadEnd = true;
                // The end-of-run report is sent only when fewer than 8 were decoded; every run
                // that ends reports its finish.
                if (decodeSize < 8 && decodeFileCallback != null)
                    decodeFileCallback.onDecode(decodeSize);
                if (decodeFileCallback != null)
                    decodeFileCallback.onDecodeFinish(decodeSize);

            }
        }).start();
    }

    public interface DecodeFileCallback {
        void onDecode(int size);    // 以8个为单位，后台继续读取数据

        void onStopDecode();    // 停止解析

        void onDecodeFinish(int size);    // 当前全部解析完毕
    }

    /**
     * Returns the service object itself, so bound clients call decodeFile and set its fields
     * directly.
     */
    public class LocalBinder extends Binder {
        public DecodeService getService() {
            return DecodeService.this;
        }
    }


}
