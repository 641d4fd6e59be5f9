// Stand-in for TRTC's TRTCStatistics (LiteAVSDK_TRTC needs Tencent's cloud and native code): a type only.
package com.tencent.trtc;

/**
 * Empty here; the SDK's statistics carry figures such as CPU use, round-trip time and per-stream
 * data.
 */
public class TRTCStatistics {
}
