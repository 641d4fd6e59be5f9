/*
 * Stores the two values under fixed keys through PrefsHelper. The getters return "" when nothing
 * has been saved, so an empty id or signature means nothing was stored under that key.
 */
package com.veldalix.musicroom.utlis;

/**
 * The IM account the last live class logged in with (user id and signature), kept in the app's
 * settings once the IM server accepted them; the room (RoomManager) enters TRTC with them.
 */
public class IMUserCache {
    private static final String KEY_USER_ID = "cache_key_im_user_id";
    private static final String KEY_USER_SIG = "cache_key_im_user_sig";

    public static void saveUserId(String userId) {
        PrefsHelper.putString(KEY_USER_ID, userId);
    }

    public static void saveUserSig(String userSig) {
        PrefsHelper.putString(KEY_USER_SIG, userSig);
    }

    public static String getUserId() {
        return PrefsHelper.getString(KEY_USER_ID, "");
    }

    public static String getUserSig() {
        return PrefsHelper.getString(KEY_USER_SIG, "");
    }
}
