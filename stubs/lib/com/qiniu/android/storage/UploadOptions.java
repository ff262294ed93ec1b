/*
 * Stand-in for the Qiniu Android SDK 8.x: per-upload options (the app passes none).
 */
package com.qiniu.android.storage;

public final class UploadOptions {
}
