package com.quavenia.lib.call;

import android.content.Context;

import java.util.Set;

/**
 * Audio routing of a call: speaker phone, wired headset or earpiece, and the microphone mute.
 */
public class AppRTCAudioManager {
    private static final String ISSUE = "Customer service: video calls with the agent (JXCallActivity, the kurento package, com.quavenia.lib.call)";

    public enum AudioDevice {
        SPEAKER_PHONE,
        WIRED_HEADSET,
        EARPIECE,
        NONE
    }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    public static AppRTCAudioManager create(Context context) {
        throw new UnsupportedOperationException(ISSUE);
    }

    public void start(AudioManagerEvents audioManagerEvents) {
        throw new UnsupportedOperationException(ISSUE);
    }

    public void stop() {
        throw new UnsupportedOperationException(ISSUE);
    }

    public void setDefaultAudioDevice(AudioDevice defaultDevice) {
        throw new UnsupportedOperationException(ISSUE);
    }

    public AudioDevice getSelectedAudioDevice() {
        throw new UnsupportedOperationException(ISSUE);
    }

    public void setSpeakerphoneOn(boolean on) {
        throw new UnsupportedOperationException(ISSUE);
    }

    public void setMicrophoneMute(boolean on) {
        throw new UnsupportedOperationException(ISSUE);
    }
}
