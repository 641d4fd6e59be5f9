// Stand-in for PersistentCookieJar's SharedPrefsCookiePersistor (not served): opens the
// SharedPreferences file that holds the persisted cookies.
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsCookiePersistor {
    private final SharedPreferences prefs;

    public SharedPrefsCookiePersistor(Context context) {
        // This only opens the file; the library's persistor also saves, loads and removes cookies
        // in it.
        prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }
}
