/*
 * Drives the chat page from start to teardown. onCreate builds the views, initialises the SDK with
 * APP_KEY and registers this page for new-message events, send results and incoming calls, then
 * logs in and requests service on a background thread. When service arrives, onServiced records
 * the session, loads its cache and conversation, fills the message list and enables the video
 * call; until then sessionId is null and sending does nothing. onResume and onPause keep the
 * chat-page flags that readAll depends on, and onDestroy undoes each registration.
 */
package com.quavenia.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavenia.im.callback.JXEventListner;
import com.quavenia.im.chat.common.entity.JXCommonQuestion;
import com.quavenia.im.chat.common.entity.JXTraderConfig;
import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.common.message.TextMessage;
import com.quavenia.im.chat.manager.JXEventNotifier;
import com.quavenia.im.chat.manager.JXImManager;
import com.quavenia.im.chat.manager.JXMcsUserManager;
import com.quavenia.im.chat.mcs.entity.McsCache;
import com.quavenia.im.exception.JXException;
import com.quavenia.im.kurento.JXVisitorCallManager;
import com.quavenia.im.kurento.listener.JXCallListener;
import com.quavenia.im.util.log.JXLog;
import com.quavenia.ui.JXUiHelper;
import com.quavenia.ui.R;
import com.quavenia.ui.listeners.JXDemoMessageListener;
import com.quavenia.ui.presenter.JXChatPresenter;
import com.quavenia.ui.service.JXNotifyManager;
import com.quavenia.ui.utils.JXCommonUtils;
import com.quavenia.ui.view.adapter.JXCommonQuestionListAdapter;
import com.quavenia.ui.view.adapter.JXInputAssociationAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the customer-service chat: initialises the SDK, logs the visitor in, asks for service
 * (for the trader config's organisation, or the one in EXTRA_SUBORG_ID_KEY) and shows the
 * conversation.
 */
public class JXInitActivity extends JXBaseActivity implements View.OnClickListener, JXEventListner, JXDemoMessageListener {
    /**
     * Intent extra naming the suborganisation to serve; when it is absent, onCreate falls back to
     * the trader config's suborganisation.
     */
    public static final String EXTRA_SUBORG_ID_KEY = "EXTRA_SUBORG_ID_KEY";
    /** this app's key on the customer-service server */
    public static final String APP_KEY = "velrivex_voice";
    /**
     * Shared by the page's own call button and the answered incoming call, so onActivityResult
     * logs the duration for both.
     */
    private static final int CALL_REQUEST_CODE = 11;
    private static final String Tag = "JXInitActivity";

    private TextView mTitleTv;
    private TextView mStateTv;
    private EditText mInputEt;
    private Button mVideoCallBtn;
    private ListView mQuestionLV;
    private ListView mAssociationLV;
    private ArrayAdapter<String> mMessageAdapter;
    private JXInputAssociationAdapter mAssociationAdapter;
    /**
     * Starts as the extra or config value and is replaced by the session cache's value once
     * service is granted; every message filter on this page compares against it.
     */
    private String suborgId;
    /**
     * Null until the server grants service; both sending and readAll wait on it.
     */
    private String sessionId;
    private McsCache mcsCache;
    /**
     * Written by onResume and onPause and read inside a UI-thread runnable, so every access
     * happens on the main thread.
     */
    private boolean resumed;

    /**
     * JXNotifyManager opens calls only away from the chat page; here the page itself answers the
     * agent's call.
     */
    private final JXCallListener callListener = new JXCallListener() {
        @Override
        public void onError(int reason) {
        }

        @Override
        public void onStateChanged(int statusCode) {
        }

        @Override
        public void onIncomingCall(String agentNickName) {
            // The resumed check runs on the UI thread; when the page is not in front, the call is
            // not opened here.
            runOnUiThread(() -> {
                if (resumed) {
                    startActivityForResult(new Intent(JXInitActivity.this, JXCallActivity.class)
                            .putExtra(JXCallActivity.EXTRA_INCOMMING_AGENT, agentNickName), CALL_REQUEST_CODE);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jx_activity_chat);
        mTitleTv = (TextView) findViewById(R.id.tv_actionTitle);
        mStateTv = (TextView) findViewById(R.id.tv_state);
        mInputEt = (EditText) findViewById(R.id.et_input);
        mVideoCallBtn = (Button) findViewById(R.id.btn_video_call);
        mQuestionLV = (ListView) findViewById(R.id.lv_common_questions);
        mAssociationLV = (ListView) findViewById(R.id.lv_input_association);
        ListView messageLV = (ListView) findViewById(R.id.lv_messages);
        mMessageAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        messageLV.setAdapter(mMessageAdapter);
        mAssociationAdapter = new JXInputAssociationAdapter(this, new ArrayList<String>());
        mAssociationLV.setAdapter(mAssociationAdapter);
        // Picking a suggestion copies it into the input with the caret at the end; the text
        // watcher then fires and, since exact matches are excluded, the suggestion list hides
        // itself.
        mAssociationLV.setOnItemClickListener((parent, view, position, id) -> {
            mInputEt.setText(mAssociationAdapter.getItem(position));
            mInputEt.setSelection(mInputEt.length());
        });
        findViewById(R.id.iv_left).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        findViewById(R.id.btn_conversations).setOnClickListener(this);
        mVideoCallBtn.setOnClickListener(this);
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showAssociation(s.toString().trim());
            }
        });

        JXImManager.getInstance().init(this, APP_KEY);
        JXNotifyManager.getInstance().setApplicationContext(getApplicationContext());
        JXNotifyManager.getInstance().addMessageListener(this);
        JXImManager.Message.getInstance().registerEventListener(this);
        JXVisitorCallManager.getInstance().addCallListener(callListener);

        suborgId = getIntent().getStringExtra(EXTRA_SUBORG_ID_KEY);
        JXTraderConfig traderConfig = JXImManager.Config.getInstance().getTraderConfig();
        // The intent extra wins; the trader config is used only when no extra was passed and a
        // config exists, so suborgId can still be null here.
        if (suborgId == null && traderConfig != null) {
            suborgId = traderConfig.getSuborgId();
        }
        // Login and the service request run off the main thread; each outcome is posted back with
        // runOnUiThread because views may only be changed there.
        new Thread(() -> {
            try {
                JXImManager.McsUser.getInstance().login();
                String id = JXImManager.McsUser.getInstance().requestCustomerService(suborgId);
                runOnUiThread(() -> onServiced(id));
            } catch (JXException e) {
                JXLog.e("[JXInitActivity] no service", e);
                runOnUiThread(() -> mStateTv.setText("连接客服失败，请稍后重试"));
            }
        }).start();
    }

    /**
     * Shows the conversation of the session the server gave.
     */
    private void onServiced(String id) {
        // The page may have been closed while the request was pending, in which case nothing is
        // shown.
        if (isFinishing()) {
            return;
        }
        sessionId = id;
        // The session id is turned into a room JID, and that room's cache holds the
        // suborganisation, agent nickname and common questions used below.
        mcsCache = JXMcsUserManager.getInstance().getCacheByRoomJID(JXMcsUserManager.getInstance().getJidFromSessionID(id));
        suborgId = mcsCache.suborgId;
        // Keeping JXUiHelper's suborganisation equal to this one is what lets readAll clear the
        // unread count.
        JXUiHelper.getInstance().setSuborgId(suborgId);
        JXConversation conversation = JXImManager.Conversation.getInstance().getConversation(suborgId, JXMessage.ChatType.CUSTOMER_SERVICE);
        mTitleTv.setText(conversation.getSubject());
        mStateTv.setText("已连接客服：" + mcsCache.agentNickName);
        mVideoCallBtn.setEnabled(true);
        for (JXMessage message : JXImManager.Message.getInstance().getMessages(suborgId)) {
            mMessageAdapter.add(line(message));
        }
        // The common-question list appears only when the feature is on and the cache has
        // questions; otherwise it stays as it was.
        if (JXUiHelper.getInstance().isUseCommonQuestion() && !mcsCache.commonQuestions.isEmpty()) {
            mQuestionLV.setAdapter(new JXCommonQuestionListAdapter(this, mcsCache.commonQuestions, new JXChatPresenter(this)));
            mQuestionLV.setVisibility(View.VISIBLE);
        }
        readAll();
    }

    private String line(JXMessage message) {
        // Every message passed here must be a TextMessage, because the content is read through an
        // unchecked cast; a null sender gets a fixed label instead of a name.
        return (message.getFrom() == null ? "我" : message.getFrom()) + "：" + ((TextMessage) message).getContent();
    }

    /**
     * The conversation's messages count as read while this page shows them.
     */
    private void readAll() {
        JXConversation conversation = JXImManager.Conversation.getInstance().getConversation(suborgId, JXMessage.ChatType.CUSTOMER_SERVICE);
        // All four conditions must hold: a session exists, onResume has set the chat-page flag,
        // JXUiHelper shows this suborganisation, and the conversation exists. After onPause, for
        // example, the flag is false and the unread count is left as it is.
        if (sessionId != null && JXUiHelper.getInstance().isChatPage() && suborgId.equals(JXUiHelper.getInstance().getSuborgId())
                && conversation != null) {
            conversation.updateUnreadCount(0);
        }
    }

    /**
     * The common questions that contain what the visitor types.
     */
    private void showAssociation(String text) {
        List<String> questions = new ArrayList<>();
        // No cache or empty input gives an empty list, which hides the suggestions.
        if (mcsCache != null && !TextUtils.isEmpty(text)) {
            for (JXCommonQuestion question : mcsCache.commonQuestions) {
                // A substring match that skips the exact match: typing "refund" lists "how to
                // refund", but typing "how to refund" in full lists nothing.
                if (question.getQuestion().contains(text) && !question.getQuestion().equals(text)) {
                    questions.add(question.getQuestion());
                }
            }
        }
        mAssociationAdapter.refreshMessageList(questions);
        mAssociationLV.setVisibility(questions.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_left) {
            finish();
        } else if (id == R.id.btn_send) {
            String text = mInputEt.getText().toString().trim();
            // Ignored until a session exists, or when the trimmed text is empty; the sent text is
            // added to the list later, in onSuccess, not here.
            if (sessionId != null && !text.isEmpty()) {
                mInputEt.setText("");
                JXImManager.Message.getInstance().sendMessage(new TextMessage(suborgId, text));
            }
        } else if (id == R.id.btn_conversations) {
            startActivity(new Intent(this, JXConversationActivity.class));
        } else if (id == R.id.btn_video_call) {
            startActivityForResult(new Intent(this, JXCallActivity.class).putExtra(JXCallActivity.EXTRA_SESSIONID, sessionId), CALL_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful call that returns data adds a line; the duration string comes from the
        // call page's result extra.
        if (requestCode == CALL_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            mMessageAdapter.add("视频通话，通话时长 " + data.getStringExtra("duration"));
        }
    }

    @Override
    public void onEvent(JXEventNotifier eventNotifier) {
        // The data is cast before the event type is checked, so every event delivered here must
        // carry a JXMessage or null.
        JXMessage message = (JXMessage) eventNotifier.getData();
        // Only new messages for this page's suborganisation are shown, and each one is marked read
        // straight away when readAll's conditions hold.
        if (eventNotifier.getEvent() == JXEventNotifier.Event.MESSAGE_NEW && message.getSuborgId().equals(suborgId)) {
            runOnUiThread(() -> {
                mMessageAdapter.add(line(message));
                readAll();
            });
        }
    }

    @Override
    public void onSuccess(JXMessage message) {
        // A sent message joins the list only once the SDK reports success, and only for this
        // suborganisation.
        if (message.getSuborgId().equals(suborgId)) {
            runOnUiThread(() -> mMessageAdapter.add(line(message)));
        }
    }

    @Override
    public void onError(JXMessage message, int errCode, String reason) {
        runOnUiThread(() -> JXCommonUtils.showToast(this, "发送失败：" + reason));
    }

    @Override
    public void onTransfered(JXMessage message, long complete, long total) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        JXUiHelper.getInstance().setChatPage(true);
        // Before any suborganisation is known, JXUiHelper gets an empty string rather than null.
        JXUiHelper.getInstance().setSuborgId(suborgId == null ? "" : suborgId);
        readAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Clearing the flag stops readAll from marking messages read while the page is hidden.
        JXUiHelper.getInstance().setChatPage(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JXImManager.Message.getInstance().removeEventListener(this);
        JXNotifyManager.getInstance().removeMessageListener(this);
        JXVisitorCallManager.getInstance().removeCallListener(callListener);
        JXLog.d(JXLog.Module.mcs, Tag, "onDestroy", "chat closed");
    }
}
