// Stand-in for Tencent IM's V2TIMAdvancedMsgListener (imsdk needs Tencent's cloud and native code).
package com.tencent.imsdk.v2;

/** Told of each new message on the main thread. */
public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
