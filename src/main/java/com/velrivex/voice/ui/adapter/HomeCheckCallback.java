/*
 * Listener given one boolean, isEdit, through onChecked.
 */
package com.velrivex.voice.ui.adapter;

public interface HomeCheckCallback {
    void onChecked(boolean isEdit);
}
