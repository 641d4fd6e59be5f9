/*
 * Walks both cache directories recursively with File: sizeOf sums the lengths of all files and
 * deleteContents removes them. A missing external cache (null) counts as empty and is skipped.
 * getVersionName reads the installed package info.
 */
package com.veldalix.musicroom.utlis;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * The app's cache on the device (the files under its cache directories, Glide's images among
 * them): its size as the profile screen shows it, clearing it, and the app's version name.
 */
public class CacheUtil {

    /** Deletes everything under the app's internal and external cache directories. */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        // The two cache directories themselves are kept; only what is inside them is deleted.
        deleteContents(context.getExternalCacheDir());
    }

    /** Size of both cache directories, e.g. "0KB", "36KB", "1.25MB". */
    public static String getCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        // Kilobytes round up, so 1 byte shows as 1KB. From 1048576 bytes the size switches to MB,
        // which gives "1.00MB".
        long kb = (size + 1023) / 1024;
        if (kb < 1024) {
            return kb + "KB";
        }
        return String.format("%.2fMB", size / (1024.0 * 1024.0));
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If its own package cannot be found, the result is an empty name instead of an
            // exception.
            return "";
        }
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null for an unreadable directory, which then counts as 0.
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Each child is emptied before it is deleted, because File.delete fails on a non-empty
            // directory.
            deleteContents(child);
            child.delete();
        }
    }
}
