// Stand-in for TarsosDSP (be.tarsos.dsp, not served): told the pitch found in each buffer.
package be.tarsos.dsp.pitch;

import be.tarsos.dsp.AudioEvent;

public interface PitchDetectionHandler {
    void handlePitch(PitchDetectionResult pitchDetectionResult, AudioEvent audioEvent);
}
