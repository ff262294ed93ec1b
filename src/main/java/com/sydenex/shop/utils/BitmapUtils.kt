package com.sydenex.shop.utils

import android.graphics.Bitmap
import com.yzq.zxinglibrary.encode.CodeCreator

object BitmapUtils {
    /** A QR code of [content], [width] x [height] px, with [logo] in its centre. */
    @JvmStatic
    fun generateQRCode(content: String, width: Int, height: Int, logo: Bitmap?): Bitmap =
        CodeCreator.createQRCode(content, width, height, logo)
}
