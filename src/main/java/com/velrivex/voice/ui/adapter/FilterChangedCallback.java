/*
 * Listener given one no-argument notice that a filter has changed.
 */
package com.velrivex.voice.ui.adapter;

public interface FilterChangedCallback {

    void filterChanged();
}
