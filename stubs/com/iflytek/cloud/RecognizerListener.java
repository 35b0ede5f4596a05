// Plain stand-in for the iFlytek speech SDK (com.iflytek.cloud, a cloud speech service, not served).
package com.iflytek.cloud;

public interface RecognizerListener {
    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult result, boolean isLast);
}
