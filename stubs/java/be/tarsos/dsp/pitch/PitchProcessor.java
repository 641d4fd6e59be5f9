// Stand-in for TarsosDSP (be.tarsos.dsp, not served): estimates the pitch of each buffer with the
// YIN method (de Cheveigné and Kawahara, 2002) and tells the handler, -1 where there is no pitch.
package be.tarsos.dsp.pitch;

import be.tarsos.dsp.AudioEvent;

public class PitchProcessor {

    /**
     * Only FFT_YIN exists here; TarsosDSP also offers YIN, MPM and others.
     */
    public enum PitchEstimationAlgorithm {
        FFT_YIN
    }

    /** A dip of the normalised difference below this marks the period. */
    private static final double THRESHOLD = 0.20;
    /** Below this RMS a buffer is silence and has no pitch. */
    private static final double SILENCE = 0.001;

    private final float sampleRate;
    private final PitchDetectionHandler handler;
    private final float[] difference;

    public PitchProcessor(PitchEstimationAlgorithm algorithm, float sampleRate, int bufferSize,
                          PitchDetectionHandler handler) {
        // The algorithm argument is ignored, unlike TarsosDSP, which picks its estimator by it;
        // every buffer goes through the YIN steps below.
        this.sampleRate = sampleRate;
        this.handler = handler;
        difference = new float[bufferSize / 2];
    }

    public boolean process(AudioEvent audioEvent) {
        handler.handlePitch(new PitchDetectionResult(pitchOf(audioEvent.getFloatBuffer())), audioEvent);
        return true;
    }

    private float pitchOf(float[] buffer) {
        double energy = 0;
        for (float sample : buffer) {
            energy += sample * sample;
        }
        if (Math.sqrt(energy / buffer.length) < SILENCE) {
            return -1;
        }
        // Difference of the buffer with itself shifted by tau, then normalised by its running mean.
        int size = difference.length;
        difference[0] = 1;
        double runningSum = 0;
        for (int tau = 1; tau < size; tau++) {
            double sum = 0;
            for (int i = 0; i < size; i++) {
                double delta = buffer[i] - buffer[i + tau];
                sum += delta * delta;
            }
            runningSum += sum;
            difference[tau] = (float) (sum * tau / runningSum);
        }
        // The first dip under the threshold, followed down to its lowest point.
        int tau = 2;
        while (tau < size && difference[tau] >= THRESHOLD) {
            tau++;
        }
        if (tau >= size) {
            return -1;
        }
        while (tau + 1 < size && difference[tau + 1] < difference[tau]) {
            tau++;
        }
        return (float) (sampleRate / refine(tau));
    }

    /** The period between samples, from a parabola through the dip and its neighbours. */
    private double refine(int tau) {
        if (tau + 1 >= difference.length) {
            return tau;
        }
        double s0 = difference[tau - 1];
        double s1 = difference[tau];
        double s2 = difference[tau + 1];
        double curve = s0 - 2 * s1 + s2;
        return curve == 0 ? tau : tau + (s0 - s2) / (2 * curve);
    }
}
