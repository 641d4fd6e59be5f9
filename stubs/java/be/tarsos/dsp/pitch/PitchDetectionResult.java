// Stand-in for TarsosDSP (be.tarsos.dsp, not served): the pitch of one buffer in Hz, -1 if it has
// none.
package be.tarsos.dsp.pitch;

public class PitchDetectionResult {
    private final float pitch;

    /**
     * TarsosDSP's result also has probability and isPitched; here only pitch.
     */
    public PitchDetectionResult(float pitch) {
        this.pitch = pitch;
    }

    public float getPitch() {
        return pitch;
    }
}
