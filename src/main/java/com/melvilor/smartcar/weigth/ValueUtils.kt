package com.melvilor.smartcar.weigth

/**
 * Conversions of audio sample buffers.
 */
object ValueUtils {
    /** PCM16 samples to bytes, little-endian (low byte first), as AudioTrack plays them. */
    @JvmStatic
    fun toByteArray(src: ShortArray): ByteArray {
        val out = ByteArray(src.size * 2)
        for (i in src.indices) {
            out[i * 2] = (src[i].toInt() and 0xff).toByte()
            // shr runs before and, so this is the high byte; masking drops the sign bits of
            // negative samples.
            out[i * 2 + 1] = (src[i].toInt() shr 8 and 0xff).toByte()
        }
        return out
    }
}
