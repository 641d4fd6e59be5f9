// Stand-in for Tencent IM's V2TIMCustomElem (imsdk needs Tencent's cloud and native code).
package com.tencent.imsdk.v2;

/** The payload of a custom message. */
public class V2TIMCustomElem {
    private final byte[] data;

    V2TIMCustomElem(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
