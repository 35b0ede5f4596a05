/*
 * Listener given the adapter position of a clicked item.
 */
package com.velrivex.voice.ui.adapter;

public interface ItemClickCallback {

    void onClickItem(int position);
}
