/*
 * Entry point of the SDK, built from process-wide singletons: Config holds the server address and
 * the visitor and organisation settings, McsUser owns the XMPP connection and the per-user SQLite
 * store, Message sends and lists texts and fans out events, and Conversation keeps the
 * conversation rows in memory. Calls depend on order: init sets the context and app key, login
 * connects and opens the store, and requestCustomerService registers the session that sendMessage
 * and incoming stanzas look up. Incoming chat stanzas go from the connection's listener into
 * receive, which stores them, raises the unread count and notifies listeners. The nested classes
 * read McsUser's db and connection fields directly.
 */
package com.quavenia.im.chat.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavenia.im.callback.JXEventListner;
import com.quavenia.im.callback.JXMessageCallback;
import com.quavenia.im.callback.JXUserSelfQueueListener;
import com.quavenia.im.chat.JXApplication;
import com.quavenia.im.chat.common.config.Server;
import com.quavenia.im.chat.common.entity.JXCommonQuestion;
import com.quavenia.im.chat.common.entity.JXCustomerConfig;
import com.quavenia.im.chat.common.entity.JXTraderConfig;
import com.quavenia.im.chat.common.factory.JXEntityFactory;
import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.common.message.TextMessage;
import com.quavenia.im.chat.mcs.entity.McsCache;
import com.quavenia.im.exception.JXException;
import com.quavenia.im.kurento.JXVisitorCallManager;
import com.quavenia.im.util.JIDUtil;
import com.quavenia.im.util.log.JXLog;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.UnparsedIQ;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.MD5;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smack.util.stringencoder.Base64;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry of the customer-service SDK: configuration, the visitor, messages and conversations.
 */
public class JXImManager {
    private static final JXImManager instance = new JXImManager();
    /**
     * Prefix of every mcs_config preference key and of each created account name; null until init
     * runs.
     */
    private String appKey;

    public static JXImManager getInstance() {
        return instance;
    }

    /**
     * Keeps the application context and the app key, and starts Smack (its initializers set the
     * Base64 encoder that the stored account values go through).
     */
    public void init(Context context, String appKey) {
        // Keeping the application context instead of the caller's keeps this long-lived singleton
        // from holding a shorter-lived context.
        JXApplication.getInstance().setContext(context.getApplicationContext());
        this.appKey = appKey;
        SmackConfiguration.getVersion();
    }

    public String getAppKey() {
        return appKey;
    }

    public static class Config {
        private static final Config instance = new Config();
        private Server.Address serverAddress = new Server.Address();
        private JXCustomerConfig customerConfig;
        private JXTraderConfig traderConfig;
        private boolean hkbn;

        private Config() {
            serverAddress.protocol = "tcp";
            // Host and port come from the system properties jx.server.ip and jx.server.port,
            // falling back to the built-in defaults when a property is unset; login compares them
            // with the live connection to decide whether to reconnect.
            serverAddress.ip = System.getProperty("jx.server.ip", "im.quavenia.example");
            serverAddress.port = Integer.getInteger("jx.server.port", 5222);
        }

        public static Config getInstance() {
            return instance;
        }

        public Server.Address getServerAddress() {
            return serverAddress;
        }

        /**
         * A new address takes effect at the next login, which reconnects when the host or port
         * differs.
         */
        public void setServerAddress(Server.Address serverAddress) {
            this.serverAddress = serverAddress;
        }

        public JXCustomerConfig getCustomerConfig() {
            return customerConfig;
        }

        /**
         * A non-null cid switches login to the account derived from the customer id.
         */
        public void setCustomerConfig(JXCustomerConfig customerConfig) {
            this.customerConfig = customerConfig;
        }

        public JXTraderConfig getTraderConfig() {
            return traderConfig;
        }

        public void setTraderConfig(JXTraderConfig traderConfig) {
            this.traderConfig = traderConfig;
        }

        public boolean isHKBN() {
            return hkbn;
        }
    }

    public static class Message {
        private static final Message instance = new Message();
        /**
         * Copy-on-write, so notifyEvent iterates over a snapshot even when a listener registers or
         * removes itself inside onEvent.
         */
        private final List<JXEventListner> eventListeners = new CopyOnWriteArrayList<>();
        private JXMessageCallback messageCallback;

        public static Message getInstance() {
            return instance;
        }

        /**
         * Duplicates by equals are skipped, so a listener gets each event once.
         */
        public void registerEventListener(JXEventListner listener) {
            if (!eventListeners.contains(listener)) {
                eventListeners.add(listener);
            }
        }

        public void removeEventListener(JXEventListner listener) {
            eventListeners.remove(listener);
        }

        /**
         * Only one callback is held; a later call replaces it, and null turns reporting off.
         */
        public void setMessageCallback(JXMessageCallback callback) {
            this.messageCallback = callback;
        }

        /**
         * Each listener gets its own JXEventNotifier instance.
         */
        void notifyEvent(JXEventNotifier.Event event, JXMessage message) {
            for (JXEventListner listener : eventListeners) {
                listener.onEvent(new JXEventNotifier(event, message));
            }
        }

        /**
         * Sends the text to the agent of the conversation's current session and keeps it.
         */
        public void sendMessage(TextMessage message) {
            // The callback is read once, so a concurrent setMessageCallback cannot change it
            // between the send and the report.
            JXMessageCallback callback = messageCallback;
            String sessionId = JXMcsUserManager.getInstance().getSessionId(message.getSuborgId());
            XMPPTCPConnection connection = McsUser.getInstance().connection;
            try {
                // A missing session id or login goes down the same not-connected path as a dropped
                // connection, and nothing is stored.
                if (sessionId == null || connection == null) {
                    throw new SmackException.NotConnectedException();
                }
                // The cache found from the session id supplies the agent's JID node, which
                // addresses the chat stanza.
                McsCache cache = JXMcsUserManager.getInstance().getCacheByRoomJID(JXMcsUserManager.getInstance().getJidFromSessionID(sessionId));
                org.jivesoftware.smack.packet.Message stanza = new org.jivesoftware.smack.packet.Message(
                        JIDUtil.assembleJIDFromJidNode(cache.agentJidnode), org.jivesoftware.smack.packet.Message.Type.chat);
                stanza.setBody(message.getContent());
                // The thread carries the session id; receive uses an incoming stanza's thread the
                // same way to find its session.
                stanza.setThread(sessionId);
                connection.sendStanza(stanza);
            } catch (SmackException.NotConnectedException e) {
                JXLog.e("[JXImManager.sendMessage] not connected", e);
                if (callback != null) {
                    callback.onError(message, 1, "not connected");
                }
                return;
            }
            // The message is stored only after the stanza went out; its sender column stays null
            // because from was never set on the visitor's message.
            McsUser.getInstance().save(message);
            if (callback != null) {
                callback.onSuccess(message);
            }
        }

        /**
         * The kept messages of a conversation, oldest first.
         */
        public List<JXMessage> getMessages(String suborgId) {
            List<JXMessage> messages = new ArrayList<>();
            SQLiteDatabase db = McsUser.getInstance().db;
            // Before the first login there is no store, and an empty list is returned.
            if (db == null) {
                return messages;
            }
            // Ordering by the autoincrement _id gives insertion order; try-with-resources closes
            // the cursor even if reading fails.
            try (Cursor cursor = db.rawQuery("SELECT sender, content FROM message WHERE suborg_id = ? ORDER BY _id", new String[]{suborgId})) {
                while (cursor.moveToNext()) {
                    // Each row is rebuilt as a TextMessage, because the table holds only text
                    // content.
                    TextMessage message = new TextMessage(suborgId, cursor.getString(1));
                    message.setFrom(cursor.getString(0));
                    messages.add(message);
                }
            }
            return messages;
        }
    }

    /**
     * The visitor: its account on the server, its connection and its local store.
     */
    public static class McsUser {
        private static final McsUser instance = new McsUser();
        private final List<JXUserSelfQueueListener> queueListeners = new CopyOnWriteArrayList<>();
        /**
         * Replaced on each full login and read by sendMessage and requestCustomerService.
         */
        private XMPPTCPConnection connection;
        private SQLiteDatabase db;
        /**
         * Name of the user whose store is open, so repeating the call for the same user keeps the
         * open database.
         */
        private String dbUsername;

        public static McsUser getInstance() {
            return instance;
        }

        /**
         * Opens the visitor's own store of conversations and messages.
         */
        public synchronized void initDbWithUsername(String username) {
            if (username.equals(dbUsername)) {
                return;
            }
            // Another user's database is closed first, so at most one store is open.
            if (db != null) {
                db.close();
            }
            // One file per user: user abc gets jx_mcs_abc.db. onCreate builds both tables only
            // when the file is new, and onUpgrade does nothing.
            db = new SQLiteOpenHelper(JXApplication.getInstance().getContext(), "jx_mcs_" + username + ".db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // suborg_id as primary key lets Conversation.save overwrite an existing row
                    // instead of adding a second one.
                    db.execSQL("CREATE TABLE conversation (suborg_id TEXT PRIMARY KEY, subject TEXT, pid TEXT, logo_url TEXT, unread INTEGER)");
                    db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, suborg_id TEXT, sender TEXT, content TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
            dbUsername = username;
            // The cached conversations belonged to the previous user; the next
            // loadAllConversations or Conversation.save refills the cache.
            Conversation.getInstance().conversations.clear();
        }

        public void addUserSelfQueueListeners(JXUserSelfQueueListener listener) {
            // Unlike registerEventListener, duplicates are not filtered, so a listener added twice
            // is held twice.
            queueListeners.add(listener);
        }

        public void removeUserSelfQueueListeners(JXUserSelfQueueListener listener) {
            queueListeners.remove(listener);
        }

        /**
         * Logs the visitor in to the configured server. On first contact it creates the visitor's
         * account and keeps it in the prefs file mcs_config; with a customer id the account is
         * the MD5 of it.
         */
        public synchronized void login() throws JXException {
            Server.Address address = Config.getInstance().getServerAddress();
            // An authenticated connection to the same host and port is reused, so repeated calls
            // do nothing; a changed address or a lost session leads to a reconnect.
            if (connection != null && connection.isAuthenticated() && address.ip.equals(connection.getHost())
                    && address.port == connection.getPort()) {
                return;
            }
            // The old connection is closed before a new one replaces it.
            if (connection != null) {
                connection.disconnect();
            }
            String key = JXImManager.getInstance().getAppKey();
            SharedPreferences prefs = JXApplication.getInstance().getContext().getSharedPreferences("mcs_config", Context.MODE_PRIVATE);
            JXCustomerConfig customer = Config.getInstance().getCustomerConfig();
            String cid = customer == null ? null : customer.getCid();
            String name;
            String password;
            boolean create;
            // Worked case: with cid c1 and prefs recording an account made for c1, the saved name
            // is decoded and reused; with no record, or one for another cid, a new name
            // appKey#md5hex(c1) is created. Without a cid, a random UUID-based name is made once
            // and reused afterwards.
            if (cid != null) {
                create = !(prefs.getBoolean(key + "hasShortToken", false) && cid.equals(prefs.getString(key + "mcs_cid", "")));
                name = create ? key + "#" + MD5.hex(cid) : Base64.decodeToString(prefs.getString(key + "_mcs_short_token", ""));
            } else {
                create = !prefs.getBoolean(key + "hasAccount", false);
                name = create ? key + "#" + UUID.randomUUID().toString().replace("-", "") : Base64.decodeToString(prefs.getString(key + "_mcs_username", ""));
            }
            // A new account gets a fresh random UUID as password, otherwise the saved one is used;
            // names and password are stored Base64-encoded.
            password = create ? UUID.randomUUID().toString() : Base64.decodeToString(prefs.getString(key + "_mcs_password", ""));
            // The connection targets the service domain JIDUtil.DOMAIN at the configured host and
            // port, with TLS off and the fixed resource mcs.
            connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                    .setServiceName(JIDUtil.DOMAIN).setHost(address.ip).setPort(address.port)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).setResource("mcs").build());
            // The listener is attached before connect, so chat stanzas that arrive after login are
            // not missed; each is passed to receive on Smack's listener thread.
            connection.addAsyncStanzaListener(stanza -> receive((org.jivesoftware.smack.packet.Message) stanza), MessageTypeFilter.CHAT);
            try {
                connection.connect();
                if (create) {
                    AccountManager accountManager = AccountManager.getInstance(connection);
                    // Smack refuses account operations over an unencrypted connection unless they
                    // are allowed explicitly.
                    accountManager.sensitiveOperationOverInsecureConnection(true);
                    accountManager.createAccount(name, password);
                    // Credentials are written only after the server accepted the account, so a
                    // failed creation leaves prefs unchanged and the next login tries to create
                    // the account again.
                    SharedPreferences.Editor editor = prefs.edit().putString(key + "_mcs_password", Base64.encode(password));
                    if (cid != null) {
                        editor.putBoolean(key + "hasShortToken", true).putString(key + "mcs_cid", cid)
                                .putString(key + "_mcs_short_token", Base64.encode(name));
                    } else {
                        editor.putBoolean(key + "hasAccount", true).putString(key + "_mcs_username", Base64.encode(name));
                    }
                    // commit writes synchronously, so the record exists before login continues.
                    editor.commit();
                }
                // If login fails after a creation, the account is already recorded, so the next
                // call logs in with the saved credentials instead of creating again.
                connection.login(name, password);
            } catch (Exception e) {
                // Any failure in connect, creation or login ends here as JXException code 1; the
                // failed connection stays in the field and is disconnected again by the next
                // login.
                connection.disconnect();
                throw new JXException(1, "login failed: " + e);
            }
            // The store is opened only after a successful login, keyed by the name that
            // JIDUtil.getUsernameFromPrefixName returns.
            initDbWithUsername(JIDUtil.getUsernameFromPrefixName(name));
            JXEntityFactory.getInstance().getSession().setCurrentXmppUsername(name);
            // The call manager gets the new connection on each full login.
            JXVisitorCallManager.getInstance().initKurento(connection);
        }

        /**
         * Asks the server for service in the sub-organisation (the trader config's, or the
         * server's default when empty): a session with an agent and the common questions.
         *
         * @return the session id
         */
        public String requestCustomerService(String suborgId) throws JXException {
            // Custom IQ with element mcs in namespace jx:mcs; a null suborgId is sent as an empty
            // attribute.
            IQ request = new IQ("mcs", "jx:mcs") {
                @Override
                protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
                    xml.attribute("suborgId", suborgId == null ? "" : suborgId);
                    xml.rightAngleBracket();
                    return xml;
                }
            };
            request.setType(IQ.Type.get);
            request.setTo(JIDUtil.DOMAIN);
            try {
                // Blocks until the reply arrives or Smack's reply timeout passes; an error reply,
                // a timeout, or a call before login throws and becomes JXException code 2. The
                // reply arrives as raw XML and is parsed here.
                UnparsedIQ reply = connection.createPacketCollectorAndSend(request).nextResultOrThrow();
                // getParserFor leaves the parser on the root element, so its attributes can be
                // read before the loop.
                XmlPullParser parser = PacketParserUtils.getParserFor(reply.getContent().toString());
                McsCache cache = new McsCache();
                cache.suborgId = parser.getAttributeValue("", "suborgId");
                cache.agentJidnode = parser.getAttributeValue("", "agent");
                cache.agentNickName = parser.getAttributeValue("", "nick");
                String sessionId = parser.getAttributeValue("", "sessionId");
                String subject = parser.getAttributeValue("", "subject");
                // Each question element below the root adds one common question in document order;
                // a missing attribute comes back null.
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("question")) {
                        cache.commonQuestions.add(new JXCommonQuestion(parser.getAttributeValue("", "id"),
                                parser.getAttributeValue("", "question"), parser.getAttributeValue("", "answer")));
                    }
                }
                // The session is registered before the conversation is saved, so sendMessage and
                // receive can resolve it by id.
                JXMcsUserManager.getInstance().putSession(sessionId, cache);
                JXTraderConfig trader = Config.getInstance().getTraderConfig();
                if (trader != null && cache.suborgId.equals(trader.getSuborgId())) {
                    // Both branches replace the conversation row while Conversation.save keeps its
                    // unread count.
                    Conversation.getInstance().save(cache.suborgId, trader.getName(), trader.getPid(), trader.getLogoUrl());
                } else {
                    Conversation.getInstance().save(cache.suborgId, subject, null, null);
                }
                return sessionId;
            } catch (Exception e) {
                throw new JXException(2, "service request failed: " + e);
            }
        }

        private void receive(org.jivesoftware.smack.packet.Message stanza) {
            McsCache cache = stanza.getThread() == null ? null : JXMcsUserManager.getInstance()
                    .getCacheByRoomJID(JXMcsUserManager.getInstance().getJidFromSessionID(stanza.getThread()));
            // Stanzas with no thread, with a session the cache lookup does not find, or with no
            // body are dropped.
            if (cache == null || stanza.getBody() == null) {
                return;
            }
            TextMessage message = new TextMessage(cache.suborgId, stanza.getBody());
            message.setFrom(cache.agentNickName);
            // The message is stored before the unread count rises and before listeners are told,
            // so a listener calling getMessages already sees it.
            save(message);
            JXConversation conversation = Conversation.getInstance().getConversation(cache.suborgId, JXMessage.ChatType.CUSTOMER_SERVICE);
            // A conversation not yet in the in-memory list gets no unread increment.
            if (conversation != null) {
                conversation.updateUnreadCount(conversation.getUnreadCount() + 1);
            }
            Message.getInstance().notifyEvent(JXEventNotifier.Event.MESSAGE_NEW, message);
        }

        /**
         * Synchronized, so inserts from the listener thread and from sendMessage are serialized on
         * McsUser; login must have opened the store first.
         */
        synchronized void save(TextMessage message) {
            ContentValues values = new ContentValues();
            values.put("suborg_id", message.getSuborgId());
            values.put("sender", message.getFrom());
            values.put("content", message.getContent());
            db.insert("message", null, values);
        }
    }

    public static class Conversation {
        private static final Conversation instance = new Conversation();
        /**
         * In-memory copy of the conversation table, replaced as a whole by loadAllConversations.
         */
        private final List<JXConversation> conversations = new CopyOnWriteArrayList<>();

        public static Conversation getInstance() {
            return instance;
        }

        public void loadAllConversations() {
            SQLiteDatabase db = McsUser.getInstance().db;
            // Rows go into a separate list first, so the cache is replaced only after the query
            // has succeeded.
            List<JXConversation> loaded = new ArrayList<>();
            try (Cursor cursor = db.rawQuery("SELECT suborg_id, subject, pid, logo_url, unread FROM conversation", null)) {
                while (cursor.moveToNext()) {
                    loaded.add(new JXConversation(cursor.getString(0), JXMessage.ChatType.CUSTOMER_SERVICE,
                            cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4)));
                }
            }
            conversations.clear();
            conversations.addAll(loaded);
        }

        public List<JXConversation> getAllConversations() {
            // The live list is returned, so callers see later reloads, and any change made by a
            // caller alters the cache.
            return conversations;
        }

        public JXConversation getConversation(String suborgId, JXMessage.ChatType chatType) {
            for (JXConversation conversation : conversations) {
                // Both the sub-organisation id and the chat type must match; null is returned when
                // none does.
                if (conversation.getSuborgId().equals(suborgId) && conversation.getChatType() == chatType) {
                    return conversation;
                }
            }
            return null;
        }

        /**
         * Keeps the conversation's unread count.
         */
        public void update(JXConversation conversation) {
            // Only the unread column is written; the display fields stay as they are.
            ContentValues values = new ContentValues();
            values.put("unread", conversation.getUnreadCount());
            McsUser.getInstance().db.update("conversation", values, "suborg_id = ?", new String[]{conversation.getSuborgId()});
        }

        void save(String suborgId, String subject, String pid, String logoUrl) {
            JXConversation conversation = getConversation(suborgId, JXMessage.ChatType.CUSTOMER_SERVICE);
            // The in-memory unread count carries over because the replace rewrites the whole row:
            // with 3 unread, the count stays 3 after a new service request.
            int unread = conversation == null ? 0 : conversation.getUnreadCount();
            ContentValues values = new ContentValues();
            values.put("suborg_id", suborgId);
            values.put("subject", subject);
            values.put("pid", pid);
            values.put("logo_url", logoUrl);
            values.put("unread", unread);
            // CONFLICT_REPLACE on the suborg_id primary key turns the insert into
            // insert-or-overwrite.
            McsUser.getInstance().db.insertWithOnConflict("conversation", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            // The cache is reloaded, so the new or changed conversation becomes visible to
            // getConversation.
            loadAllConversations();
        }
    }
}
