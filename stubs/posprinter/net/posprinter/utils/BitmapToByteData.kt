// Stand-in for the printer maker's SDK: how a bitmap is turned into printer dots.
package net.posprinter.utils

object BitmapToByteData {
    enum class BmpType { Dithering }

    enum class AlignType { Center }
}
