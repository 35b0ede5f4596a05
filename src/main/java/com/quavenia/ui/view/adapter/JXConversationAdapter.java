/*
 * Binds each JXConversation in the list to a row showing its subject and unread count, reusing the
 * rows the list view hands back.
 */
package com.quavenia.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.ui.R;

import java.util.List;

/**
 * One row per conversation: its subject and unread count.
 */
public class JXConversationAdapter extends JXBasicAdapter<JXConversation, ListView> {
    public JXConversationAdapter(Context context, List<JXConversation> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled row is offered.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.jx_conversation_item, parent, false);
        }
        JXConversation conversation = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_subject)).setText(conversation.getSubject());
        TextView unread = convertView.findViewById(R.id.tv_unread);
        unread.setText(String.valueOf(conversation.getUnreadCount()));
        // A count of 0 hides the badge; both text and visibility are set on every bind, so a
        // recycled row never keeps an earlier conversation's value.
        unread.setVisibility(conversation.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
