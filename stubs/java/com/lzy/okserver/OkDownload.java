// Stand-in for OkServer's OkDownload (com.lzy.net:okserver, not served): downloads with OkHttp.
package com.lzy.okserver;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/** The download tasks by tag. */
public class OkDownload {

    private static final OkDownload INSTANCE = new OkDownload();
    private final Map<String, DownloadTask> tasks = new LinkedHashMap<>();

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /** A task downloading the request's URL, replacing any task of the same tag. */
    public static DownloadTask request(String tag, GetRequest<File> request) {
        // A new task is made even when the tag already has one; the library returns the task it
        // already holds for that tag.
        DownloadTask task = new DownloadTask(tag, request.getUrl());
        synchronized (INSTANCE) {
            DownloadTask old = INSTANCE.tasks.put(tag, task);
            if (old != null) {
                old.pause();
            }
        }
        return task;
    }

    /** Stops the task of this tag and forgets it; its listeners are told. */
    public synchronized DownloadTask removeTask(String tag) {
        DownloadTask task = tasks.remove(tag);
        if (task != null) {
            task.remove();
        }
        return task;
    }

    /** Stops every running download; a task started again fetches its file anew. */
    public synchronized void pauseAll() {
        for (DownloadTask task : tasks.values()) {
            task.pause();
        }
    }
}
