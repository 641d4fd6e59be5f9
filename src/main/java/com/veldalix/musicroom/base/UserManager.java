/*
 * Keeps the session in the settings file as three entries: the account as Gson JSON, a teacher
 * flag and the password hash under Constants.IDENTITY_KEY. login writes all three, and the getters
 * read them back on every call with no copy kept in memory. logout clears all three together with
 * the stored cookie. Whether a session exists is decided only by the hash being non-empty.
 */
package com.veldalix.musicroom.base;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.veldalix.musicroom.model.LoginUserEntity;
import com.veldalix.musicroom.model.User;
import com.veldalix.musicroom.utlis.Constants;
import com.veldalix.musicroom.utlis.Digests;
import com.veldalix.musicroom.utlis.PrefsHelper;

/**
 * The logged-in session, kept in the settings file: the account, whether it is a teacher's, and
 * the md5 of its password that every request sends as its Identity.
 */
public class UserManager {
    private static final String KEY_USER = "user";
    private static final String KEY_TEACHER = "is_teacher";

    private static UserManager instance;

    /**
     * Created on first use; synchronized so that concurrent first calls share one instance. The
     * object holds no state of its own.
     */
    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * Stores the session of a successful login; a reply without student_info is a teacher's.
     */
    public void login(LoginUserEntity entity, String password) {
        boolean teacher = entity.getStudent_info() == null;
        User user = teacher ? entity.getTeacher_info() : entity.getStudent_info();
        PrefsHelper.putString(KEY_USER, new Gson().toJson(user));
        PrefsHelper.putBoolean(KEY_TEACHER, teacher);
        PrefsHelper.putString(Constants.IDENTITY_KEY, Digests.md5(password));
    }

    public User getUser() {
        // Parses the stored JSON again on each call; with no stored user the text is null, and
        // Gson then returns null.
        return new Gson().fromJson(PrefsHelper.getString(KEY_USER, null), User.class);
    }

    public String getMobile() {
        return getUser() == null ? "" : getUser().getMobile();
    }

    public String getMd5Pwd() {
        return PrefsHelper.getString(Constants.IDENTITY_KEY, "");
    }

    public boolean isPushRegistered() {
        return !TextUtils.isEmpty(getMd5Pwd());
    }

    public boolean isTeacherBound() {
        // Needs both a stored hash and the teacher flag, so a teacher flag left over without a
        // session reads false.
        return isPushRegistered() && PrefsHelper.getBoolean(KEY_TEACHER, false);
    }

    public void logout() {
        PrefsHelper.putString(KEY_USER, null);
        PrefsHelper.putString(Constants.IDENTITY_KEY, null);
        PrefsHelper.putString("cookie", null);
        PrefsHelper.putBoolean(KEY_TEACHER, false);
    }
}
