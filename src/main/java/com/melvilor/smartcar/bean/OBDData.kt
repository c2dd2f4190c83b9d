package com.melvilor.smartcar.bean

import com.google.gson.annotations.SerializedName

/**
 * JSON keys are capitalised; @SerializedName keeps them for the renamed properties.
 */
data class OBDData(@SerializedName("Key") val key: String,val Number: String,@SerializedName("Value") val value: String)
