// Stand-in for TarsosDSP (be.tarsos.dsp, not served): one buffer of audio handed to the
// processors, as samples in [-1, 1] at the rate they were recorded.
package be.tarsos.dsp;

public class AudioEvent {
    private final float[] floatBuffer;
    private final float sampleRate;

    /**
     * TarsosDSP builds it from an audio format instead.
     */
    public AudioEvent(float[] floatBuffer, float sampleRate) {
        this.floatBuffer = floatBuffer;
        this.sampleRate = sampleRate;
    }

    public float[] getFloatBuffer() {
        return floatBuffer;
    }

    public float getSampleRate() {
        return sampleRate;
    }
}
