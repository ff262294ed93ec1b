/*
 * Stand-in for the Qiniu Android SDK 8.x: the callback of one upload.
 */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;
import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
