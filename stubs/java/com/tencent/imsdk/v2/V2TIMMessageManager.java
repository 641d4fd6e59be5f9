// Stand-in for Tencent IM's V2TIMMessageManager (imsdk needs Tencent's cloud and native code).
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.tencent.standin.Cloud;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Custom messages through the server stand-in: sendMessage posts one (to a group or to a user),
 * and the messages for the logged-in user reach the listeners on the main thread. The other
 * members are declared for the app's EmptyMessageManager, which overrides them; the stand-in has
 * no history, storage or other message kinds.
 */
public class V2TIMMessageManager {

    final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    public V2TIMMessage createCustomMessage(byte[] customData) {
        return new V2TIMMessage(customData);
    }

    /** Sends to the group if groupID is set, otherwise to the receiver; the callback runs on the main thread. */
    public String sendMessage(V2TIMMessage msg, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        // priority, onlineUserOnly and offlinePushInfo are ignored here and onProgress is never
        // called, and the method returns null, whereas the real SDK uses them, reports progress
        // and returns the new message's ID.
        msg.sender = V2TIMManager.getInstance().getLoginUser();
        msg.groupID = groupID;
        msg.userID = groupID == null ? receiver : null;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            JsonObject body = new JsonObject();
            body.addProperty("sender", msg.sender);
            body.addProperty("group_id", msg.groupID);
            body.addProperty("receiver", msg.userID);
            body.addProperty("data", new String(msg.customElem.getData(), StandardCharsets.UTF_8));
            String error;
            try {
                error = Cloud.error(Cloud.post("/im/send", body));
            } catch (IOException e) {
                error = e.getMessage();
            }
            final String failure = error;
            main.post(() -> {
                if (callback == null) {
                    return;
                }
                if (failure == null) {
                    callback.onSuccess(msg);
                } else {
                    // Any failure reports this one fixed code with the server's or I/O error's
                    // text, where the real SDK's code tells which failure it was.
                    callback.onError(6014, failure);
                }
            });
        }, "im send").start();
        return null;
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        throw unsupported();
    }

    public V2TIMMessage createFaceMessage(int face, byte[] customData) {
        throw unsupported();
    }

    public V2TIMMessage createFileMessage(String filePath, String fileName) {
        throw unsupported();
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        throw unsupported();
    }

    public V2TIMMessage createLocationMessage(String desc, double longitude, double latitude) {
        throw unsupported();
    }

    public V2TIMMessage createSoundMessage(String audioFilePath, int duration) {
        throw unsupported();
    }

    public V2TIMMessage createTextAtMessage(String text, List<String> atUserList) {
        throw unsupported();
    }

    public V2TIMMessage createTextMessage(String text) {
        throw unsupported();
    }

    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        throw unsupported();
    }

    public void deleteMessageFromLocalStorage(V2TIMMessage msg, V2TIMCallback callback) {
        throw unsupported();
    }

    public void deleteMessages(List<V2TIMMessage> msgs, V2TIMCallback callback) {
        throw unsupported();
    }

    public void findMessages(List<String> msgIDList, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        throw unsupported();
    }

    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        throw unsupported();
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        throw unsupported();
    }

    public void getHistoryMessageList(V2TIMMessageListGetOption option, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        throw unsupported();
    }

    public String insertC2CMessageToLocalStorage(V2TIMMessage msg, String sender, String receiver, V2TIMValueCallback<V2TIMMessage> callback) {
        throw unsupported();
    }

    public String insertGroupMessageToLocalStorage(V2TIMMessage msg, String sender, String groupID, V2TIMValueCallback<V2TIMMessage> callback) {
        throw unsupported();
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        throw unsupported();
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        throw unsupported();
    }

    public void revokeMessage(V2TIMMessage msg, V2TIMCallback callback) {
        throw unsupported();
    }

    /**
     * Every member that throws this one does nothing in this stub, whereas the real SDK builds
     * those message kinds, reads history and edits local storage.
     */
    private static UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("not in the IM stand-in");
    }
}
