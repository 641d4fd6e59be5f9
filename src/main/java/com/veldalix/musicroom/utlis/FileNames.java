/*
 * Builds file names for saved media. Most names join a kind prefix, random alphanumeric text from
 * randomString and the current time in milliseconds, then a fixed extension. Nothing checks the
 * result against existing files.
 */
package com.veldalix.musicroom.utlis;

import java.util.Random;

public class FileNames {
    /**
     * 62 symbols: digits, lowercase and uppercase letters; randomString draws each character
     * independently from these.
     */
    public static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static String picName() {
        return "pic-" + randomString(16) + "-" + System.currentTimeMillis() + ".jpg";
    }

    public static String articleName() {
        return "article-" + randomString(16) + "-" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * No timestamp here: only six random characters, and the name ends in "-.jpg", for example
     * "head-a1B2c3-.jpg".
     */
    public static String headName() {
        return "head-" + randomString(6) + "-.jpg";
    }

    public static String randomString(int length) {
        StringBuffer buffer = new StringBuffer();
        // A new Random is made on every call; a length of zero or less yields an empty string.
        Random random = new Random();
        for (int index = 0; index < length; index++) {
            int number = random.nextInt(CHARS.length());
            buffer.append(CHARS.charAt(number));
        }
        return buffer.toString();
    }

    public static  String plateName() {
        return "plate-" + randomString(16) + "-" + System.currentTimeMillis() + ".jpg";
    }

    public static String bbsName() {
        return "BBS-" + randomString(16) + "-" + System.currentTimeMillis() + ".jpg";
    }

    public static String videoName() {
        return randomString(12) + ".mp4";
    }

    public static String audioName() {
        return randomString(12) + ".mp3";
    }

    /**
     * For key "abc" and index 2 this gives "<millis>_abc_2.txt"; the time comes first here, while
     * plistName puts the key first.
     */
    public static String txtName(String key, int index) {
        return System.currentTimeMillis() + "_" + key + "_" + index + ".txt";
    }

    public static String plistName(String key) {
        return key + "_" + System.currentTimeMillis() + ".plist";
    }
}
