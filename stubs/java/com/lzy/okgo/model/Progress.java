// Stand-in for OkGo's Progress (com.lzy.net:okgo, not served): the fields the app reads.
package com.lzy.okgo.model;

/** State of one download, as its listener sees it. */
public class Progress {
    /** Name of the file in the task's folder: the last part of the URL's path. */
    public String fileName;
    /** Share downloaded, 0 to 1. */
    public float fraction;
    /** Bytes a second. */
    public long speed;
    /** Why the download failed, in onError. */
    public Throwable exception;
}
