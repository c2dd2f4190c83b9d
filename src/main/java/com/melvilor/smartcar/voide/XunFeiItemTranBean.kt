/*
 * Gson-mapped holder for one string read from the JSON key "w".
 */
package com.melvilor.smartcar.voide

import com.google.gson.annotations.SerializedName

class XunFeiItemTranBean {
    @SerializedName("w")
    var w = ""
}
