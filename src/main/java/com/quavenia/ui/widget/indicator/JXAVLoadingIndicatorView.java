/*
 * A progress bar that is always indeterminate once built from a layout; hide sets it to GONE, so
 * it takes no space rather than leaving a blank gap.
 */
package com.quavenia.ui.widget.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning indicator shown while a call connects.
 */
public class JXAVLoadingIndicatorView extends ProgressBar {
    public JXAVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
