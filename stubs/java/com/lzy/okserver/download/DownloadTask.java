// Stand-in for OkServer's DownloadTask (com.lzy.net:okserver, not served): one file fetched with OkHttp.
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads its URL into its folder on a thread of its own (to a ".tmp" file renamed when
 * complete) and tells its listeners on the main thread.
 */
public class DownloadTask {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final String tag;
    private final String url;
    private String folder;
    private final List<DownloadListener> listeners = new ArrayList<>();
    private final Progress progress = new Progress();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile Call call;

    public DownloadTask(String tag, String url) {
        this.tag = tag;
        this.url = url;
        String path = okhttp3.HttpUrl.get(url).encodedPath();
        // The name comes from the URL only; the library first looks at the response's
        // Content-Disposition header.
        progress.fileName = path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The priority is ignored here; in the library it orders tasks that are waiting in its
     * download pool.
     */
    public DownloadTask priority(int priority) {
        return this;
    }

    public DownloadTask folder(String folder) {
        this.folder = folder;
        return this;
    }

    /** OkServer keeps the task in its database here; the stand-in keeps it in memory only. */
    public DownloadTask save() {
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        listeners.add(listener);
        return this;
    }

    public void unRegister(DownloadListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        call = CLIENT.newCall(new Request.Builder().url(url).build());
        final Call current = call;
        main.post(() -> {
            for (DownloadListener l : listeners) l.onStart(progress);
        });
        // Each start gets its own thread, so any number of downloads run at once; the library runs
        // tasks on a limited pool.
        new Thread(() -> run(current), "download " + tag).start();
    }

    private void run(Call current) {
        File dir = new File(folder);
        File file = new File(dir, progress.fileName);
        File tmp = new File(dir, progress.fileName + ".tmp");
        try (Response response = current.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            dir.mkdirs();
            long total = response.body().contentLength();
            long done = 0;
            long startTime = System.currentTimeMillis();
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    progress.fraction = total > 0 ? done / (float) total : 0;
                    progress.speed = done * 1000 / Math.max(1, System.currentTimeMillis() - startTime);
                    main.post(() -> {
                        for (DownloadListener l : listeners) l.onProgress(progress);
                    });
                }
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot rename " + tmp);
            }
            progress.fraction = 1;
            main.post(() -> {
                if (call == current) {
                    for (DownloadListener l : listeners) l.onFinish(file, progress);
                }
            });
        } catch (IOException e) {
            tmp.delete();
            if (current.isCanceled()) {
                return; // paused or removed
            }
            progress.exception = e;
            main.post(() -> {
                for (DownloadListener l : listeners) l.onError(progress);
            });
        }
    }

    /** Stops the download; the partial file is dropped. */
    public void pause() {
        Call current = call;
        call = null;
        if (current != null) {
            current.cancel();
        }
    }

    /** Stops the download and tells the listeners the task is removed. */
    public void remove() {
        pause();
        main.post(() -> {
            for (DownloadListener l : listeners) l.onRemove(progress);
        });
    }
}
