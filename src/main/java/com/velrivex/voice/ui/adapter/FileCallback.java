/*
 * Listener for per-section selection events: checked counts, checkbox state, the selected list as
 * a raw List, an overall count and a link action.
 */
package com.velrivex.voice.ui.adapter;

import java.util.List;

public interface FileCallback {

    void onTotalChecked(int section, int count);

    void onCheckbox(int section, boolean isChecked);

    void onSelectedList(int section, List musicBeanList);

    void onTotalCount(int count);

    void onLink(int section);
}
