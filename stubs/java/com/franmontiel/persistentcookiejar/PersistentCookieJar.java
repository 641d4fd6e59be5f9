// Stand-in for PersistentCookieJar (com.github.franmontiel:PersistentCookieJar, not served): only
// the constructor the app calls; it keeps the cookie cache and the persistor it is given.
package com.franmontiel.persistentcookiejar;

import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

/**
 * This is no OkHttp CookieJar here, and it never saves or loads cookies, unlike the library's jar.
 */
public class PersistentCookieJar {
    private final SetCookieCache cache;
    private final SharedPrefsCookiePersistor persistor;

    public PersistentCookieJar(SetCookieCache cache, SharedPrefsCookiePersistor persistor) {
        this.cache = cache;
        this.persistor = persistor;
    }
}
