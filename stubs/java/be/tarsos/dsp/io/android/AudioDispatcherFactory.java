// Stand-in for TarsosDSP (be.tarsos.dsp, not served): a dispatcher reading the default microphone
// through the platform's AudioRecord (mono, 16-bit PCM).
package be.tarsos.dsp.io.android;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import be.tarsos.dsp.AudioDispatcher;

public class AudioDispatcherFactory {

    /** Starts recording at sampleRate; buffers of audioBufferSize samples overlap by bufferOverlap. */
    public static AudioDispatcher fromDefaultMicrophone(int sampleRate, int audioBufferSize, int bufferOverlap) {
        int minBytes = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (minBytes <= 0) {
            throw new IllegalArgumentException("sample rate " + sampleRate + " is not supported");
        }
        // TarsosDSP throws when audioBufferSize is below the minimum; here the larger size is
        // used.
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                Math.max(minBytes, audioBufferSize * 2));
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            throw new IllegalArgumentException("the microphone cannot record at " + sampleRate);
        }
        audioRecord.startRecording();
        return new AudioDispatcher(audioRecord, audioBufferSize, bufferOverlap);
    }
}
