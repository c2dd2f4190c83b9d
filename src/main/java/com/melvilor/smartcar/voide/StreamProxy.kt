package com.melvilor.smartcar.voide

import com.melvilor.smartcar.weigth.ValueUtils

/**
 * Speaks the voice replies. No speech synthesis can be had here, so this is a plain stand-in for
 * it: each character of the text becomes a short tone, as 16 kHz mono PCM16 in 40 ms chunks, the
 * format AudioTrackUtils plays. The chunks go to the event from a worker thread, because playing
 * them blocks.
 */
class StreamProxy {
    interface AudioEvent {
        fun onAudio(data: ArrayList<ByteArray>)
    }

    private var event: AudioEvent? = null

    fun setEvent(event: AudioEvent) {
        this.event = event
    }

    fun txt2Audio(text: String) {
        val e = event ?: return
        Thread {
            val tone = 1920   // 120 ms of sound, then 30 ms of silence, per character
            // 2400 samples per character is 150 ms at 16 kHz; 5 characters give 24,000 bytes.
            val pcm = ShortArray(text.length * 2400)
            // Pitch is 400 + (code mod 8) × 50, so there are eight tones from 400 to 750 Hz.
            text.forEachIndexed { n, c ->
                val hz = 400 + c.code % 8 * 50
                for (i in 0 until tone) pcm[n * 2400 + i] = (6000 * Math.sin(2 * Math.PI * hz * i / 16000)).toInt().toShort()
            }
            val bytes = ValueUtils.toByteArray(pcm)
            val chunks = ArrayList<ByteArray>()
            // 1280 bytes = 640 samples = 40 ms. The last chunk may be shorter.
            for (i in bytes.indices step 1280) chunks.add(bytes.copyOfRange(i, Math.min(i + 1280, bytes.size)))
            e.onAudio(chunks)
        }.start()
    }
}
