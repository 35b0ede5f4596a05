/*
 * Callback interface with one method taking a URL string and a title.
 */
package com.velrivex.voice.ui.activity;

interface SharedCallback {
    void onShared(String mURL, String title);
}
