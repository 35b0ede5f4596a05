package com.quavenia.ui.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quavenia.im.chat.common.message.JXConversation;

import java.util.List;

/**
 * One row per conversation: subject, logo and unread count.
 */
public class JXConversationAdatpter extends JXBasicAdapter<JXConversation, ListView> {
    public JXConversationAdatpter(Context context, List<JXConversation> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        throw new UnsupportedOperationException("Customer service: the com.quavenia SDK on Smack, its server stand-in, and the chat (About → 联系客服)");
    }
}
