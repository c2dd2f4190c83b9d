/*
 * Implements the map presenter contract and holds a CarModel. checkCarMsg and checkLocal start no
 * request and call no view callback.
 */
package com.melvilor.smartcar.mvp

import android.content.Context

import com.melvilor.smartcar.mvp.mode.CarModel

class MapPresenter(var mContext: Context) : MapContract.Presenter() {

    var model = CarModel<Any>()

    override fun checkCarMsg(ischk: String, carName: String, mdtid: String, carId: String, verifyCode: String) {
    }

    override fun checkLocal(carId: String, verifyCode: String, starttime: String, mdtid: String) {

    }


}
