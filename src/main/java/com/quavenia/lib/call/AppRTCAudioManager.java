/*
 * Switches the device audio into voice-communication mode for a call and routes the output by
 * headset state. start() saves the mode, speakerphone and mute settings, takes transient audio
 * focus and registers a headset-plug receiver. Each plug event reruns the routing and reports the
 * result to the listener. stop() unregisters the receiver and writes the saved settings back. The
 * running flag makes a repeated start or stop call do nothing.
 */
package com.quavenia.lib.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.util.EnumSet;
import java.util.Set;

/**
 * Audio routing of a call: speaker phone, wired headset or earpiece, and the microphone mute.
 * start() puts the device in communication mode and stop() gives back what it found.
 */
public class AppRTCAudioManager {
    public enum AudioDevice {
        SPEAKER_PHONE,
        WIRED_HEADSET,
        EARPIECE,
        NONE
    }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final Context context;
    private final AudioManager audioManager;
    private AudioManagerEvents audioManagerEvents;
    private AudioDevice defaultAudioDevice = AudioDevice.SPEAKER_PHONE;
    private AudioDevice selectedAudioDevice = AudioDevice.NONE;
    private boolean running;
    /**
     * These three are captured in start before anything is changed, and stop writes them back.
     */
    private int savedAudioMode;
    private boolean savedIsSpeakerPhoneOn;
    private boolean savedIsMicrophoneMute;
    private final BroadcastReceiver wiredHeadsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a state extra of 1 counts as plugged; a missing extra reads as 0, which counts
            // as unplugged.
            updateAudioDeviceState(intent.getIntExtra("state", 0) == 1);
        }
    };

    private AppRTCAudioManager(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context);
    }

    /**
     * The listener is stored before the first routing update, so it receives the initial device
     * choice.
     */
    public void start(AudioManagerEvents audioManagerEvents) {
        if (running) {
            return;
        }
        running = true;
        this.audioManagerEvents = audioManagerEvents;
        // Saving must come before the setMode and setMicrophoneMute calls below, or stop would
        // restore the call settings instead of the originals.
        savedAudioMode = audioManager.getMode();
        savedIsSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
        savedIsMicrophoneMute = audioManager.isMicrophoneMute();
        audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        setMicrophoneMute(false);
        updateAudioDeviceState(audioManager.isWiredHeadsetOn());
        context.registerReceiver(wiredHeadsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        // The receiver is unregistered first, so plug events stop re-routing audio while the saved
        // settings are restored.
        context.unregisterReceiver(wiredHeadsetReceiver);
        setSpeakerphoneOn(savedIsSpeakerPhoneOn);
        setMicrophoneMute(savedIsMicrophoneMute);
        audioManager.setMode(savedAudioMode);
        audioManager.abandonAudioFocus(null);
        audioManagerEvents = null;
    }

    /**
     * The new default takes effect at the next routing update, which happens at start or at the
     * next headset event.
     */
    public void setDefaultAudioDevice(AudioDevice defaultDevice) {
        this.defaultAudioDevice = defaultDevice;
    }

    public AudioDevice getSelectedAudioDevice() {
        return selectedAudioDevice;
    }

    /**
     * Writes only when the requested state differs from the current one.
     */
    public void setSpeakerphoneOn(boolean on) {
        if (audioManager.isSpeakerphoneOn() != on) {
            audioManager.setSpeakerphoneOn(on);
        }
    }

    public void setMicrophoneMute(boolean on) {
        if (audioManager.isMicrophoneMute() != on) {
            audioManager.setMicrophoneMute(on);
        }
    }

    /**
     * A plugged headset takes the sound; without one the default device does.
     */
    private void updateAudioDeviceState(boolean hasWiredHeadset) {
        // For example, with no headset and the default SPEAKER_PHONE, available is {SPEAKER_PHONE,
        // EARPIECE}, the selected device is SPEAKER_PHONE and the speakerphone goes on. With the
        // default EARPIECE, the speakerphone goes off.
        Set<AudioDevice> available = EnumSet.of(AudioDevice.SPEAKER_PHONE);
        available.add(hasWiredHeadset ? AudioDevice.WIRED_HEADSET : AudioDevice.EARPIECE);
        selectedAudioDevice = hasWiredHeadset ? AudioDevice.WIRED_HEADSET : defaultAudioDevice;
        setSpeakerphoneOn(selectedAudioDevice == AudioDevice.SPEAKER_PHONE);
        if (audioManagerEvents != null) {
            audioManagerEvents.onAudioDeviceChanged(selectedAudioDevice, available);
        }
    }
}
