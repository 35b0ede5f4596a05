// Stand-in for the customer-service server of com.quavenia (an XMPP server, which cannot be had): the
// subset of XMPP that Smack 4.1.9 uses on a plain TCP stream (stream features, in-band registration,
// SASL PLAIN, bind, session, roster, presence, messages, IQs), visitor accounts in memory, the service
// request of the SDK (<mcs xmlns='jx:mcs'/>: a session with an agent, and the common questions), a
// stand-in agent that answers each visitor message with a reply made from it, and the agent's side of
// video calls (Kurento signalling, <kurento xmlns='jx:call:kurento'/>): it answers call/accept with
// startCommunication carrying an SDP answer and its ICE candidate, takes stop, and calls the visitor
// who writes 视频.
// Usage (after mvn test-compile): java -cp target/classes stubserver.CustomerService <port>
package stubserver;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

public class CustomerService {
    static final String AGENT = "kefu";
    static final String AGENT_NICK = "客服小薇";
    static final String DEFAULT_SUBORG = "velrivex";
    static final String DEFAULT_SUBJECT = "万能语音助手客服";
    static final String[][] QUESTIONS = {
            {"1", "找不到语音消息怎么办？", "请在首页授权访问微信的 MicroMsg 文件夹，然后下拉刷新。"},
            {"2", "导出的语音保存在哪里？", "在「文件」页的「导出」文件夹中，可以播放、重命名和剪切。"},
            {"3", "如何把语音转成文字？", "在「工具」页选择「语音转文字」，再选择要识别的音频文件。"},
    };

    private final ServerSocket server;
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final Map<String, Client> online = new ConcurrentHashMap<>();
    /** visitor bare JID → its last service session {sessionId, suborgId} */
    private final Map<String, String[]> sessions = new ConcurrentHashMap<>();

    public CustomerService(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Client client = new Client(server.accept());
                    new Thread(client, "xmpp-client").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "xmpp-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** The agent places a video call to the visitor (node@domain) in the visitor's last session. */
    public boolean agentCalls(String visitor) {
        Client client = online.get(visitor);
        String[] session = sessions.get(visitor);
        if (client == null || session == null) {
            return false;
        }
        client.callRoom = session[0];
        client.kurento("incomingCall", "<room>" + session[0] + "</room>");
        return true;
    }

    /** The agent hangs up the visitor's call. */
    public boolean agentHangsUp(String visitor) {
        Client client = online.get(visitor);
        if (client == null || client.callRoom == null) {
            return false;
        }
        client.kurento("stopCommunication", "<room>" + esc(client.callRoom) + "</room><reason>bye</reason>");
        client.callRoom = null;
        return true;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The agent writes to the visitor (node@domain) on its own, in the visitor's last session. */
    public boolean agentSays(String visitor, String text) {
        Client client = online.get(visitor);
        String[] session = sessions.get(visitor);
        if (client == null || session == null) {
            return false;
        }
        client.agentMessage(text, session[0]);
        return true;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
    }

    static String text(Element e, String child) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(child)) {
                return n.getTextContent();
            }
        }
        return null;
    }

    static Element child(Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    /** One connection: reads the stream one top-level element at a time. */
    class Client implements Runnable {
        final Socket socket;
        final Reader in;
        final Writer out;
        String domain = "localhost";
        String user;
        String jid;
        /** the room of the video call with the agent, while there is one */
        volatile String callRoom;
        int nextId;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        synchronized void send(String xml) {
            try {
                out.write(xml);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            if (jid != null) {
                online.remove(bare(jid), this);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void run() {
            try {
                for (String stanza; (stanza = next()) != null; ) {
                    if (stanza.startsWith("<stream:stream")) {
                        int to = stanza.indexOf("to=");
                        if (to > 0) {
                            char q = stanza.charAt(to + 3);
                            domain = stanza.substring(to + 4, stanza.indexOf(q, to + 4));
                        }
                        send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' id='"
                                + UUID.randomUUID() + "' from='" + domain + "' version='1.0' xml:lang='en'><stream:features>"
                                + (user == null ? "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>"
                                + "<register xmlns='http://jabber.org/features/iq-register'/>"
                                : "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>")
                                + "</stream:features>");
                        continue;
                    }
                    Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                            .parse(new InputSource(new StringReader(stanza))).getDocumentElement();
                    switch (e.getNodeName()) {
                        case "auth":
                            auth(e);
                            break;
                        case "iq":
                            iq(e);
                            break;
                        case "message":
                            message(e);
                            break;
                        // Presence and any other unhandled element are read and dropped here; an
                        // XMPP server routes presence to the user's subscribers.
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                // the visitor went away or sent what this stand-in does not read
            } finally {
                send("</stream:stream>");
                close();
            }
        }

        /** The next top-level element of the stream as text, the stream header as its opening tag. */
        String next() throws IOException {
            StringBuilder sb = new StringBuilder();
            int depth = 0;
            for (int c; (c = in.read()) >= 0; ) {
                if (c != '<') {
                    if (depth > 0) {
                        sb.append((char) c);
                    }
                    continue;
                }
                StringBuilder tag = new StringBuilder("<");
                char quote = 0;
                for (int t; (t = in.read()) >= 0; ) {
                    tag.append((char) t);
                    if (quote != 0) {
                        quote = t == quote ? 0 : quote;
                    } else if (t == '\'' || t == '"') {
                        quote = (char) t;
                    } else if (t == '>') {
                        break;
                    }
                }
                String s = tag.toString();
                if (s.startsWith("<?")) {
                    continue;
                }
                if (s.startsWith("</stream:stream")) {
                    return null;
                }
                if (s.startsWith("<stream:stream")) {
                    return s;
                }
                sb.append(s);
                depth += s.startsWith("</") ? -1 : s.endsWith("/>") ? 0 : 1;
                if (depth == 0) {
                    return sb.toString();
                }
            }
            return null;
        }

        void auth(Element e) {
            // Only the last two fields are used, so an authorization identity is ignored, where an
            // XMPP server checks it against the authenticated user.
            String[] plain = new String(Base64.getDecoder().decode(e.getTextContent().trim()), StandardCharsets.UTF_8).split("\0", -1);
            String name = plain[plain.length - 2];
            if (plain.length >= 3 && plain[plain.length - 1].equals(accounts.get(name))) {
                user = name;
                send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
            } else {
                send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
            }
        }

        void iq(Element e) {
            String id = e.getAttribute("id");
            String type = e.getAttribute("type");
            String to = e.getAttribute("to");
            Element query = child(e);
            String ns = query == null ? "" : query.getAttribute("xmlns");
            if (type.equals("result") || type.equals("error")) {
                return;
            }
            String reply = null;
            switch (ns) {
                case "jabber:iq:register":
                    if (type.equals("get")) {
                        reply = "<query xmlns='jabber:iq:register'><username/><password/></query>";
                    } else if (accounts.putIfAbsent(text(query, "username"), text(query, "password")) == null) {
                        reply = "";
                    } else {
                        send("<iq type='error' id='" + esc(id) + "'><error type='cancel'><conflict xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
                        return;
                    }
                    break;
                case "urn:ietf:params:xml:ns:xmpp-bind":
                    // Without a requested resource this uses the fixed name visitor, where an XMPP
                    // server generates a resource itself.
                    jid = user + "@" + domain + "/" + (text(query, "resource") == null ? "visitor" : text(query, "resource"));
                    online.put(bare(jid), this);
                    reply = "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>" + esc(jid) + "</jid></bind>";
                    break;
                case "urn:ietf:params:xml:ns:xmpp-session":
                    reply = "";
                    break;
                case "jabber:iq:roster":
                    // The roster is always empty and nothing is stored, where an XMPP server
                    // returns the account's saved contacts.
                    reply = "<query xmlns='jabber:iq:roster'/>";
                    break;
                case "jx:mcs":
                    reply = service(query.getAttribute("suborgId"));
                    break;
                case "jx:call:kurento":
                    send("<iq type='result' id='" + esc(id) + "' from='" + esc(to) + "'/>");
                    call(query);
                    return;
                default:
                    break;
            }
            if (reply == null) {
                send("<iq type='error' id='" + esc(id) + "'>" + query(query)
                        + "<error type='cancel'><service-unavailable xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
            } else {
                send("<iq type='result' id='" + esc(id) + "'" + (to.isEmpty() ? "" : " from='" + esc(to) + "'") + ">" + reply + "</iq>");
            }
        }

        /** A service request: a new session with the agent for the sub-organisation, with the common questions. */
        String service(String suborgId) {
            String suborg = suborgId.isEmpty() ? DEFAULT_SUBORG : suborgId;
            String sessionId = UUID.randomUUID().toString().replace("-", "");
            sessions.put(bare(jid), new String[]{sessionId, suborg});
            StringBuilder sb = new StringBuilder("<mcs xmlns='jx:mcs' sessionId='" + sessionId + "' suborgId='" + esc(suborg)
                    + "' subject='" + esc(suborg.equals(DEFAULT_SUBORG) ? DEFAULT_SUBJECT : "客服 " + suborg)
                    + "' agent='" + AGENT + "' nick='" + AGENT_NICK + "'>");
            for (String[] q : QUESTIONS) {
                sb.append("<question id='").append(q[0]).append("' question='").append(esc(q[1]))
                        .append("' answer='").append(esc(q[2])).append("'/>");
            }
            return sb.append("</mcs>").toString();
        }

        /** Sends the agent's Kurento event to the visitor. */
        void kurento(String event, String children) {
            send("<iq type='set' id='kms-" + (++nextId) + "' from='" + AGENT + "@" + domain + "/agent' to='" + esc(jid)
                    + "'><kurento xmlns='jx:call:kurento' event='" + event + "'>" + children + "</kurento></iq>");
        }

        /** The visitor's side of a call: its offer gets an answer and the agent's candidate. */
        void call(Element kurento) {
            String event = kurento.getAttribute("event");
            String room = text(kurento, "room");
            if (event.equals("call") || event.equals("accept")) {
                callRoom = room;
                String answer = text(kurento, "sdp").replaceFirst("o=- \\S+", "o=- " + System.nanoTime()).replace("a=sendrecv", "a=sendrecv\r\na=setup:active");
                kurento("startCommunication", "<sdp>" + esc(answer) + "</sdp><room>" + esc(room) + "</room>");
                kurento("iceCandidate", "<candidate>candidate:1 1 udp 2122260223 127.0.0.1 " + getPort()
                        + " typ host</candidate><sdpMLineIndex>0</sdpMLineIndex><sdpMid>0</sdpMid>");
            } else if (event.equals("stop")) {
                callRoom = null;
                String[] session = sessions.get(bare(jid));
                if ("rejected".equals(text(kurento, "reason")) && session != null) {
                    agentMessage("您拒绝了视频通话，需要时请再发送「视频」。", session[0]);
                }
            }
        }

        void message(Element e) {
            String body = text(e, "body");
            // Messages to anyone but the agent are dropped without an error, where an XMPP server
            // routes them or answers with an error.
            if (body == null || jid == null || !bare(e.getAttribute("to")).equals(AGENT + "@" + domain)) {
                return;
            }
            String thread = text(e, "thread");
            if (body.trim().equals("视频")) {
                agentCalls(bare(jid));
                return;
            }
            agentMessage("您好，关于「" + body + "」，" + AGENT_NICK + "已收到，请问还有什么可以帮您？", thread);
        }

        /** The agent's chat message to the visitor, in the session thread when there is one. */
        void agentMessage(String body, String thread) {
            send("<message type='chat' from='" + AGENT + "@" + domain + "/agent' to='" + esc(jid) + "'><body>" + esc(body) + "</body>"
                    + (thread == null ? "" : "<thread>" + esc(thread) + "</thread>") + "</message>");
        }
    }

    static String bare(String jid) {
        int slash = jid.indexOf('/');
        return slash < 0 ? jid : jid.substring(0, slash);
    }

    static String query(Element query) {
        return query == null ? "" : "<" + query.getNodeName() + " xmlns='" + esc(query.getAttribute("xmlns")) + "'/>";
    }

    public static void main(String[] args) throws Exception {
        int port = new CustomerService(Integer.parseInt(args[0])).getPort();
        System.out.println("customer-service stand-in on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}
