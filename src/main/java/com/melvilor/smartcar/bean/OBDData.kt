package com.melvilor.smartcar.bean

/**
 * Property names are capitalised exactly as written, so they match those field names.
 */
data class OBDData(val Key: String,val Number: String,val Value: String)
