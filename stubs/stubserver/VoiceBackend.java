// Stand-in for the voice app's backend (ApiConstant.BASE_URL), which cannot be had: a small working
// HTTP/JSON server on the JDK's HttpServer with every endpoint the app calls, state in memory.
// Replies use the app's envelope {success, code, message, result, timestamp (epoch ms)}; a request
// with an unknown or expired token gets code 503, one whose account logged in again elsewhere 504.
// Usage (after mvn test-compile): java -cp target/classes stubserver.VoiceBackend <port> [version [upgradeType [apkFile]]]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class VoiceBackend {
    /** Access tokens live two hours; the app refreshes after one. */
    static final long ACCESS_TTL = 2 * 3600 * 1000L;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, Long> userIds = new ConcurrentHashMap<>();
    private final Map<String, Session> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Session> refreshTokens = new ConcurrentHashMap<>();
    private final Map<Long, List<Map<String, Object>>> remarks = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> feedbacks = new ArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> categories = new ArrayList<>();
    private final List<Map<String, Object>> articles = new ArrayList<>();
    private int nextRemarkId = 1;
    private volatile String version;
    private volatile String upgradeType;
    private volatile File apk;

    /** One login of a user: a later login of the same user makes it "elsewhere" (504). */
    private static class Session {
        final long userId;
        final long issued;
        volatile boolean replaced;

        Session(long userId, long issued) {
            this.userId = userId;
            this.issued = issued;
        }
    }

    public static void main(String[] args) throws IOException {
        VoiceBackend backend = new VoiceBackend(Integer.parseInt(args[0]));
        backend.setVersion(args.length > 1 ? args[1] : "1.0.0", args.length > 2 ? args[2] : "NORMAL_UPGRADE",
                args.length > 3 ? new File(args[3]) : null);
        System.out.println("voice backend on http://127.0.0.1:" + backend.port());
    }

    public VoiceBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        seedHelp();
        setVersion("1.0.0", "NORMAL_UPGRADE", null);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The version the check reports, its upgrade type and the package served for it. */
    public void setVersion(String version, String upgradeType, File apk) {
        this.version = version;
        this.upgradeType = upgradeType;
        this.apk = apk;
    }

    /** The code last sent to this phone (it is also printed, as an SMS would show it). */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The feedback received, each as its query parameters. */
    public List<Map<String, Object>> feedbacks() {
        synchronized (feedbacks) {
            return new ArrayList<>(feedbacks);
        }
    }

    /** The remark records a user saved. */
    public List<Map<String, Object>> remarks(long userId) {
        return remarks.getOrDefault(userId, new ArrayList<>());
    }

    public void stop() {
        server.stop(0);
    }

    private void seedHelp() {
        String[][] data = {{"使用帮助", "如何查找微信语音", "如何导出语音", "如何合并语音"},
                {"常见问题", "找不到语音怎么办", "为什么需要文件夹权限", "导出的文件在哪里", "如何修改备注",
                        "如何录音", "文字转语音怎么用", "语音转文字怎么用", "如何分享", "如何清除缓存",
                        "如何联系客服", "如何检查更新", "如何退出登录"}};
        int articleId = 1;
        for (int c = 0; c < data.length; c++) {
            Map<String, Object> category = new LinkedHashMap<>();
            category.put("id", c + 1);
            category.put("classifyName", data[c][0]);
            categories.add(category);
            for (int i = 1; i < data[c].length; i++) {
                Map<String, Object> article = new LinkedHashMap<>();
                article.put("id", articleId++);
                article.put("classifyId", c + 1);
                article.put("articleTitle", data[c][i]);
                article.put("articleContent", data[c][i] + "：请按页面提示操作。");
                article.put("accessoryUrl", "");
                article.put("isShow", i <= 2 ? "YES" : "NO");
                articles.add(article);
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/files/")) {
                sendFile(ex, files.get(path.substring("/files/".length())));
                return;
            }
            if (path.startsWith("/download/")) {
                sendRange(ex);
                return;
            }
            Object reply;
            switch (path) {
                case "/app/common/shortMessage/validator": {
                    String code = String.format("%06d", random.nextInt(1_000_000));
                    smsCodes.put(q.getOrDefault("phone", ""), code);
                    System.out.println("SMS to " + q.get("phone") + ": 验证码 " + code);
                    reply = ok("验证码已发送", null);
                    break;
                }
                case "/app/smsLogin":
                    reply = login(q);
                    break;
                case "/app/token/refresh": {
                    Session old = refreshTokens.get(q.getOrDefault("refreshToken", ""));
                    if (old == null || old.replaced) {
                        reply = envelope(503, "登录已失效，请重新登录", null);
                    } else {
                        String token = UUID.randomUUID().toString();
                        accessTokens.put(token, new Session(old.userId, System.currentTimeMillis()));
                        reply = ok("刷新成功", token);
                    }
                    break;
                }
                case "/app/appVersion/lastVersion": {
                    Map<String, Object> result = new LinkedHashMap<>();
                    result.put("systemVersion", version);
                    result.put("upgradeContent", "版本 " + version + "\n修复已知问题");
                    result.put("packageUrl", "http://127.0.0.1:" + port() + "/download/voice-"
                            + version + ".apk");
                    result.put("upgradeType", upgradeType);
                    reply = ok("", result);
                    break;
                }
                case "/app/helpCenter/getArticleListPage":
                    reply = ok("", page(filter(articles, "isShow", "YES"), q));
                    break;
                case "/app/helpCenter/getPageList":
                    reply = ok("", page(categories, q));
                    break;
                case "/app/content/agreement/getAgreements": {
                    boolean privacy = "PRIVACYAGREEMEN".equals(q.get("type"));
                    Map<String, Object> agreement = new LinkedHashMap<>();
                    agreement.put("title", privacy ? "隐私协议" : "用户协议");
                    agreement.put("content", privacy ? "<p>我们只在提供服务所需的范围内使用您的信息。</p>"
                            : "<p>使用本应用即表示您同意本协议。</p>");
                    reply = ok("", agreement);
                    break;
                }
                case "/app/helpCenter/getByClassifyId":
                    reply = ok("", page(filter(articles, "classifyId", Integer.valueOf(q.getOrDefault("classifyId", "0"))), q));
                    break;
                default:
                    reply = authorised(ex, path, q);
            }
            sendJson(ex, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, envelope(500, "服务器错误", null));
        }
    }

    private Object login(Map<String, String> q) {
        String phone = q.getOrDefault("phone", "");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(q.get("validateCode"))) {
            return envelope(500, "验证码错误", null);
        }
        smsCodes.remove(phone);
        long userId = userIds.computeIfAbsent(phone, p -> 10000L + userIds.size() + 1);
        for (Session s : accessTokens.values()) {
            if (s.userId == userId) s.replaced = true;
        }
        for (Session s : refreshTokens.values()) {
            if (s.userId == userId) s.replaced = true;
        }
        long now = System.currentTimeMillis();
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, new Session(userId, now));
        refreshTokens.put(refresh, new Session(userId, now));
        Map<String, Object> tokens = new LinkedHashMap<>();
        tokens.put("accessToken", access);
        tokens.put("refreshToken", refresh);
        return ok("登录成功", java.util.Collections.singletonMap("complexToken", tokens));
    }

    /** Endpoints that need a valid access token (Authorization: Bearer ...). */
    private Object authorised(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        Session session = header == null ? null : accessTokens.get(header.replace("Bearer ", ""));
        if (session == null || System.currentTimeMillis() - session.issued > ACCESS_TTL) {
            return envelope(503, "登录已失效，请重新登录", null);
        }
        if (session.replaced) {
            return envelope(504, "您的账号已在其他设备登录", null);
        }
        long userId = session.userId;
        List<Map<String, Object>> userRemarks = remarks.computeIfAbsent(userId, u -> new ArrayList<>());
        switch (path) {
            case "/app/getUserInfo": {
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("id", userId);
                return ok("", user);
            }
            case "/app/logout":
                accessTokens.values().removeIf(s -> s.userId == userId);
                refreshTokens.values().removeIf(s -> s.userId == userId);
                return ok("已退出登录", null);
            case "/app/helpCenter/getById":
                for (Map<String, Object> article : articles) {
                    if (String.valueOf(article.get("id")).equals(q.get("id"))) return ok("", article);
                }
                return envelope(500, "文章不存在", null);
            case "/app/userFeedback/save": {
                synchronized (feedbacks) {
                    feedbacks.add(new LinkedHashMap<>(q));
                }
                return ok("感谢您的反馈", null);
            }
            case "/app/common/file/upload": {
                Map<String, byte[]> parts = multipart(ex);
                byte[] file = parts.get("file");
                if (file == null) return envelope(500, "没有文件", null);
                String name = UUID.randomUUID() + "-" + new String(parts.getOrDefault("title", "file".getBytes()), StandardCharsets.UTF_8);
                files.put(name, file);
                return ok("上传成功", "http://127.0.0.1:" + port() + "/files/" + name);
            }
            case "/app/sys/userTagRecord/list":
                synchronized (userRemarks) {
                    return ok("", new ArrayList<>(userRemarks));
                }
            case "/app/sys/userTagRecord/save": {
                Map<String, Object> record = new LinkedHashMap<>();
                synchronized (userRemarks) {
                    record.put("id", nextRemarkId++);
                    record.put("userId", String.valueOf(userId));
                    copy(q, record);
                    userRemarks.add(record);
                }
                return ok("保存成功", record);
            }
            case "/app/sys/userTagRecord/update":
                synchronized (userRemarks) {
                    for (Map<String, Object> record : userRemarks) {
                        if (String.valueOf(record.get("id")).equals(q.get("id"))) {
                            copy(q, record);
                            return ok("修改成功", record);
                        }
                    }
                }
                return envelope(500, "备注不存在", null);
            default:
                return envelope(500, "未知接口 " + path, null);
        }
    }

    /** Fields that the request carries replace the record's; absent ones stay. */
    private static void copy(Map<String, String> q, Map<String, Object> record) {
        for (String key : new String[]{"wxUserId", "userTag", "avatarUrl"}) {
            if (q.containsKey(key)) record.put(key, q.get(key));
        }
    }

    private static List<Map<String, Object>> filter(List<Map<String, Object>> list, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> item : list) {
            if (value.equals(item.get(key))) out.add(item);
        }
        return out;
    }

    /** pageNumber (1-based) and pageSize of the list, as {content: [...]} */
    private static Map<String, Object> page(List<Map<String, Object>> list, Map<String, String> q) {
        int number = Math.max(1, Integer.parseInt(q.getOrDefault("pageNumber", "1")));
        int size = Integer.parseInt(q.getOrDefault("pageSize", "10"));
        int from = Math.min(list.size(), (number - 1) * size);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("content", list.subList(from, Math.min(list.size(), from + size)));
        page.put("totalElements", list.size());
        return page;
    }

    private static Map<String, Object> ok(String message, Object result) {
        return envelope(200, message, result);
    }

    private static Map<String, Object> envelope(int code, String message, Object result) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", String.valueOf(code == 200));
        body.put("code", code);
        body.put("message", message);
        body.put("result", result);
        body.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return body;
    }

    /** The app writes "?&k=v" and does not encode values; decoding keeps what arrives encoded. */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        Map<String, byte[]> parts = new HashMap<>();
        if (type == null || !type.contains("boundary=")) return parts;
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int headerStart = pos + boundary.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, boundary, headerStart);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                byte[] value = new byte[next - 2 - (headerEnd + 4)];
                System.arraycopy(body, headerEnd + 4, value, 0, value.length);
                parts.put(name, value);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) out.write(buf, 0, len);
        return out.toByteArray();
    }

    private void sendJson(HttpExchange ex, Object reply) throws IOException {
        byte[] body = json(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** JSON text of maps, lists, strings, numbers, booleans and null. */
    static String json(Object value) {
        if (value == null) return "null";
        if (value instanceof Number || value instanceof Boolean) return value.toString();
        if (value instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (sb.length() > 1) sb.append(',');
                sb.append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                if (sb.length() > 1) sb.append(',');
                sb.append(json(item));
            }
            return sb.append(']').toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : value.toString().toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    private static void sendFile(HttpExchange ex, byte[] data) throws IOException {
        if (data == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** The package of the version, honouring "Range: bytes=N-" with 206 and Content-Range. */
    private void sendRange(HttpExchange ex) throws IOException {
        File file = apk;
        if (file == null || !file.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        long length = file.length();
        long start = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            start = Long.parseLong(range.substring(6, range.indexOf('-')));
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(range == null ? 200 : 206, length - start);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(start);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) out.write(buf, 0, len);
        }
    }
}
