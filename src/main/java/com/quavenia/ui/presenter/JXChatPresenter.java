/*
 * Keeps the context given at construction and uses its clipboard service to place a message's text
 * on the clipboard as plain text, under the label "message".
 */
package com.quavenia.ui.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Actions of the chat page on its messages.
 */
public class JXChatPresenter {
    private final Context context;

    public JXChatPresenter(Context context) {
        this.context = context;
    }

    public void copyTextMessage(String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("message", text));
    }
}
