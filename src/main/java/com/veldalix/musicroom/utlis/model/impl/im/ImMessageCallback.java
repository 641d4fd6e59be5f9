/*
 * Declares a listener contract for instant-messaging events. The on methods report received, sent,
 * updated or deleted messages, plus changes to conversations, drafts, groups, friends, system
 * notices, read receipts and revocations. Most of them identify the affected conversation by a
 * string ID. The set…Enabled methods each carry a single boolean for one of these categories.
 */
package com.veldalix.musicroom.utlis.model.impl.im;

import com.veldalix.musicroom.utlis.model.impl.common.MessageInfo;

public interface ImMessageCallback {
    void onMessageReceived(MessageInfo message);

    void onConversationChanged(String conversationId);

    void onConversationUpdated(String conversationId, String event);

    void onMessageUpdated(String conversationId, String event, MessageInfo message);

    void onMessageSent(MessageInfo message);

    /**
     * Unlike onMessageSent, this also passes the target conversation ID and a type string with the
     * message.
     */
    void onMessageSentTo(String conversationId, String type, MessageInfo message);

    void onDraftCleared(String conversationId);

    void setDraftEnabled(boolean enabled);

    void onGroupChanged(String conversationId);

    void onGroupMuteChanged(String conversationId, boolean muted);

    void setGroupEnabled(boolean enabled);

    void onFriendChanged(String sourceType);

    void setFriendEnabled(boolean enabled);

    void onSystemNotice(String objectName);

    void setSystemNoticeEnabled(boolean enabled);

    void onReadReceipt(String conversationId);

    void setReadReceiptEnabled(boolean enabled);

    void onRevoked(String replacedMessageId);

    void setRevokeEnabled(boolean enabled);

    void onMessageDeleted(String deletedType);
}
