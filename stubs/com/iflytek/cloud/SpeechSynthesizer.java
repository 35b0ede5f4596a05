// Plain stand-in for the iFlytek speech SDK (com.iflytek.cloud, a cloud speech service, not served).
// Synthesis delivers the tone code of the text (see ToneCode) through the listener's events: the
// session id (20001), the audio in buffers (21001, as with tts_data_notify), then onCompleted.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final Map<String, String> params = new HashMap<>();

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            listener.onInit(0);
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    /**
     * The uri argument is ignored and no file is written, unlike the iFlytek SDK, which saves the
     * synthesized audio to that path. Here the audio reaches the listener only as 21001 event
     * buffers of up to 6400 bytes. Values stored through setParameter never change the output.
     */
    public int synthesizeToUri(final String text, String uri, final SynthesizerListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final byte[] pcm = ToneCode.encode(text);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Bundle session = new Bundle();
                        session.putString("session_id", "tone-" + System.nanoTime());
                        listener.onEvent(20001, 0, 0, session);
                        for (int offset = 0; offset < pcm.length; offset += 6400) {
                            Bundle buffer = new Bundle();
                            buffer.putByteArray("buffer", Arrays.copyOfRange(pcm, offset, Math.min(pcm.length, offset + 6400)));
                            listener.onEvent(21001, 0, 0, buffer);
                            listener.onBufferProgress(Math.min(100, (offset + 6400) * 100 / pcm.length), 0, text.length(), null);
                        }
                        listener.onCompleted(null);
                    }
                });
            }
        }).start();
        return 0;
    }
}
