// Stand-in for PersistentCookieJar's SetCookieCache (not served): the in-memory cookie cache,
// created empty.
package com.franmontiel.persistentcookiejar.cache;

/**
 * This holds no cookies here, unlike the library's cache.
 */
public class SetCookieCache {
}
