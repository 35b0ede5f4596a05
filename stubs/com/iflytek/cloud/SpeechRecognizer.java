// Plain stand-in for the iFlytek speech SDK (com.iflytek.cloud, a cloud speech service, not served).
// Recognition of written audio: the tone code (see ToneCode) is read back into text on stopListening.
package com.iflytek.cloud;

import android.content.Context;

import java.io.ByteArrayOutputStream;

public class SpeechRecognizer {
    private ByteArrayOutputStream audio;
    private RecognizerListener listener;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (listener != null) {
            listener.onInit(0);
        }
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        audio = new ByteArrayOutputStream();
        listener.onBeginOfSpeech();
        return 0;
    }

    public int writeAudio(byte[] data, int offset, int length) {
        audio.write(data, offset, length);
        return 0;
    }

    public void stopListening() {
        listener.onEndOfSpeech();
        listener.onResult(new RecognizerResult(ToneCode.decode(audio.toByteArray())), true);
    }
}
