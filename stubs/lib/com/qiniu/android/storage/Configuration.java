/*
 * Stand-in for the Qiniu Android SDK 8.x (not served by any registry): the upload settings that
 * the app builds. Only the members the app calls.
 */
package com.qiniu.android.storage;

public final class Configuration {
    public final int connectTimeout;
    public final int responseTimeout;
    public final boolean useHttps;

    private Configuration(Builder b) {
        connectTimeout = b.connectTimeout;
        responseTimeout = b.responseTimeout;
        useHttps = b.useHttps;
    }

    public static class Builder {
        private int connectTimeout = 10;
        private int responseTimeout = 60;
        private boolean useHttps = true;

        public Builder connectTimeout(int seconds) { connectTimeout = seconds; return this; }
        public Builder responseTimeout(int seconds) { responseTimeout = seconds; return this; }
        public Builder useHttps(boolean https) { useHttps = https; return this; }
        public Builder useConcurrentResumeUpload(boolean concurrent) { return this; }
        public Builder concurrentTaskCount(int count) { return this; }
        public Configuration build() { return new Configuration(this); }
    }
}
