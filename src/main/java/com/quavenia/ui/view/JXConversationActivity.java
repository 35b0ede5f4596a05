/*
 * Shows the customer-service conversations held in the local IM store as a list. initConversation
 * works out a username from values saved in the "mcs_config" preferences, or from an MD5 hash of
 * the configured cid, then opens that user's database and loads all conversations.
 * loadingConversations filters them to CUSTOMER_SERVICE chats, drops duplicates and binds them to
 * the adapter. refreshConversationList later refills the same list in place after returning from a
 * chat, on new-message events and on conversation-change callbacks. Tapping a row stores a trader
 * config built from that conversation and opens JXInitActivity.
 */
package com.quavenia.ui.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavenia.im.callback.JXEventListner;
import com.quavenia.im.chat.common.entity.JXTraderConfig;
import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.common.message.JXMessageAttribute;
import com.quavenia.im.chat.manager.JXConfigManager;
import com.quavenia.im.chat.manager.JXEventNotifier;
import com.quavenia.im.chat.manager.JXImManager;
import com.quavenia.im.util.JIDUtil;
import com.quavenia.im.util.log.JXLog;
import org.jivesoftware.smack.util.MD5;
import org.jivesoftware.smack.util.stringencoder.Base64;
import com.quavenia.ui.JXAccountHelper;
import com.quavenia.ui.JXUiHelper;
import com.quavenia.ui.R;
import com.quavenia.ui.view.adapter.JXConversationAdapter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 会话列表页面
 */
public class JXConversationActivity extends JXBaseActivity implements View.OnClickListener,JXEventListner ,
        JXUiHelper.OnConversationListener{
    private ImageView mbackImg;
    private ListView mConversationLV;
    private ProgressBar mloadingPB;
    private String Tag = "JXConversationActivity";
    private SharedPreferences sharedPreferences;
    /**
     * This exact list instance is backing data for mConversationAdapter. Refreshes clear and
     * refill it instead of replacing it, so the adapter keeps seeing the current contents.
     */
    private List<JXConversation> conversations;
    private JXConversationAdapter mConversationAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because it sets the layout. initConversation must also precede
        // loadingConversations, since the database has to be opened and loaded before the
        // conversations are read.
        super.onCreate(savedInstanceState);
        initView();//初始化布局
        initConversation();//初始化会话信息
        loadingConversations();//加载会话列表

        // This activity receives onConversationChanged callbacks until onDestroy clears the
        // listener.
        JXUiHelper.getInstance().setConversationListListener(this);

        //顶部toolbar的背景色
        if (JXUiHelper.getInstance().getmTitleBgColorId()!=-1){
            // A value of -1 means no custom colour or image is configured, and the layout's own
            // styling is kept.
            this.findViewById(R.id.rl_root).setBackgroundColor(getResources().getColor(JXUiHelper.getInstance().getmTitleBgColorId()));
        }
        //顶部toolbar的标题颜色
        if (JXUiHelper.getInstance().getmTitleTextColorResId()!=-1){
            ((TextView)this.findViewById(R.id.tv_actionTitle)).setTextColor(getResources().getColor(JXUiHelper.getInstance().getmTitleTextColorResId()));
        }
        //顶部toolbar的返回键logo
        if (JXUiHelper.getInstance().getmTitleLeftImgResId()!=-1){
            ((ImageView)this.findViewById(R.id.iv_left)).setImageResource(JXUiHelper.getInstance().getmTitleLeftImgResId());
        }
    }

    public void initView(){
        setContentView(R.layout.jx_activity_conversation);
        mbackImg = (ImageView)findViewById(R.id.iv_left);
        mConversationLV = (ListView)findViewById(R.id.lv_conversations);
        mloadingPB = (ProgressBar)findViewById(R.id.pb_loading);
        mbackImg.setOnClickListener(this);
        // Registered here and removed in onDestroy. Events arrive in onEvent.
        JXImManager.Message.getInstance().registerEventListener(this);
    }

    /**
     * 初始化会话信息
     */
    public void initConversation(){
        String username = null;
        sharedPreferences = this.getSharedPreferences("mcs_config",MODE_PRIVATE);
        sharedPreferences.edit();

        // When a customer cid is configured, the username comes either from a stored short token
        // or from the cid itself. Otherwise it comes from a stored username, and is used only when
        // an account flag was saved.
        if (JXAccountHelper.getCustomerConfigCid() != null) {
            JXLog.d(JXLog.Module.mcs,Tag, "initConversation", "cid not null , init by cid");
             //是否存在短token
            boolean hasAccount = sharedPreferences.getBoolean(JXImManager.getInstance().getAppKey() + "hasShortToken", false);
            //判断保存的cid 和 配置类中cid是否一致
            boolean isSameUser = sharedPreferences.getString(JXImManager.getInstance().getAppKey()+"mcs_cid", "jxtest123").equals(JXAccountHelper.getCustomerConfigCid());

            // The stored token is used only when a short-token flag exists and the saved cid
            // equals the configured one. In any other case the username is the MD5 hex of the
            // configured cid.
            if (hasAccount && isSameUser) {
                String encodeShortToken = sharedPreferences.getString(JXImManager.getInstance().getAppKey() + "_mcs_short_token", "");
                // Stored values are Base64 text. Each is decoded, then the prefix is stripped by
                // JIDUtil to give the bare username.
                username = JIDUtil.getUsernameFromPrefixName(Base64.decodeToString(encodeShortToken));
            } else {
                username = MD5.hex(JXAccountHelper.getCustomerConfigCid());
            }
        } else {
            JXLog.d(JXLog.Module.mcs,Tag, "initConversation", "cid is null , init normal");
            boolean hasAccount = sharedPreferences.getBoolean(JXConfigManager.getInstance().getAppKey() + "hasAccount", false);
            if (hasAccount) {
                String encodeUsername = sharedPreferences.getString(JXConfigManager.getInstance().getAppKey() + "_mcs_username", "");
                username = JIDUtil.getUsernameFromPrefixName(Base64.decodeToString(encodeUsername));
                String encodePassword = sharedPreferences.getString(JXImManager.getInstance().getAppKey() + "_mcs_password", "");
                JIDUtil.getUsernameFromPrefixName(Base64.decodeToString(encodePassword));
            }
        }

        // With no username resolved, no database is opened and nothing is loaded, so the list
        // shows whatever getAllConversations returns.
        if (!TextUtils.isEmpty(username)){
            JXImManager.McsUser.getInstance().initDbWithUsername(username);
            JXImManager.Conversation.getInstance().loadAllConversations();
        }
    }

    /**
     * 加载会话并显示到列表
     */
    public void loadingConversations(){
        final List<JXConversation> allConversations = JXImManager.Conversation.getInstance().getAllConversations();
        JXLog.d(JXLog.Module.mcs,Tag,"loadingConversations","conversation = "+allConversations);
        conversations = new ArrayList<>();
        //目前只显示客服会话
        List<JXConversation> templist = new ArrayList<>();
        for(JXConversation conversation : allConversations){
            // Only CUSTOMER_SERVICE conversations are kept; every other chat type is dropped.
            if (conversation.getChatType() == JXMessage.ChatType.CUSTOMER_SERVICE){
                templist.add(conversation);
            }
        }

        // 集合去重
        LinkedHashSet<JXConversation> set  = new LinkedHashSet<>(templist.size());
        set.addAll(templist);
        templist.clear();
        templist.addAll(set);

        conversations.addAll(templist);

        mConversationAdapter = new JXConversationAdapter(this,conversations);
        mConversationLV.setAdapter(mConversationAdapter);
        mConversationLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter displays, so the tapped row and the
                // conversation match.
                JXConversation jxConversation = conversations.get(position);
                JXTraderConfig jxTraderConfig = new JXTraderConfig();
                jxTraderConfig.setName(jxConversation.getSubject());
                jxTraderConfig.setPid(jxConversation.getPid());
                jxTraderConfig.setLogoUrl(jxConversation.getLogoUrl());
                jxTraderConfig.setSuborgId(jxConversation.getSuborgId());
                // The chosen conversation's name, pid, logo and suborg id become the current
                // trader config before JXInitActivity opens.
                JXImManager.Config.getInstance().setTraderConfig(jxTraderConfig);
                Intent intent = new Intent(JXConversationActivity.this,JXInitActivity.class)
                        .putExtra(JXInitActivity.EXTRA_SUBORG_ID_KEY,jxConversation.getSuborgId());
                // Any result from this request, whatever its code, leads to a refresh in
                // onActivityResult.
                startActivityForResult(intent,101);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refreshConversationList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JXImManager.Message.getInstance().removeEventListener(this);
        JXUiHelper.getInstance().setConversationListListener(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is true only between onResume and onStop, while this list is on screen.
        JXUiHelper.getInstance().setConversationPage(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JXUiHelper.getInstance().setConversationPage(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left){
            finish();
        }
    }

    @Override
    public void onEvent(JXEventNotifier jxEventNotifier) {
        switch (jxEventNotifier.getEvent()){
            case MESSAGE_NEW:
                JXMessage message = (JXMessage)jxEventNotifier.getData();
                String type = (String)message.getAttributes().get(JXMessageAttribute.TYPE.value());
                // When isNotifyEndMsg is off and a new message has type K, E, ACFA or ACFV, or is
                // an evaluation message, the refresh waits 100 ms. Every other new message
                // refreshes at once.
                if(!JXUiHelper.getInstance().isNotifyEndMsg() && (!TextUtils.isEmpty(type))
                       && (type.equals("K") || type.equals("E")||type.equals("ACFA") ||type.equals("ACFV")|| message.getType()== JXMessage.Type.EVALUATION)) {
                    mConversationLV.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshConversationList();//延迟刷新会话列表
                        }
                    },100);
                }else{
                    refreshConversationList();
                }
                break;
        }
    }

    @Override
    public void onConversationChanged() {
        refreshConversationList();
    }

    public void refreshConversationList(){
        // Posted to the main thread so the list and adapter change only there, whichever thread
        // called onEvent or onConversationChanged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final List<JXConversation> allConversations = JXImManager.Conversation.getInstance().getAllConversations();
                //目前只显示客服会话
                List<JXConversation> templist = new ArrayList<>();
                for(JXConversation conversation : allConversations){
                    if (conversation.getChatType() == JXMessage.ChatType.CUSTOMER_SERVICE){
                        templist.add(conversation);
                    }
                }

                // 集合去重
                LinkedHashSet<JXConversation> set  = new LinkedHashSet<>(templist.size());
                set.addAll(templist);
                templist.clear();
                templist.addAll(set);

                // The shared list is cleared and refilled with the same filtering and
                // de-duplication as loadingConversations, and then the adapter is notified.
                conversations.clear();
                conversations.addAll(templist);
                mConversationAdapter.notifyDataSetChanged();//刷新会话列表
            }
        });
    }

}
