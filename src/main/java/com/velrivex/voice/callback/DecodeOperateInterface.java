package com.velrivex.voice.callback;

/**
 * Reports the progress and final outcome of one file decode to the caller.
 */
public interface DecodeOperateInterface {
    /**
     * /文件解压成功
     */
    void decodeSuccess();

    /**
     * 解压进度
     *
     * @param p 进度
     */
    void updateDecodeProgress(int p);

    /**
     * 文件解压失败
     */
    void decodeFail();

}
