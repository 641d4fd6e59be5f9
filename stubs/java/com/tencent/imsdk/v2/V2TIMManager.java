// Stand-in for Tencent IM's V2TIMManager (com.tencent.imsdk:imsdk needs Tencent's cloud and native code).
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.standin.Cloud;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Log in, join and quit groups through the server stand-in (see com.tencent.standin.Cloud). While
 * a user is logged in, a thread fetches the messages sent to them (to their groups or to them)
 * and hands each to the message manager's listeners on the main thread.
 */
public class V2TIMManager {

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGES = new V2TIMMessageManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile String loginUser;
    private Thread receiver;
    private volatile long after; // the last message fetched

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGES;
    }

    /**
     * In this stub it does nothing and always returns true, ignoring the context, app ID, config
     * and listener, whereas the real SDK sets itself up for that app ID and config and can report
     * failure.
     */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        return true;
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("user_id", userID);
        body.addProperty("user_sig", userSig);
        call("/im/login", body, callback, () -> {
            synchronized (this) {
                loginUser = userID;
                after = 0;
                if (receiver == null) {
                    receiver = new Thread(this::receive, "im receive");
                    receiver.setDaemon(true);
                    receiver.start();
                }
            }
        });
    }

    public void logout(V2TIMCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("user_id", loginUser);
        call("/im/logout", body, callback, () -> loginUser = null);
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("user_id", loginUser);
        body.addProperty("group_id", groupID);
        call("/im/join_group", body, callback, null);
    }

    /** Creates a group owned by the logged-in user; the server stand-in opens the room groupName names. */
    public void createGroup(String groupType, String groupID, String groupName, V2TIMValueCallback<String> callback) {
        // groupType is never sent in this stub, while the real SDK creates the group with that
        // type.
        JsonObject body = new JsonObject();
        body.addProperty("user_id", loginUser);
        body.addProperty("group_id", groupID);
        body.addProperty("group_name", groupName);
        call("/im/create_group", body, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(groupID);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        }, null);
    }

    /** Dismisses a group of the logged-in user's, and the room with it. */
    public void dismissGroup(String groupID, V2TIMCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("user_id", loginUser);
        body.addProperty("group_id", groupID);
        call("/im/dismiss_group", body, callback, null);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("user_id", loginUser);
        body.addProperty("group_id", groupID);
        call("/im/quit_group", body, callback, null);
    }

    /** Posts on a thread; then, on the main thread, runs onOk (if it succeeded) and the callback. */
    private void call(String path, JsonObject body, V2TIMCallback callback, Runnable onOk) {
        new Thread(() -> {
            String error;
            try {
                error = Cloud.error(Cloud.post(path, body));
            } catch (IOException e) {
                error = e.getMessage();
            }
            final String failure = error;
            if (failure == null && onOk != null) {
                onOk.run();
            }
            main.post(() -> {
                if (callback == null) {
                    return;
                }
                if (failure == null) {
                    callback.onSuccess();
                } else {
                    // Every failure here reports one fixed code with the server's message or the
                    // I/O error's text, unlike the real SDK, whose code tells which failure it
                    // was.
                    callback.onError(6017, failure);
                }
            });
        }, "im " + path).start();
    }

    /** Fetches the logged-in user's new messages every 50 ms, oldest first. */
    private void receive() {
        while (true) {
            String user = loginUser;
            try {
                Thread.sleep(50);
                if (user == null) {
                    continue;
                }
                // Messages are pulled by polling in this stub; the real SDK has them pushed by its
                // server.
                JsonObject reply = Cloud.get("/im/messages?user_id=" + user + "&after=" + after);
                if (Cloud.error(reply) != null) {
                    continue;
                }
                for (JsonElement e : reply.getAsJsonArray("messages")) {
                    JsonObject m = e.getAsJsonObject();
                    after = Math.max(after, m.get("seq").getAsLong());
                    V2TIMMessage msg = new V2TIMMessage(m.get("data").getAsString().getBytes(StandardCharsets.UTF_8));
                    msg.sender = m.get("sender").getAsString();
                    msg.groupID = m.has("group_id") ? m.get("group_id").getAsString() : null;
                    msg.userID = msg.groupID == null ? msg.sender : null;
                    main.post(() -> {
                        for (V2TIMAdvancedMsgListener l : MESSAGES.listeners) {
                            l.onRecvNewMessage(msg);
                        }
                    });
                }
            } catch (InterruptedException e) {
                return;
            } catch (IOException | RuntimeException e) {
                // the cloud is away (a run ended): try again
            }
        }
    }
}
