/*
 * Supplies a V2TIMMessageManager whose overridden operations all do nothing. The factory methods
 * for text, image, sound, video, file, face, location and custom messages return null. The send
 * and local-insert methods also return null. The remaining void methods have empty bodies. No
 * state is kept and no callback passed in is ever invoked, so a caller gets no messages, no
 * listener events and no completion signal. Code using this instance must tolerate null messages
 * and must not rely on callbacks to continue.
 */
package com.veldalix.musicroom.utlis.model.impl.im;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.List;

/**
 * Because it extends V2TIMMessageManager, it can be passed wherever that type is expected; any
 * method not overridden here keeps its inherited behaviour.
 */
public class EmptyMessageManager extends V2TIMMessageManager {
    /**
     * The listener is discarded, so no receive events ever reach it and removeAdvancedMsgListener
     * below has nothing to undo.
     */
    @Override
    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {

    }

    /**
     * Returns null for any input, so every message created here is null when it reaches
     * sendMessage.
     */
    @Override
    public V2TIMMessage createCustomMessage(byte[] customData) {
        return null;
    }

    @Override
    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        return null;
    }

    @Override
    public V2TIMMessage createFaceMessage(int face, byte[] customData) {
        return null;
    }

    @Override
    public V2TIMMessage createFileMessage(String filePath, String fileName) {
        return null;
    }

    @Override
    public V2TIMMessage createImageMessage(String imagePath) {
        return null;
    }

    @Override
    public V2TIMMessage createLocationMessage(String desc, double longitude, double latitude) {
        return null;
    }

    @Override
    public V2TIMMessage createSoundMessage(String audioFilePath, int duration) {
        return null;
    }

    @Override
    public V2TIMMessage createTextAtMessage(String text, List<String> atUserList) {
        return null;
    }

    @Override
    public V2TIMMessage createTextMessage(String text) {
        return null;
    }

    @Override
    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        return null;
    }

    /**
     * The callback gets neither onSuccess nor onError, as in every callback-taking method here, so
     * a caller waiting for completion is never notified.
     */
    @Override
    public void deleteMessageFromLocalStorage(V2TIMMessage msg, V2TIMCallback callback) {

    }

    @Override
    public void deleteMessages(List<V2TIMMessage> msgs, V2TIMCallback callback) {

    }

    /**
     * No value callback fires, so lookups and history queries never deliver a list, not even an
     * empty one.
     */
    @Override
    public void findMessages(List<String> msgIDList, V2TIMValueCallback<List<V2TIMMessage>> callback) {

    }

    @Override
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {

    }

    @Override
    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {

    }

    @Override
    public void getHistoryMessageList(V2TIMMessageListGetOption option, V2TIMValueCallback<List<V2TIMMessage>> callback) {

    }

    /**
     * Returns null in place of a message ID, and the callback is not called.
     */
    @Override
    public String insertC2CMessageToLocalStorage(V2TIMMessage msg, String sender, String receiver, V2TIMValueCallback<V2TIMMessage> callback) {
        return null;
    }

    @Override
    public String insertGroupMessageToLocalStorage(V2TIMMessage msg, String sender, String groupID, V2TIMValueCallback<V2TIMMessage> callback) {
        return null;
    }

    @Override
    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {

    }

    @Override
    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {

    }

    @Override
    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {

    }

    @Override
    public void revokeMessage(V2TIMMessage msg, V2TIMCallback callback) {

    }

    /**
     * Ignores every argument, including priority, onlineUserOnly and offlinePushInfo; nothing is
     * sent and the returned ID is null.
     */
    @Override
    public String sendMessage(V2TIMMessage msg, String receiver, String groupID, int priority, boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        return null;
    }
}
