// Stand-in for VideoProcessor (com.github.yellowcath:VideoProcessor, not served), the members its
// caller uses under the names it uses them: processor(Context) = a, input = a(String), bitrate =
// e, outWidth = a(int), outHeight = b(int), output = b(String), progressListener = a(k), process
// = a(). A transcoder can't be had here: process copies the input to the output as it is (size,
// bitrate and dimensions unchanged) and reports the part copied to the listener, 1 at the end.
package com.hw.videoprocessor;

import android.content.Context;

import com.hw.videoprocessor.b.k;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoProcessor {

    public static Processor a(Context context) {
        return new Processor();
    }

    public static class Processor {
        private String input;
        private String output;
        private k listener;

        public Processor a(String input) {
            this.input = input;
            return this;
        }

        public Processor e(int bitrate) {
            return this;
        }

        public Processor a(int outWidth) {
            return this;
        }

        public Processor b(int outHeight) {
            return this;
        }

        public Processor b(String output) {
            this.output = output;
            return this;
        }

        public Processor a(k listener) {
            this.listener = listener;
            return this;
        }

        /** Copies input to output on the calling thread. */
        public void a() throws Exception {
            long total = new File(input).length();
            long done = 0;
            byte[] buffer = new byte[64 * 1024];
            try (InputStream in = new FileInputStream(input); OutputStream out = new FileOutputStream(output)) {
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (listener != null && done < total) listener.a((float) done / total);
                }
            }
            if (listener != null) listener.a(1f);
        }
    }
}
