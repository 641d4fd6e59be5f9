// Stand-in for TarsosDSP (be.tarsos.dsp, not served): reads the microphone buffer by buffer on the
// thread that runs it and hands each buffer to its processors, until stop() or the end of input.
package be.tarsos.dsp;

import android.media.AudioRecord;

import be.tarsos.dsp.pitch.PitchProcessor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioDispatcher implements Runnable {
    private final AudioRecord audioRecord;
    private final int bufferSize;
    private final int bufferOverlap;
    private final List<PitchProcessor> processors = new CopyOnWriteArrayList<>();
    private volatile boolean stopped;

    public AudioDispatcher(AudioRecord audioRecord, int bufferSize, int bufferOverlap) {
        this.audioRecord = audioRecord;
        this.bufferSize = bufferSize;
        this.bufferOverlap = bufferOverlap;
    }

    /**
     * Only a PitchProcessor is accepted, unlike TarsosDSP, which takes any AudioProcessor.
     */
    public void addAudioProcessor(PitchProcessor processor) {
        processors.add(processor);
    }

    @Override
    public void run() {
        short[] samples = new short[bufferSize];
        float[] buffer = new float[bufferSize];
        // The first buffer is read whole; each later one keeps the last bufferOverlap samples.
        int offset = 0;
        while (!stopped) {
            int read = audioRecord.read(samples, offset, bufferSize - offset);
            if (read <= 0) {
                break;
            }
            offset += read;
            if (offset < bufferSize) {
                continue;
            }
            for (int i = 0; i < bufferSize; i++) {
                buffer[i] = samples[i] / 32768f;
            }
            AudioEvent event = new AudioEvent(buffer.clone(), audioRecord.getSampleRate());
            for (PitchProcessor processor : processors) {
                // The result of process is ignored, unlike TarsosDSP, which stops passing the
                // buffer on once a processor returns false.
                processor.process(event);
            }
            System.arraycopy(samples, bufferSize - bufferOverlap, samples, 0, bufferOverlap);
            offset = bufferOverlap;
        }
        stop();
    }

    /** Ends the reading loop and gives the microphone back. */
    public void stop() {
        stopped = true;
        synchronized (audioRecord) {
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord.stop();
                audioRecord.release();
            }
        }
    }
}
