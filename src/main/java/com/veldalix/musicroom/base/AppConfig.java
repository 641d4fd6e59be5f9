package com.veldalix.musicroom.base;

/**
 * App-wide addresses.
 */
public class AppConfig {
    // Address prefix of the objects uploaded to the OSS bucket.
    public static final String OSS_BUCKET_URL = "https://musicroom.oss-cn-hangzhou.aliyuncs.com/";
}
