package com.veldalix.musicroom.utlis;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapSaver {
    private static final String TAG = "ImageUtils";
    public static String saveBitmap(Context context, Bitmap bitmap, Bitmap.CompressFormat format, int quality, boolean recycle, int subDirId) {
        // JPEG gets the extension "JPG"; other formats use the enum name, so PNG gives "PNG".
        String extension = Bitmap.CompressFormat.JPEG == format ? "JPG" : format.name();
        File fileFolder;
        // The app-specific external directory is used when storage is mounted or is not removable.
        // Its subdirectory name is subDirId as text, so 3 gives "3".
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            fileFolder = context.getExternalFilesDir(subDirId + "");
        } else {
            fileFolder = context.getFilesDir();
        }
        // For example, quality 90 and PNG give "<millis>_90.PNG". Two saves in the same
        // millisecond at the same quality share a name, and the later one replaces the earlier
        // file through prepareFile.
        String fileName = "" + System.currentTimeMillis() + "_" + quality + "." + extension;

        // save to album
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The permission check applies only from API 23 up to, but not including, API 29;
            // outside that range saving goes ahead without it.
            Logger.error(TAG, "save to album need storage permission");
            return null;
        }
        File file = new File(fileFolder.getPath(), fileName);

        // compressToFile
        if (!compressToFile(bitmap, file, format, quality, recycle)) {
            return null;
        }
        if (file.exists()) {
            Uri uri = Uri.parse("file://" + file.getAbsolutePath());
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(uri);
            context.sendBroadcast(intent);
        }
        return "file://" + file.getAbsolutePath();
    }

    /**
     * Returns the result of Bitmap.compress. It returns false early for an empty or recycled
     * bitmap or when the file cannot be recreated, and stays false if opening the stream throws
     * IOException.
     */
    private static boolean compressToFile(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality, boolean recycle) {
        boolean compressed = false;
        if (isBitmapEmpty(bitmap)) {
            Logger.error(TAG, "bitmap is empty.");
            return false;
        }
        if (bitmap.isRecycled()) {
            Logger.error(TAG, "bitmap is recycled.");
            return false;
        }
        if (!prepareFile(file, true)) {
            Logger.error(TAG, "create or delete file <$file> failed.");
            return false;
        }
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            compressed = bitmap.compress(format, quality, os);
            // Recycling happens after compress whether or not compress succeeded, so the caller
            // must not use the bitmap afterwards when recycle is true.
            if (recycle && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // yes!we did what we can.
                }
            }
        }
        return compressed;
    }

    private static boolean isBitmapEmpty(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled()
                || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }

    /**
     * With deleteOnExists true, an existing file is deleted first. Then the parent directory is
     * made and a new empty file is created, and the result of createNewFile is returned.
     */
    private static boolean prepareFile(File file, boolean deleteOnExists) {
        if (file == null) {
            return false;
        } else if (file.exists()) {
            if (!deleteOnExists) {
                return file.isFile();
            }
            if (!file.delete()) {
                return false;
            }
        }
        if (!ensureDirectory(file.getParentFile())) {
            return false;
        }
        boolean fileCreated;
        try {
            fileCreated = file.createNewFile();
        } catch (IOException e) {
            fileCreated = false;
        }
        return fileCreated;
    }

    /**
     * Returns true when the path already is a directory or mkdirs creates it; an existing plain
     * file at that path gives false.
     */
    private static boolean ensureDirectory(File file) {
        if (file == null) {
            return false;
        } else if (file.exists()) {
            return file.isDirectory();
        }
        return file.mkdirs();
    }
}
