/*
 * Listener told when playback completes and given the index that is playing.
 */
package com.velrivex.voice.ui.adapter;

public interface CompletePlayCallback {

    void onCompleteCallback();

    void onPlayerIdx(int idx);
}
