/*
 * Builds the address prefix for uploaded objects: an endpoint saved in the settings takes
 * precedence over the built-in prefix, so uploads can be pointed at another bucket from the
 * settings alone.
 */
package com.veldalix.musicroom.base;

import com.veldalix.musicroom.utlis.Constants;
import com.veldalix.musicroom.utlis.PrefsHelper;

/**
 * App-wide addresses.
 */
public class AppConfig {
    // Address prefix of the objects uploaded to the OSS bucket.
    public static final String OSS_BUCKET_URL = "https://musicroom.oss-cn-hangzhou.aliyuncs.com/";

    /** The address prefix of the uploaded objects: the bucket at the endpoint the settings name (path-style), else OSS_BUCKET_URL. */
    public static String ossBucketUrl() {
        String endpoint = PrefsHelper.getString(Constants.CACHE_KEY_OSS_ENDPOINT, null);
        // Example: endpoint E with bucket b gives E/b/. Only the endpoint decides the branch; the
        // bucket setting is read only when an endpoint is set.
        return endpoint == null ? OSS_BUCKET_URL : endpoint + "/" + PrefsHelper.getString(Constants.CACHE_KEY_OSS_BUCKET, "") + "/";
    }
}
