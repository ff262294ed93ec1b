/*
 * Stand-in for Matisse's CaptureStrategy (com.zhihu.matisse, not served by any registry): where a
 * camera picture would be stored; this picker offers no camera.
 */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public CaptureStrategy(boolean isPublic, String authority, String directory) {
    }
}
