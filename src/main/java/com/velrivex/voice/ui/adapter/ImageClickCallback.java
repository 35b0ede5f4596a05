/*
 * Listener given the position of a clicked image.
 */
package com.velrivex.voice.ui.adapter;

public interface ImageClickCallback {

    void clickImageIdx(int position);
}
