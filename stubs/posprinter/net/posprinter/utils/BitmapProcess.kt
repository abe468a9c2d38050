// Stand-in for the printer maker's SDK: splits a tall bitmap into strips for raster printing.
package net.posprinter.utils

import android.graphics.Bitmap

object BitmapProcess {
    /** Strips of [height] pixels from the top down; the last one keeps what is left. */
    fun cutBitmap(height: Int, bitmap: Bitmap): List<Bitmap> {
        val strips = mutableListOf<Bitmap>()
        var top = 0
        while (top < bitmap.height) {
            val stripHeight = minOf(height, bitmap.height - top)
            strips.add(Bitmap.createBitmap(bitmap, 0, top, bitmap.width, stripHeight))
            top += stripHeight
        }
        return strips
    }
}
