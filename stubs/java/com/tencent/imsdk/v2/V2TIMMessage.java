// Stand-in for Tencent IM's V2TIMMessage (imsdk needs Tencent's cloud and native code).
package com.tencent.imsdk.v2;

/** A custom message: its sender, and its group (a group message) or its receiver (one to one). */
public class V2TIMMessage {
    String sender;
    String groupID;
    String userID;
    final V2TIMCustomElem customElem;

    V2TIMMessage(byte[] data) {
        customElem = new V2TIMCustomElem(data);
    }

    public String getSender() {
        return sender;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getUserID() {
        return userID;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }
}
