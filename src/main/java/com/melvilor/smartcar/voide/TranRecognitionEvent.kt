package com.melvilor.smartcar.voide

/**
 * What dictation hands back: onTranRecogn with end=false carries the words just recognised, with
 * end=true the whole sentence; onTranAsrMsgError the cloud's error message.
 */
interface TranRecognitionEvent {
    /**
     * TranXfLKManager calls these on the main thread and never with empty text.
     */
    fun onTranRecogn(tranString: String, end: Boolean)
    fun onTranAsrMsgError(msg: String)
}
