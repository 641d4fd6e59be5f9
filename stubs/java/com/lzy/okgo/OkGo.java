// Stand-in for OkGo (com.lzy.net:okgo, not served): only the members the app calls.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

/** Entry point of OkGo: builds requests that OkDownload then runs. */
public class OkGo {

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }
}
