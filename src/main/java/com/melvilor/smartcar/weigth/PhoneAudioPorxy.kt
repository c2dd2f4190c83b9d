/*
 * Records mono 16-bit PCM from the microphone on an io thread and passes each block of samples to
 * listeners as bytes or shorts. It also plays queued PCM byte blocks through one streaming
 * AudioTrack. startRecord builds the recorder, raises the volatile flag and loops on reads;
 * stopRecord lowers the flag, then stops and releases under recordLock, so the loop ends at its
 * next check or when it sees a null recorder. Playback methods are synchronized on the instance:
 * the caller that finds the queue empty starts the track, drains the queue in order and stops it.
 */
package com.melvilor.smartcar.weigth

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.AudioTrack
import android.media.MediaRecorder
import com.melvilor.basemodel.weight.LOG
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PhoneAudioPorxy{

    companion object {
        @SuppressLint("MissingPermission")
        fun validateMicAvailability(): Boolean {
            // Opens a throwaway 44100 Hz recorder with a 44100-byte buffer. The result is false if
            // the recorder is not stopped before starting, does not reach RECORDING after
            // starting, or throws. The finally block releases the recorder on every path.
            val recorder = AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_DEFAULT, 44100)
            var available = true
            try {
                val recordingState = recorder.recordingState
                if (recordingState != AudioRecord.RECORDSTATE_STOPPED) {
                    available = false
                }
                recorder.startRecording()
                if (recorder.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
                    available = false
                    recorder.stop()
                }
                recorder.stop()
            } catch (e: Exception) {
                // An uninitialized recorder (no mic permission, or init failed) throws on start.
                available = false
            } finally {
                recorder.release()
            }
            return available
        }
        /**
         * One read is 320 shorts, which at 16000 Hz mono is 320 / 16000 = 0.02 s of sound, or 640
         * bytes.
         */
        val frequency = 16000// 录音频率，可以为8000hz或者其他
        val channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO
        val audioEncoding = AudioFormat.ENCODING_PCM_16BIT
        val bufferSize = 320
        val buffer = ShortArray(bufferSize)
    }



    /**
     * Written by the caller of startRecord or stopRecord and read by the io-thread loop, so
     * volatile makes each write visible to the loop.
     */
    @Volatile
    private var isRecording = false// 录音状态

    interface onPhoneAudioEvent{
        fun getAudioData(data:ByteArray)
    }
    var event:onPhoneAudioEvent?=null
    interface onPhoneAudioEventShort{
        fun getAudioData(data:ShortArray)
    }
    var eventShort:onPhoneAudioEventShort?=null




    var audioTrack:AudioTrack
    init {
        // The track uses the same 16000 Hz, mono, 16-bit format as recording. Its buffer is
        // bufferSize*2 = 640 bytes, which is one full read block.
        audioTrack=  AudioTrack(AudioManager.STREAM_MUSIC, 16000,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT
                , bufferSize*2, AudioTrack.MODE_STREAM)
    }
    var audioRecord: AudioRecord? = null
    // The recorder is started, read and stopped on the io thread and stopped and released here
    // only under this lock, so it is never released during a read.
    private val recordLock = Any()


    /**
     * Runs under recordLock, so it cannot release the recorder while the loop is inside read.
     */
    fun stopRecord() = synchronized(recordLock) {
        try{
            isRecording = false
            // Before startRecord, or on a second call, audioRecord is null and `!!` throws. That
            // error is caught and logged, and the reference is still set to null below.
            audioRecord!!.stop()
            LOG.e("声音","stop 2")
        }catch (e:Exception){
            LOG.e("声音","错误 ${e.message}")
        }
        try {
            audioRecord!!.release()//释放资源
            LOG.e("声音","stop 5")
        }catch (e:Exception){
            LOG.e("声音","错误 2 ${e.message}")
        }

        audioRecord = null

        LOG.e("声音","########################  null")
    }

    fun startRecord(){
        var firstRead = true
        LOG.e("#声音#","开始")
        // The buffer is the larger of the platform minimum and 640 bytes, so it always holds at
        // least one 320-sample read.
        audioRecord = AudioRecord(MediaRecorder.AudioSource.MIC, frequency, channelConfiguration, audioEncoding,
                maxOf(AudioRecord.getMinBufferSize(frequency, channelConfiguration, audioEncoding), bufferSize * 2))
        LOG.e("声音","########################  start")
        isRecording = true
        // The emitter sends no items. It only runs the read loop on an io thread, and a thrown
        // error reaches onError on the main thread.
        Observable.create<String> {

            // If stopRecord has already run, the recorder is null and nothing starts; the loop
            // then breaks on its first read.
            synchronized(recordLock) { audioRecord?.startRecording() }
            while (isRecording) {
                // The buffer lives in the companion object, so every instance reads into the same
                // array; listeners get a copy of the samples read. A null recorder means stopRecord ran.
                val bufferReadResult = synchronized(recordLock) { audioRecord?.read(buffer, 0, bufferSize) } ?: break
                if (firstRead){
                    LOG.e("#声音#"," $bufferReadResult 大小为0表示获取不到声音")
                    firstRead=false
                }
                // Empty reads and negative read results (error codes) are not passed on.
                if (bufferReadResult >0) {
                    try {
                        event?.getAudioData(ValueUtils.toByteArray(buffer.copyOf(bufferReadResult)))
                        eventShort?.getAudioData(buffer.copyOf(bufferReadResult))
                    }catch (e:Exception){
                        try {
                            synchronized(recordLock) { audioRecord!!.stop() }
                            LOG.e("声音","stop 1")
                        }catch (e:Exception){
                        }
                        // Ends the loop and reports the listener's error through onError.
                        throw e
                    }
                }
            }
            synchronized(recordLock) { audioRecord?.stop() }
            LOG.e("声音","stop 3")
        }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: String) {
                    }

                    override fun onError(e: Throwable) {
                        LOG.e("声音","录音失败"+e.message)
                    }

                    override fun onComplete() {
                        LOG.e("#声音#"," 完成 " )
                    }
                })

    }

    @Synchronized
    fun startPlay(datas: ArrayList<ByteArray>) {
        // Calls from other threads wait while one drains, then drain their own data, so the queue
        // and the track's play/stop are never used by two drains at once.
        val start = if (que.size == 0){
            true
        }else{
            false
        }
        que.addAll(datas)

        if (start){
            playOpen()
            while (que.size != 0){
                // removeAt(0) takes blocks in FIFO order, so they play in the order they were
                // queued.
                val data = que.removeAt(0)
                playAudio(data)
            }
            stop()
        }
    }
    @Synchronized
    fun startPlay(data: ByteArray) {
        val start = if (que.size == 0){
            true
        }else{
            false
        }
        que.add(data)
        if (start){
            playOpen()
            while (que.size != 0){
                val data = que.removeAt(0)
                playAudio(data)
            }
            stop()
        }
    }
    /**
     * Shared by both startPlay overloads. Playback starts and stops the track only when this queue
     * is found empty on entry.
     */
    var que = ArrayList<ByteArray>()

    private fun playOpen(){
        audioTrack.play()
    }
    private fun stop(){
        audioTrack.stop()
    }

    @Synchronized
    fun playAudio(decodeData: ByteArray) {
        // In stream mode, write blocks until the bytes are handed to the track, so the drain loop
        // runs at the pace of playback.
        audioTrack.write(decodeData, 0, decodeData.size)
    }


    /**
     * Sets only the byte listener; the short-array listener is assigned through eventShort
     * directly.
     */
    fun setPhoneAudioEvent(event: onPhoneAudioEvent) {
        this.event = event
    }
}
