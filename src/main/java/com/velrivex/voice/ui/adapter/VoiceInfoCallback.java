/*
 * Listener for the rename and info actions picked from a row's long-press menu, keyed by row
 * position.
 */
package com.velrivex.voice.ui.adapter;

public interface VoiceInfoCallback {


    void rename(int position);

    void showInfo(int position);
}
