// Stand-in for VideoProcessor's VideoProgressListener (com.github.yellowcath:VideoProcessor, not
// served), under the obfuscated name its caller uses (com.hw.videoprocessor.b.k).
package com.hw.videoprocessor.b;

public interface k {
    /** The part of the work done so far, 0 to 1. */
    void a(float progress);
}
