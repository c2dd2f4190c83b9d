/*
 * Top-level callback for one location string, separate from MapManagerTrack's nested interface.
 */
package com.melvilor.smartcar.weigth

interface OnSearchLocalEvent {

    fun onLocal(local: String)
}
