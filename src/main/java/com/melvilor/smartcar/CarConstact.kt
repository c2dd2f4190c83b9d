/*
 * Stores login credentials, the session token, the bound car's identifiers and the car's limits in
 * the default SPUtils key-value store. All of it sits in a companion object, so callers reach it
 * without an instance. The edit, save and login methods write values under fixed private keys. The
 * matching getters read those keys back on every call, so the store is the only shared state. The
 * numeric limits return fixed defaults until they are edited, and clearAll and delCar reset chosen
 * entries by writing empty strings.
 */
package com.melvilor.smartcar

import com.blankj.utilcode.util.SPUtils

class CarConstact {

    companion object {

        /**
         * Each key string names one entry in the store. Renaming a key leaves values already saved
         * under the old name unreadable to these accessors.
         */
        private val SP_acc = "SP_acc" //登录账号

        private val SP_pass = "SP_pass" //登录密码

        private val SP_mds = "SP_mds" //token

        private val SP_macId = "SP_macId" //车的二维码 eg1-111111-00000

        private val SP_objecId = "SP_objecId" //车的object

        private val SP_loginId = "SP_loginId" //登录生成的object

        private const val SP_userId = "SP_userId" //用户id

        private val SP_Car_Name = "SP_Car_Name" //车的name eg：Z020迷你车

        private val SP_Max_Voltage = "SP_Max_Voltage" //最大电压 v

        private val SP_Max_Power = "SP_Max_Power" //最大功率kw

        private val SP_Max_Electric = "SP_Max_Electric" //最大电流 240A

        private val SP_Type_Battery = "SP_Type_Battery" //电池类型 1 锂电

        /**
         *
         * 修改设备名称
         */
        fun editCarName(carName: String) {
            SPUtils.getInstance().put(SP_Car_Name, carName)
        }

        /**
         *
         * 获取车的名称
         */
        fun getCarName(): String {
            return SPUtils.getInstance().getString(SP_Car_Name, "")
        }

        /**
         *
         * 修改最大电压
         */
        fun editMaxVoltage(voltage: Float) {
            SPUtils.getInstance().put(SP_Max_Voltage, voltage)
        }

        /**
         *
         * 获取最大电压
         */
        fun getMaxVoltage(): Float {
            // Returns 48 until editMaxVoltage has stored a value. After editMaxVoltage(60f), it
            // returns 60.0.
            return SPUtils.getInstance().getFloat(SP_Max_Voltage, 48f)
        }

        /**
         *
         * 修改最大功率
         */
        fun editMaxPower(power: Float) {
            SPUtils.getInstance().put(SP_Max_Power, power)
        }

        /**
         *
         * 获取最大功率
         */
        fun getMaxPower(): Float {
            return SPUtils.getInstance().getFloat(SP_Max_Power, 10f)
        }

        /**
         *
         * 修改最大电流
         */
        fun editMaxElectric(electric: Float) {
            SPUtils.getInstance().put(SP_Max_Electric, electric)
        }

        /**
         *
         * 获取最大电流
         */
        fun getMaxElectric(): Float {
            return SPUtils.getInstance().getFloat(SP_Max_Electric, 240f)
        }

        /**
         *
         * 修改电池类型 1 锂电
         */
        fun editTypeBattery(battery: Float) {
            SPUtils.getInstance().put(SP_Type_Battery, battery)
        }

        /**
         *
         * 获取电池类型 1 锂电
         */
        fun getTypeBattery(): Float {
            // The battery type is stored and read as a Float, so callers compare the result
            // against 1f, not against an Int.
            return SPUtils.getInstance().getFloat(SP_Type_Battery, 1f)
        }

        /**
         * 清除所有缓存的！
         */
        fun clearAll() {
            // Only the password, car code and car name are blanked here. The account, token, login
            // id, user id, object id and numeric limits keep their stored values.
            SPUtils.getInstance().put(SP_pass, "")
            SPUtils.getInstance().put(SP_macId, "")
            SPUtils.getInstance().put(SP_Car_Name, "")
        }

        /**
         * 保存登录息
         */
        fun login(acc: String, pass: String) {
            SPUtils.getInstance().put(SP_acc, acc)
            SPUtils.getInstance().put(SP_pass, pass)
        }

        /**
         * 保存登录消息
         */
        fun loginMsg(mds: String, loginId: String) {
            // The token and login id are written together, so one call changes loginId. Until
            // editUserId has stored an id, it changes userId too.
            SPUtils.getInstance().put(SP_mds, mds)
            SPUtils.getInstance().put(SP_loginId, loginId)
        }

        fun editUserId(userId: String) {
            SPUtils.getInstance().put(SP_userId, userId)
        }

        /**
         * Each read goes back to the store without caching, so it reflects the latest put.
         */
        val mds: String get() {
            return SPUtils.getInstance().getString(SP_mds)
        }

        val loginId: String get() {
            return SPUtils.getInstance().getString(SP_loginId)
        }

        // Until editUserId stores one, the user id is the login id.
        val userId: String get() {
            return SPUtils.getInstance().getString(SP_userId, loginId)

        }


        val acc: String get() {
            return SPUtils.getInstance().getString(SP_acc)
        }

        val pass: String get() {
            return SPUtils.getInstance().getString(SP_pass)
        }

        /**
         * saveCar and delCar write macId and objectId as a pair. clearAll blanks macId alone and
         * leaves objectId as it was.
         */
        fun saveCar(macId: String, objectId: String) {
            SPUtils.getInstance().put(SP_macId, macId)
            SPUtils.getInstance().put(SP_objecId, objectId)
        }

        fun delCar() {
            SPUtils.getInstance().put(SP_macId, "")
            SPUtils.getInstance().put(SP_objecId, "")
        }

        val macId: String get() {
            return SPUtils.getInstance().getString(SP_macId)
        }

        val objectId: String get() {
            return SPUtils.getInstance().getString(SP_objecId)
        }
    }


}
