package com.melvilor.smartcar.voide

import android.content.Context
import android.os.Handler
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonParser
import dictation.cloud.DictationCloud

/**
 * Streaming dictation. Microphone PCM (16 kHz mono, 16 bit) is sent to the dictation cloud frame
 * by frame; the first frame of a sentence opens a session (status 0), the next ones continue it
 * (status 1). The cloud answers with word items, read with XunFeiItemTranBean; they are handed on
 * on the main thread as they come, and when the cloud ends the sentence (status 2) the whole
 * sentence is handed on and the next audio opens a new session.
 */
class TranXfLKManager(context: Context) {
    private val handler = Handler(context.mainLooper)
    private val gson = Gson()
    private var event: TranRecognitionEvent? = null
    private var session: DictationCloud.Session? = null
    private val sentence = StringBuilder()

    fun setRecognitionEvent(event: TranRecognitionEvent) {
        this.event = event
    }

    fun startTran(data: ByteArray) {
        var cur = session
        // Decided before a session is opened: the frame that opens it is status 0, all later ones
        // 1.
        val status = if (cur == null) 0 else 1
        if (cur == null) {
            // Opening a session starts a fresh sentence.
            sentence.setLength(0)
            cur = DictationCloud.open(DictationCloud.Listener { onAnswer(it) })
            session = cur
        }
        cur!!.send("{\"data\":{\"status\":$status,\"format\":\"audio/L16;rate=16000\",\"encoding\":\"raw\",\"audio\":\"" +
                Base64.encodeToString(data, Base64.NO_WRAP) + "\"}}")
    }

    private fun onAnswer(json: String) {
        val answer = JsonParser.parseString(json).asJsonObject
        if (answer.get("code").asInt != 0) {
            session = null
            val msg = answer.get("message").asString
            handler.post { event?.onTranAsrMsgError(msg) }
            return
        }
        val data = answer.getAsJsonObject("data")
        val words = StringBuilder()
        data.getAsJsonObject("result")?.getAsJsonArray("ws")?.forEach { ws ->
            val cw = ws.asJsonObject.getAsJsonArray("cw")
            // Only the first candidate of each word is kept.
            if (cw.size() > 0) words.append(gson.fromJson(cw[0], XunFeiItemTranBean::class.java).w)
        }
        sentence.append(words)
        val end = data.get("status").asInt == 2
        // Cleared before posting, so audio arriving meanwhile already opens a new session.
        if (end) session = null
        val text = if (end) sentence.toString() else words.toString()
        // Partial answers with no words post nothing. An ended sentence posts only if it has text.
        if (text.isNotEmpty()) handler.post { event?.onTranRecogn(text, end) }
    }

    fun destroy() {
        // Queued posts read event when they run, so clearing it first silences them too.
        event = null
        session?.close()
        session = null
    }
}
