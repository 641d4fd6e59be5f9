/*
 * Mutable holder that is filled field by field through setters; every field is null or zero until
 * it is set.
 */
package com.veldalix.musicroom.model;

/**
 * A video found on the device through MediaStore; length is in seconds, size and time are
 * preformatted text.
 */
public class LocalVideoInfo {

    private String title;
    /**
     * Size and time are display text already formatted, so they cannot be sorted or added up as
     * numbers.
     */
    private String size;
    private String filePath;
    /**
     * Whole seconds, for example 90 for a ninety-second clip; being an int, it keeps no fractions.
     */
    private int length;
    /**
     * The MIME type string exactly as it was reported for the file.
     */
    private String mimeType;
    private String time;
    private String thumbPath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
}
