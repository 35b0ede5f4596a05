/*
 * Listener given a section and a sku when a file is selected.
 */
package com.velrivex.voice.ui.adapter;

public interface SelectFileCallback {

    void onSelected(int section, int sku);
}
