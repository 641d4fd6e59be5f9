// Stand-in for Tencent IM's V2TIMMessageListGetOption (imsdk needs Tencent's cloud and native code): a type only.
package com.tencent.imsdk.v2;

/**
 * Empty here; the SDK's option carries the count, the type and the message to start from.
 */
public class V2TIMMessageListGetOption {
}
