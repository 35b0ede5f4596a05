/*
 * Listener for two click kinds on a VoiceWxBean row: a header click and a menu click.
 */
package com.velrivex.voice.ui.adapter;

import com.velrivex.voice.bean.VoiceWxBean;

public interface AdapterMenuCallback {

    void onClickHeader(VoiceWxBean bean);

    void onClickMenu(VoiceWxBean bean);
}
