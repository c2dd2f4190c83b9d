/*
 * Mutable car record whose text fields start null and whose isAuth starts false.
 */
package com.melvilor.smartcar.bean

class CarItemBean {
    var objectid : String? = null
    var date : String? = null
    var name :String? = null
    var plateNumber : String? = null
    var macId : String? = null
    var isAuth = false
}
