/*
 * Listener asked to edit the nickname of one VoiceWxBean.
 */
package com.velrivex.voice.ui.adapter;

import com.velrivex.voice.bean.VoiceWxBean;

public interface EditNickNameCallback {

    void editNickName(VoiceWxBean musicBean);
}
