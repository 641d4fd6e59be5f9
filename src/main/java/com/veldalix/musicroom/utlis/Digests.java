/*
 * Turns strings into lowercase hexadecimal digests: an HMAC with MD5 and a plain MD5 hash. The two
 * static methods share no state, and each encodes every digest byte as exactly two hex characters,
 * so a 16-byte MD5 result becomes a 32-character string.
 */
package com.veldalix.musicroom.utlis;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Digests {

    /**
     * The key is encoded as UTF-8 but the message as ASCII, so non-ASCII message characters are
     * replaced before hashing; if any of the three caught exceptions occurs the method returns
     * null.
     */
    public static String hmacMd5(String message, String key) {
        String result = null;
        try {

            byte[] keyBytes = key.getBytes("UTF-8");
            SecretKey secretKey = new SecretKeySpec(keyBytes, "HmacMD5");
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(secretKey);
            byte[] digest = mac.doFinal(message.getBytes("ASCII"));
            StringBuffer hash = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, so toHexString
                // gives "ff" instead of "ffffffff"; a value like 0x0a gives "a" and is padded
                // below.
                String hex = Integer.toHexString(0xFF & digest[i]);
                if (hex.length() == 1) {
                    hash.append('0');
                }
                hash.append(hex);
            }
            result = hash.toString();
        } catch (UnsupportedEncodingException ignored) {
        } catch (InvalidKeyException ignored) {
        } catch (NoSuchAlgorithmException ignored) {
        }
        return result;
    }

    /**
     * The bytes use the platform default charset; on any exception the stack trace is printed and
     * an empty string is returned, not null as in hmacMd5.
     */
    public static String md5(String target) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] resultByte = messageDigest.digest(target.getBytes());
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : resultByte) {
                String result = Integer.toHexString(b & 0xff);
                if (result.length() < 2) {
                    stringBuilder.append(0);
                }
                stringBuilder.append(result);
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
