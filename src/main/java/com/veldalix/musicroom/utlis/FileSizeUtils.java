/*
 * Divides bytes by 1048576 and rounds to two places, so 512000 bytes gives "0.49".
 */
package com.veldalix.musicroom.utlis;

import java.text.DecimalFormat;

/**
 * File sizes as text.
 */
public class FileSizeUtils {

    /** Bytes as megabytes with two decimals, without the unit; e.g. 1572864 gives "1.50". */
    public static String formatSize(long size) {
        return new DecimalFormat("0.00").format((double) size / (1024 * 1024));
    }
}
