/*
 * Listener VoiceCreationSection uses to report the playing row and its progress-bar width in
 * pixels.
 */
package com.velrivex.voice.ui.adapter;

public interface PlayerStatusCallback {

    void refreshStatus(int position, boolean byUser);

    void refreshValue(int position, boolean isRunning, int value);
}
