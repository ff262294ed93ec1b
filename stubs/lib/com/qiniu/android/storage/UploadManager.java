/*
 * Stand-in for the Qiniu Android SDK 8.x UploadManager (not served by any registry). It posts the
 * file as a multipart form (file, key, token) to the upload host, which the system property
 * "qiniu.upload.url" names (Qiniu's own host when unset), and answers the host's JSON to the
 * handler on the main thread, as the SDK does.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadManager {
    private final OkHttpClient client;
    private final Handler main = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration configuration) {
        client = new OkHttpClient.Builder()
                .connectTimeout(configuration.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(configuration.responseTimeout, TimeUnit.SECONDS)
                .build();
    }

    public void put(final File file, final String key, final String token,
                    final UpCompletionHandler handler, UploadOptions options) {
        new Thread(() -> {
            ResponseInfo info;
            JSONObject json = null;
            try {
                // read first: a file that can't be read fails before a request starts
                byte[] bytes = Files.readAllBytes(file.toPath());
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("key", key)
                        .addFormDataPart("token", token == null ? "" : token)
                        .addFormDataPart("file", file.getName(),
                                RequestBody.create(MediaType.parse("application/octet-stream"), bytes))
                        .build();
                String url = System.getProperty("qiniu.upload.url", "https://upload.qiniup.com/");
                try (Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
                    String text = response.body() == null ? "" : response.body().string();
                    json = text.isEmpty() ? new JSONObject() : new JSONObject(text);
                    info = new ResponseInfo(response.code(), json,
                            response.isSuccessful() ? null : json.optString("error", "upload failed"));
                }
            } catch (Exception e) {
                info = new ResponseInfo(-1, new JSONObject(), String.valueOf(e.getMessage()));
            }
            final ResponseInfo result = info;
            final JSONObject answer = json;
            main.post(() -> handler.complete(key, result, answer));
        }).start();
    }
}
