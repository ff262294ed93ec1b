/*
 * Stand-in for Matisse's ImageEngine (com.zhihu.matisse, not served by any registry): the image
 * loader the picker is handed; this picker lists file names and loads no images.
 */
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
