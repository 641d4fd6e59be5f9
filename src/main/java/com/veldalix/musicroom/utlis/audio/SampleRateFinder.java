/*
 * Probes which sample rates the device can record as mono 16-bit PCM by asking AudioRecord for a
 * minimum buffer size at each candidate rate. A rate counts as supported when that size is
 * positive rather than an error code.
 */
package com.veldalix.musicroom.utlis.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;

import java.util.ArrayList;

public class SampleRateFinder {
    public static int findSupportedSampleRate() {
        int[] sampleRates = {47250, 44100, 44056, 37800, 32000, 22050, 16000, 11025, 4800, 8000}; // 常见采样率
        // Returns the first accepted rate in array order, or -1 when none is accepted.
        for (int sampleRate : sampleRates) {
            int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            if (bufferSize != AudioRecord.ERROR && bufferSize != AudioRecord.ERROR_BAD_VALUE && bufferSize > 0) {
                return sampleRate;
            }
        }
        return -1; // 未找到支持的采样率
    }

    public static ArrayList<Integer> listSupportedSampleRates() {

        int[] sampleRates = {5644800,2822400,352800,192000,176400,96000,88200,50400,50000,48000,47250,44100,44056,37800,32000,22050,16000,11025,8000};
        ArrayList<Integer> supportedRates = new ArrayList<>();
        // Checks every candidate and keeps the accepted ones in array order, highest first; the
        // list is empty if none pass.
        for (int sampleRate : sampleRates) {
            int bufferSize = AudioRecord.getMinBufferSize(sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            if (bufferSize != AudioRecord.ERROR && bufferSize != AudioRecord.ERROR_BAD_VALUE && bufferSize > 0) {
                supportedRates.add(sampleRate);
            }
        }
        return supportedRates;
    }
}
