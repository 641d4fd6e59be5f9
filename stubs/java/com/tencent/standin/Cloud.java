// Part of the Tencent IM and TRTC stand-ins (not Tencent code): their "cloud" is the server stand-in.
package com.tencent.standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Calls the server stand-in's IM and room endpoints for the IM and TRTC stand-ins. The address is
 * the system property {@code tencent.cloud.url} (runs and tests set it to the server stand-in).
 */
public final class Cloud {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();
    private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");

    private Cloud() {
    }

    /** POSTs the body to the path and returns the reply; status 0 is success. */
    public static JsonObject post(String path, JsonObject body) throws IOException {
        return call(new Request.Builder().url(url(path)).post(RequestBody.create(JSON, GSON.toJson(body))).build());
    }

    public static JsonObject get(String pathAndQuery) throws IOException {
        return call(new Request.Builder().url(url(pathAndQuery)).build());
    }

    /** The reply's message, or null if its status is 0. */
    public static String error(JsonObject reply) {
        return reply.get("status").getAsInt() == 0 ? null : reply.get("message").getAsString();
    }

    private static String url(String path) throws IOException {
        String base = System.getProperty("tencent.cloud.url");
        if (base == null) {
            throw new IOException("no cloud: the system property tencent.cloud.url is not set");
        }
        return base.replaceAll("/+$", "") + path;
    }

    private static JsonObject call(Request request) throws IOException {
        try (Response response = CLIENT.newCall(request).execute()) {
            return GSON.fromJson(response.body().string(), JsonObject.class);
        }
    }
}
