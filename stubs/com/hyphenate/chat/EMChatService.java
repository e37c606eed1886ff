// Stand-in (part of the chat SDK stand-in): the client side of the stand-in server's chat service
// (stubs/stubserver/ChatArea): sign in, send, upload attachments and fetch new messages by polling.
package com.hyphenate.chat;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.util.EMLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks JSON over HTTP to the server set by EMOptions.setRestServer and fetches new messages by
 * polling, unlike the SDK, which keeps a connection to its server and has messages pushed. login
 * signs in on its own thread, loads stored messages, and then starts a poller. A changed or
 * cleared token makes polls drop their answers and stops the poller. Sends, acks and logout calls
 * run one at a time on one daemon thread.
 */
class EMChatService {
    private static final String TAG = "EMChatService";
    /** Largest attachment the chat service takes. */
    static final long MAX_FILE_SIZE = 10L * 1024 * 1024;
    /** Seconds the chat service may hold a poll open while nothing is new. */
    private static final int POLL_WAIT = 10;

    private final EMClient client;
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "em-send");
        t.setDaemon(true);
        return t;
    });
    private volatile String token;
    private volatile long lastSeq;
    /** The account of the last session, whose conversations are kept for the next sign-in. */
    private String lastUser;
    private volatile Thread poller;

    EMChatService(EMClient client) {
        this.client = client;
    }

    /** Thrown for an answer other than ret 200, or when the service can't be reached. */
    static class ServiceError extends Exception {
        final int code;

        ServiceError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    // ---------------------------------------------------------------- session

    void login(String username, String password, EMCallBack callback) {
        Thread t = new Thread(() -> {
            try {
                JSONObject body = new JSONObject();
                body.put("username", username);
                body.put("password", password);
                JSONObject data = (JSONObject) call("POST", "chat/login", body);
                synchronized (this) {
                    token = data.getString("token");
                    // Signing in again as the same account keeps its conversations and polls on
                    // from lastSeq, while another account starts again from sequence 0.
                    if (lastUser != null && !username.equals(lastUser)) {
                        // another account than before: its conversations are fetched anew
                        lastSeq = 0;
                        client.chatManager().clear();
                    }
                    lastUser = username;
                    client.setCurrentUser(username);
                }
                try {
                    // A zero-wait poll loads the stored messages before success is reported; if it
                    // fails, the new session is dropped and login reports the error.
                    poll(token, 0);
                } catch (ServiceError e) {
                    logout();
                    throw e;
                }
                client.setConnected(true, 0);
                startPolling(token);
                callback.onSuccess();
            } catch (ServiceError e) {
                callback.onError(e.code, e.getMessage());
            } catch (JSONException e) {
                callback.onError(EMError.GENERAL_ERROR, e.getMessage());
            }
        }, "em-login");
        t.setDaemon(true);
        t.start();
    }

    void logout() {
        String old;
        synchronized (this) {
            old = token;
            token = null;
            client.setCurrentUser(null);
            Thread t = poller;
            poller = null;
            if (t != null) {
                t.interrupt();
            }
        }
        client.setConnected(false, 0);
        if (old != null) {
            sender.execute(() -> {
                try {
                    JSONObject body = new JSONObject();
                    body.put("token", old);
                    call("POST", "chat/logout", body);
                } catch (Exception e) {
                    EMLog.d(TAG, "logout: " + e.getMessage());
                }
            });
        }
    }

    private void startPolling(String session) {
        Thread t = new Thread(() -> {
            while (session.equals(token) && !Thread.currentThread().isInterrupted()) {
                try {
                    poll(session, POLL_WAIT);
                    client.setConnected(true, 0);
                } catch (ServiceError e) {
                    if (!session.equals(token)) {
                        return;
                    }
                    client.setConnected(false, e.code);
                    // USER_NOT_LOGIN ends the session and the poller; other errors mark the client
                    // disconnected and retry after two seconds.
                    if (e.code == EMError.USER_NOT_LOGIN) {
                        synchronized (this) {
                            if (session.equals(token)) {
                                token = null;
                                client.setCurrentUser(null);
                            }
                        }
                        return;
                    }
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException stop) {
                        return;
                    }
                }
            }
        }, "em-poll");
        t.setDaemon(true);
        poller = t;
        t.start();
    }

    /** Fetches what is new since lastSeq and hands it to the chat manager. */
    private void poll(String session, int wait) throws ServiceError {
        JSONObject data = (JSONObject) call("GET", "chat/poll?token=" + encode(session) + "&after=" + lastSeq
                + "&wait=" + wait, null);
        if (!session.equals(token)) {
            return;
        }
        JSONArray array = data.optJSONArray("messages");
        List<EMMessage> stored = new ArrayList<>();
        List<EMMessage> fresh = new ArrayList<>();
        String me = client.getCurrentUser();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            boolean mine = json.optString("from").equals(me);
            try {
                json.put("direct", mine ? EMMessage.Direct.SEND.name() : EMMessage.Direct.RECEIVE.name());
                json.put("status", EMMessage.Status.SUCCESS.name());
                json.put("unread", !mine && !json.optBoolean("read"));
                json.put("acked", json.optBoolean("read"));
            } catch (JSONException e) {
                continue;
            }
            EMMessage message = EMMessage.fromJson(json);
            if (client.chatManager().holds(message)) {
                continue;
            }
            stored.add(message);
            // The stored list also holds the account's own messages and ones already seen; only
            // received messages flagged fresh reach the listeners.
            if (!mine && json.optBoolean("fresh")) {
                fresh.add(message);
            }
        }
        // lastSeq never goes back: an answer with no "last" value, or a lower one, leaves it
        // unchanged.
        lastSeq = Math.max(lastSeq, data.optLong("last", lastSeq));
        client.chatManager().deliver(stored, fresh);
    }

    // ---------------------------------------------------------------- messages

    void send(EMMessage message) {
        sender.execute(() -> {
            EMCallBack callback = message.getMessageStatusCallback();
            try {
                String session = token;
                if (session == null) {
                    throw new ServiceError(EMError.USER_NOT_LOGIN, "not logged in");
                }
                EMMessageBody body = message.getBody();
                if (body instanceof EMFileMessageBody) {
                    EMFileMessageBody fileBody = (EMFileMessageBody) body;
                    if (TextUtils.isEmpty(fileBody.getRemoteUrl())) {
                        byte[] bytes = readLocal(fileBody.getLocalUrl());
                        fileBody.fileSize = bytes.length;
                        fileBody.setRemoteUrl(upload(session, fileBody.getFileName(), bytes));
                    }
                    if (body instanceof EMVideoMessageBody) {
                        EMVideoMessageBody video = (EMVideoMessageBody) body;
                        if (TextUtils.isEmpty(video.getThumbnailUrl()) && !TextUtils.isEmpty(video.getLocalThumb())
                                && new File(video.getLocalThumb()).exists()) {
                            video.setThumbnailUrl(upload(session, new File(video.getLocalThumb()).getName(),
                                    readLocal(video.getLocalThumb())));
                        }
                    }
                    message.setProgress(100);
                }
                JSONObject wire = message.toJson();
                wire.remove("direct");
                wire.remove("status");
                wire.remove("acked");
                wire.remove("unread");
                JSONObject request = new JSONObject();
                request.put("token", session);
                request.put("message", wire);
                JSONObject data = (JSONObject) call("POST", "chat/send", request);
                message.setMsgTime(data.optLong("time", message.getMsgTime()));
                message.setStatus(EMMessage.Status.SUCCESS);
                if (callback != null) {
                    callback.onSuccess();
                }
            } catch (ServiceError e) {
                EMLog.e(TAG, "send failed: " + e.code + " " + e.getMessage());
                message.setStatus(EMMessage.Status.FAIL);
                if (callback != null) {
                    callback.onError(e.code, e.getMessage());
                }
            } catch (JSONException e) {
                message.setStatus(EMMessage.Status.FAIL);
                if (callback != null) {
                    callback.onError(EMError.GENERAL_ERROR, e.getMessage());
                }
            }
        });
    }

    void ackRead(String msgId) {
        String session = token;
        if (session == null) {
            return;
        }
        sender.execute(() -> {
            try {
                JSONObject body = new JSONObject();
                body.put("token", session);
                body.put("msgId", msgId);
                call("POST", "chat/ack", body);
            } catch (Exception e) {
                EMLog.e(TAG, "ack failed: " + e.getMessage());
            }
        });
    }

    private String upload(String session, String name, byte[] bytes) throws ServiceError, JSONException {
        JSONObject body = new JSONObject();
        body.put("token", session);
        body.put("name", TextUtils.isEmpty(name) ? "file" : name);
        body.put("data", Base64.encodeToString(bytes, Base64.NO_WRAP));
        return ((JSONObject) call("POST", "chat/file", body)).getString("url");
    }

    /** The bytes of a local path or content uri; too large or missing files fail the send. */
    private byte[] readLocal(String localUrl) throws ServiceError {
        if (TextUtils.isEmpty(localUrl)) {
            throw new ServiceError(EMError.FILE_NOT_FOUND, "no local file");
        }
        Uri uri = Uri.parse(localUrl);
        try {
            InputStream in;
            if ("content".equals(uri.getScheme())) {
                Context context = client.getContext();
                if (context == null) {
                    throw new ServiceError(EMError.FILE_NOT_FOUND, "no context to read " + localUrl);
                }
                in = context.getContentResolver().openInputStream(uri);
            } else {
                File file = new File("file".equals(uri.getScheme()) ? uri.getPath() : localUrl);
                if (!file.isFile()) {
                    throw new ServiceError(EMError.FILE_NOT_FOUND, "file not found: " + localUrl);
                }
                if (file.length() > MAX_FILE_SIZE) {
                    throw new ServiceError(EMError.FILE_TOO_LARGE, "file too large");
                }
                in = new FileInputStream(file);
            }
            if (in == null) {
                throw new ServiceError(EMError.FILE_NOT_FOUND, "cannot open " + localUrl);
            }
            try {
                byte[] bytes = readAll(in, MAX_FILE_SIZE);
                if (bytes == null) {
                    throw new ServiceError(EMError.FILE_TOO_LARGE, "file too large");
                }
                return bytes;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new ServiceError(EMError.FILE_NOT_FOUND, e.getMessage());
        }
    }

    // ---------------------------------------------------------------- http

    /** One request to the chat service; returns "data" of a ret-200 answer. */
    private Object call(String method, String path, JSONObject body) throws ServiceError {
        String base = client.getOptions().getRestServer();
        if (TextUtils.isEmpty(base)) {
            throw new ServiceError(EMError.SERVER_NOT_REACHABLE, "chat server not set (EMOptions.setRestServer)");
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL((base.endsWith("/") ? base : base + "/") + path).openConnection();
            connection.setConnectTimeout(10000);
            // The 30-second read timeout outlasts the 10 seconds that a poll may be held open.
            connection.setReadTimeout((POLL_WAIT + 20) * 1000);
            connection.setRequestMethod(method);
            if (body != null) {
                byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : new String(readAll(in, Long.MAX_VALUE), StandardCharsets.UTF_8);
            JSONObject answer = new JSONObject(text);
            // Without "ret" the HTTP status counts, so a 200 reply with no ret is a success; a
            // body that is not JSON ends up as SERVER_NOT_REACHABLE.
            int ret = answer.optInt("ret", status);
            if (ret != 200) {
                throw new ServiceError(ret, answer.optString("msg", "chat service error"));
            }
            Object data = answer.opt("data");
            return data == null || data == JSONObject.NULL ? new JSONObject() : data;
        } catch (IOException | JSONException e) {
            throw new ServiceError(EMError.SERVER_NOT_REACHABLE, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in, long max) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        long total = 0;
        while ((n = in.read(buffer)) > 0) {
            total += n;
            // Returns null once more than max bytes have been read, for example past 10485760 for
            // an attachment, which readLocal turns into FILE_TOO_LARGE.
            if (total > max) {
                return null;
            }
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            return value;
        }
    }
}
