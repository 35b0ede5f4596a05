package com.quavenia.ui.view;

import android.os.Bundle;

/**
 * Entry of the customer-service chat: initialises the SDK, logs the visitor in and shows the
 * conversation.
 */
public class JXInitActivity extends JXBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("Customer service: the com.quavenia SDK on Smack, its server stand-in, and the chat (About → 联系客服)");
    }
}
