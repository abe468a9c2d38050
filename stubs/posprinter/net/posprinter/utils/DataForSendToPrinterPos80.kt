// Stand-in for the printer maker's SDK: ESC/POS command bytes for an 80 mm printer.
package net.posprinter.utils

import android.graphics.Bitmap
import android.graphics.Color

object DataForSendToPrinterPos80 {
    /** ESC @ */
    fun initializePrinter(): ByteArray = byteArrayOf(0x1B, 0x40)

    /** ESC a n: 0 left, 1 centre, 2 right. */
    fun selectAlignment(n: Int): ByteArray = byteArrayOf(0x1B, 0x61, n.toByte())

    /** GS ! n: width factor in the high nibble, height factor in the low one. */
    fun selectCharacterSize(n: Int): ByteArray = byteArrayOf(0x1D, 0x21, n.toByte())

    /** LF */
    fun printAndFeedLine(): ByteArray = byteArrayOf(0x0A)

    /** ESC d n: print and feed n lines. */
    fun printAndFeed(n: Int): ByteArray = byteArrayOf(0x1B, 0x64, n.toByte())

    /**
     * GS v 0 m xL xH yL yH, then one bit a dot, most significant bit leftmost, rows of [width]
     * dots. A bitmap wider than [width] is scaled down to it; a narrower one is centred.
     */
    fun printRasterBmp(
        m: Int,
        bitmap: Bitmap,
        type: BitmapToByteData.BmpType,
        align: BitmapToByteData.AlignType,
        width: Int,
    ): ByteArray {
        val source = if (bitmap.width > width) {
            Bitmap.createScaledBitmap(bitmap, width, maxOf(1, bitmap.height * width / bitmap.width), true)
        } else {
            bitmap
        }
        val rowBytes = (width + 7) / 8
        val rows = source.height
        val left = when (align) {
            BitmapToByteData.AlignType.Center -> (rowBytes * 8 - source.width) / 2
        }
        val dots = when (type) {
            BitmapToByteData.BmpType.Dithering -> ditherToDots(source)
        }
        val out = ByteArray(8 + rowBytes * rows)
        out[0] = 0x1D
        out[1] = 0x76
        out[2] = 0x30
        out[3] = m.toByte()
        out[4] = (rowBytes and 0xFF).toByte()
        out[5] = (rowBytes shr 8).toByte()
        out[6] = (rows and 0xFF).toByte()
        out[7] = (rows shr 8).toByte()
        for (y in 0 until rows) {
            for (x in 0 until source.width) {
                if (dots[y * source.width + x]) {
                    val column = left + x
                    val index = 8 + y * rowBytes + column / 8
                    out[index] = (out[index].toInt() or (0x80 shr (column % 8))).toByte()
                }
            }
        }
        return out
    }

    /** Floyd-Steinberg error diffusion over the luminance; transparent pixels count as paper. */
    private fun ditherToDots(bitmap: Bitmap): BooleanArray {
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        val grey = FloatArray(w * h) { i ->
            val p = pixels[i]
            val alpha = Color.alpha(p) / 255f
            val luminance = 0.299f * Color.red(p) + 0.587f * Color.green(p) + 0.114f * Color.blue(p)
            luminance * alpha + 255f * (1f - alpha)
        }
        val dots = BooleanArray(w * h)
        for (y in 0 until h) {
            for (x in 0 until w) {
                val i = y * w + x
                val old = grey[i]
                val black = old < 128f
                dots[i] = black
                val error = old - if (black) 0f else 255f
                if (x + 1 < w) grey[i + 1] += error * 7 / 16
                if (y + 1 < h) {
                    if (x > 0) grey[i + w - 1] += error * 3 / 16
                    grey[i + w] += error * 5 / 16
                    if (x + 1 < w) grey[i + w + 1] += error * 1 / 16
                }
            }
        }
        return dots
    }
}
