package com.melvilor.smartcar.weigth

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack

class AudioTrackUtils {
    var audioTrack: AudioTrack
    var que: ArrayList<ByteArray> = arrayListOf()

    init {
        //   创建一个AudioTrack对象
        audioTrack =
            AudioTrack(
                AudioManager.STREAM_MUSIC,
                16000,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                640,
                AudioTrack.MODE_STREAM
            )
    }


    @Synchronized
    fun startPlay(datas: ArrayList<ByteArray>) {
        // Calls from other threads wait while one drains, then drain their own data, so the queue
        // and the track's play/stop are never used by two drains at once.
        val isRun = que.size == 0

        que.addAll(datas)
        if (isRun) {
            playOpen()
            // Blocks the calling thread until every queued chunk is written, so avoid the main
            // thread.
            while (que.size != 0) {
                val chunk = que.removeAt(0)
                playAudio(chunk)
            }
            stop()
        }
    }

    @Synchronized
    fun startPlay(data: ByteArray) {
        val isRun = que.size == 0
        que.add(data)
        if (isRun) {
            playOpen()
            while (que.size != 0) {
                val chunk = que.removeAt(0)
                playAudio(chunk)
            }
            stop()
        }
    }

    /**
     * write in stream mode blocks until the data is accepted by the track.
     */
    @Synchronized
    fun playAudio(decodeData: ByteArray) {
        //写入
        audioTrack.write(decodeData, 0, decodeData.size)
    }

    private fun playOpen() {
        audioTrack.play()
    }

    private fun stop() {
        audioTrack.stop()

    }
}
