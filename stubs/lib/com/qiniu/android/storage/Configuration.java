/*
 * Stand-in for the Qiniu Android SDK 8.x (not served by any registry): the upload settings that
 * the app builds. Only the members the app calls.
 */
package com.qiniu.android.storage;

public final class Configuration {
    public final int connectTimeout;
    public final int responseTimeout;

    private Configuration(Builder b) {
        connectTimeout = b.connectTimeout;
        responseTimeout = b.responseTimeout;
    }

    public static class Builder {
        private int connectTimeout = 10;
        private int responseTimeout = 60;

        public Builder connectTimeout(int seconds) { connectTimeout = seconds; return this; }
        public Builder responseTimeout(int seconds) { responseTimeout = seconds; return this; }
        public Builder useHttps(boolean https) { return this; }
        public Builder useConcurrentResumeUpload(boolean concurrent) { return this; }
        public Builder concurrentTaskCount(int count) { return this; }
        public Configuration build() { return new Configuration(this); }
    }
}
