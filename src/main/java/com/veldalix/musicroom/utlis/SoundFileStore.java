/*
 * Downloads go through one shared OkHttp client. Their callbacks arrive on OkHttp's background
 * thread, where MIDIHelper's onStopped or playCurrentFile is called, so the listener has to be set
 * before a download ends. getLocalName also sets currentFilePath. So any later lookup or download
 * changes which file a finished download plays.
 */
package com.veldalix.musicroom.utlis;

import android.content.Context;

import com.veldalix.musicroom.base.JYKTApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The store of instrument sound files: each file is downloaded once into the app's files dir
 * under the last part of its URL. The file looked up last is the current one; a download asked
 * to send its file has MIDIHelper send the current file once it is stored.
 */
public class SoundFileStore {
    private static final OkHttpClient client = new OkHttpClient();

    private MIDIHelper listener;
    private String currentFilePath;

    public void setListener(MIDIHelper listener) {
        this.listener = listener;
    }

    public String getCurrentFilePath() {
        return currentFilePath;
    }

    /** The local path of the sound file at url; it becomes the current file. */
    public String getLocalName(String url) {
        // Only the last path segment, minus any query, names the file: a URL ending in
        // /piano.sf2?v=2 gives piano.sf2. Two URLs with the same last segment therefore share one
        // file.
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) name = name.substring(0, query);
        currentFilePath = new File(JYKTApplication.getAppContext().getFilesDir(), name).getPath();
        return currentFilePath;
    }

    public boolean isDownloaded(String filePath) {
        return new File(filePath).exists();
    }

    public void download(String url, Context context, boolean send) {
        // This is the same file getLocalName returns, rebuilt from its name under this context's
        // files dir.
        File file = new File(context.getFilesDir(), new File(getLocalName(url)).getName());
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onStopped();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    listener.onStopped();
                    return;
                }
                // The body goes to a .part file first and is renamed only when complete, so
                // isDownloaded never sees a half-written file.
                File part = new File(file.getPath() + ".part");
                try (FileOutputStream out = new FileOutputStream(part)) {
                    // bytes() holds the whole body in memory before it is written.
                    out.write(response.body().bytes());
                }
                // If the rename fails, nothing is played and onStopped is not called either.
                if (part.renameTo(file) && send) {
                    listener.playCurrentFile();
                }
            }
        });
    }
}
