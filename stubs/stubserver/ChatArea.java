// Stand-in server (not app code): the chat service that the chat SDK stand-in (com.hyphenate.chat.EMClient)
// talks to: sign-in of chat accounts, sending, attachments and delivery of new messages by polling.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Chat accounts are "doctor" + doctor id and "user" + patient id; the backend made each with the
 * password that the app computes (the decimal of |account.hashCode()|). A doctor account needs a
 * doctor known to the server. Messages are stored in order (seq); a poll returns those to or from
 * the account after a seq, waiting a while when there are none, and marks the received ones
 * delivered ("fresh" the first time).
 */
public class ChatArea implements StubArea {
    /** Answers: not signed in (bad token), wrong password, unknown account, bad message. */
    static final int NOT_LOGGED_IN = 201;
    static final int AUTH_FAILED = 202;
    static final int NO_ACCOUNT = 204;
    static final int BAD_MESSAGE = 3;
    private static final Set<String> TYPES = new HashSet<>(Arrays.asList("TXT", "IMAGE", "VIDEO", "LOCATION", "VOICE", "FILE", "CMD"));
    private static final long MAX_FILE = 10L * 1024 * 1024;

    private StubServer server;
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final Set<String> delivered = new HashSet<>();
    private long lastSeq;

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.registerPath("POST", "/chat/login", (body, ctx) -> login(ctx.param("username"), ctx.param("password")));
        server.registerPath("POST", "/chat/logout", (body, ctx) -> {
            sessions.remove(String.valueOf(ctx.param("token")));
            return null;
        });
        server.registerPath("POST", "/chat/send", (body, ctx) -> {
            String account = account(ctx);
            JsonElement message = ctx.business == null ? null : ctx.business.get("message");
            if (message == null || !message.isJsonObject()) {
                throw new StubError(BAD_MESSAGE, "没有消息");
            }
            JsonObject stored = store(account, message.getAsJsonObject().deepCopy());
            JsonObject answer = new JsonObject();
            answer.addProperty("msgId", stored.get("msgId").getAsString());
            answer.addProperty("time", stored.get("time").getAsLong());
            return answer;
        });
        server.registerPath("POST", "/chat/file", (body, ctx) -> {
            account(ctx);
            String data = ctx.param("data");
            byte[] bytes;
            try {
                bytes = Base64.getDecoder().decode(data == null ? "" : data);
            } catch (IllegalArgumentException e) {
                throw new StubError(BAD_MESSAGE, "文件内容有误");
            }
            if (bytes.length == 0) {
                throw new StubError(BAD_MESSAGE, "文件为空");
            }
            if (bytes.length > MAX_FILE) {
                throw new StubError(405, "文件太大");
            }
            String name = ctx.param("name");
            name = name == null || name.isEmpty() ? "file" : name.replaceAll("[/\\\\]", "_");
            JsonObject answer = new JsonObject();
            answer.addProperty("url", server.putFile("chat/" + server.nextId() + "/" + name, bytes));
            return answer;
        });
        server.registerPath("GET", "/chat/poll", (body, ctx) -> {
            String account = account(ctx);
            long after = number(ctx.param("after"));
            long wait = Math.min(30, Math.max(0, number(ctx.param("wait"))));
            return poll(account, after, wait * 1000);
        });
        server.registerPath("POST", "/chat/ack", (body, ctx) -> {
            String account = account(ctx);
            String msgId = ctx.param("msgId");
            synchronized (this) {
                for (JsonObject m : messages) {
                    if (m.get("msgId").getAsString().equals(msgId) && m.get("to").getAsString().equals(account)) {
                        m.addProperty("read", true);
                        notifyAll();
                        return null;
                    }
                }
            }
            throw new StubError(BAD_MESSAGE, "没有这条消息");
        });
    }

    private Object login(String username, String password) throws StubError {
        if (username == null || password == null || username.isEmpty()) {
            throw new StubError(AUTH_FAILED, "用户名或密码为空");
        }
        boolean doctor = username.startsWith("doctor");
        if (!doctor && !username.startsWith("user")) {
            throw new StubError(NO_ACCOUNT, "用户不存在");
        }
        if (doctor) {
            NetworkArea network = server.area(NetworkArea.class);
            if (network != null && network.doctor(username.substring("doctor".length())) == null) {
                throw new StubError(NO_ACCOUNT, "用户不存在");
            }
        }
        if (!password.equals(String.valueOf(Math.abs(username.hashCode())))) {
            throw new StubError(AUTH_FAILED, "用户名或密码错误");
        }
        String token = Long.toHexString(server.nextId()) + Long.toHexString(System.nanoTime());
        sessions.put(token, username);
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        return answer;
    }

    private String account(Session ctx) throws StubError {
        String token = ctx.param("token");
        String account = token == null ? null : sessions.get(token);
        if (account == null) {
            throw new StubError(NOT_LOGGED_IN, "未登录");
        }
        return account;
    }

    private static long number(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Checks and stores a message sent by the account; the server sets its seq and time. */
    synchronized JsonObject store(String account, JsonObject message) throws StubError {
        String msgId = text(message, "msgId");
        String to = text(message, "to");
        String type = text(message, "type");
        if (msgId.isEmpty() || to.isEmpty() || !TYPES.contains(type)) {
            throw new StubError(BAD_MESSAGE, "消息不完整");
        }
        if (!account.equals(text(message, "from"))) {
            throw new StubError(BAD_MESSAGE, "发送者不符");
        }
        JsonObject body = message.has("body") && message.get("body").isJsonObject() ? message.getAsJsonObject("body") : null;
        if (body == null || ("TXT".equals(type) && text(body, "msg").isEmpty())
                || (!"TXT".equals(type) && !"CMD".equals(type) && !"LOCATION".equals(type) && text(body, "url").isEmpty())) {
            throw new StubError(BAD_MESSAGE, "消息内容为空");
        }
        for (JsonObject m : messages) {
            if (m.get("msgId").getAsString().equals(msgId)) {
                return m;
            }
        }
        message.addProperty("seq", ++lastSeq);
        message.addProperty("time", System.currentTimeMillis());
        message.addProperty("read", false);
        messages.add(message);
        notifyAll();
        return message;
    }

    /** Messages to or from the account after the seq, waiting up to waitMillis for one. */
    private synchronized JsonObject poll(String account, long after, long waitMillis) {
        long deadline = System.currentTimeMillis() + waitMillis;
        List<JsonObject> found = find(account, after);
        while (found.isEmpty() && System.currentTimeMillis() < deadline) {
            try {
                wait(Math.max(1, deadline - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                break;
            }
            found = find(account, after);
        }
        JsonArray array = new JsonArray();
        long last = after;
        for (JsonObject m : found) {
            JsonObject copy = m.deepCopy();
            boolean toMe = account.equals(text(m, "to"));
            copy.addProperty("fresh", toMe && delivered.add(text(m, "msgId")));
            array.add(copy);
            last = Math.max(last, m.get("seq").getAsLong());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("last", last);
        answer.add("messages", array);
        return answer;
    }

    private List<JsonObject> find(String account, long after) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : messages) {
            if (m.get("seq").getAsLong() > after && (account.equals(text(m, "to")) || account.equals(text(m, "from")))) {
                found.add(m);
            }
        }
        return found;
    }

    /** The stored messages between two accounts, oldest first. */
    public synchronized List<JsonObject> messagesBetween(String a, String b) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : messages) {
            String from = text(m, "from");
            String to = text(m, "to");
            if ((a.equals(from) && b.equals(to)) || (b.equals(from) && a.equals(to))) {
                found.add(m.deepCopy());
            }
        }
        return found;
    }

    private static String text(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
