/*
 * Stand-in for Matisse's GlideEngine (com.zhihu.matisse, not served by any registry): the Glide
 * image loader the picker is handed; this picker lists file names and loads no images.
 */
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
