// Stand-in for the printer maker's SDK: text to printer bytes.
package net.posprinter.utils

object StringUtils {
    /** The printer's text mode takes single-byte characters; anything outside ASCII becomes '?'. */
    fun strTobytes(text: String): ByteArray = text.toByteArray(Charsets.US_ASCII)
}
