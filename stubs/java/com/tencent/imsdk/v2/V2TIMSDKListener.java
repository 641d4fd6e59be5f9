// Stand-in for Tencent IM's V2TIMSDKListener (imsdk needs Tencent's cloud and native code): a type only.
package com.tencent.imsdk.v2;

/**
 * Has no callbacks here; the SDK's listener hears of connection changes, being kicked offline and
 * an expired signature.
 */
public abstract class V2TIMSDKListener {
}
