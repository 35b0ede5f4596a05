/*
 * Listener for row menu actions; VoiceCreationSection calls deleteFile and cutFile with the row's
 * position.
 */
package com.velrivex.voice.ui.adapter;

public interface MenuFileCallback {

    void deleteFile(int position);

    void cutFile(int position);
}
