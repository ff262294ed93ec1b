/*
 * Stand-in for okhttputils (com.zhy:okhttputils, not served by any registry), on the served
 * OkHttp 3: form and multipart POSTs whose callbacks run on the main thread.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

public class OkHttpUtils {
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
