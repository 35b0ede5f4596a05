// Plain stand-in for the iFlytek speech SDK (com.iflytek.cloud, a cloud speech service, not served).
package com.iflytek.cloud;

public class RecognizerResult {
    private final String text;

    public RecognizerResult(String text) {
        this.text = text;
    }

    public String getResultString() {
        return text;
    }
}
