/*
 * Decides by file extension alone whether a resource needs decrypting; any other ending, or none,
 * means the file is used as is.
 */
package com.veldalix.musicroom.utlis;

import java.util.Locale;

/**
 * Which course resources come encrypted: the videos (the room plays them from their "decrypt_"
 * copies); pictures and sounds are used as downloaded.
 */
public class FileCheckUtil {
    private static final String[] ENCRYPTED = {".mp4", ".mov", ".m4v", ".avi", ".flv", ".mkv", ".3gp"};

    public static boolean needsDecrypt(String path) {
        // Locale.ROOT keeps the lower-casing independent of the device language, so "Lesson.MP4"
        // matches ".mp4".
        String lower = path.toLowerCase(Locale.ROOT);
        for (String ext : ENCRYPTED) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }
}
