// Stand-in for PersistentCookieJar's SharedPrefsCookiePersistor (not served): persistent cookies
// kept in a SharedPreferences file, one Set-Cookie line each.
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SharedPrefsCookiePersistor {
    private final SharedPreferences prefs;

    public SharedPrefsCookiePersistor(Context context) {
        prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Object line : prefs.getAll().values()) {
            Cookie cookie = Cookie.parse(HttpUrl.get("https://" + ((String) line).split("\t")[0] + "/"),
                    ((String) line).split("\t")[1]);
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            if (cookie.persistent()) {
                editor.putString(cookie.name() + "@" + cookie.domain() + cookie.path(),
                        cookie.domain() + "\t" + cookie.toString());
            }
        }
        editor.apply();
    }
}
