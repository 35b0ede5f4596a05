/*
 * Listener told that a section header checkbox changed; VoiceWxHeaderHolder calls it with its
 * group id.
 */
package com.velrivex.voice.ui.adapter;

public interface HeaderUpdateCallback {

    void headerCheckboxChanged(int section, boolean isChecked);
}
