package com.melvilor.smartcar.ble

/**
 * The car Bluetooth module's GATT ids and command frames (hex). Commands are AES-encrypted 16-byte frames:
 * the command, the 4-byte token, zero padding; so a command plus password is at most 12 bytes.
 */
object BleConstact {
    val server = "0000ffe0-0000-1000-8000-00805f9b34fb" //服务
    val writeData = "0000ffe1-0000-1000-8000-00805f9b34fb" //写
    val readData = "0000ffe2-0000-1000-8000-00805f9b34fb" //通知
    val token = "06010100000000000000000000000000" //获取token，回复 06 02 04 + token
    val order_Car_Ele = "056E01" //+00 启动 / 01 熄火
    val order_Car_Lock_Open = "05660100" //解锁
    val order_Car_Lock_Close = "05660101" //上锁
    val order_Car_BackLock = "05810100" //尾箱
    val order_Car_Find = "05790100" //寻车
    /**
     * Six bytes, comma separated unlike the plain hex commands. With a 4-byte command such as
     * order_Car_Find that uses 10 of the 12 bytes.
     */
    val pass = "30,30,30,30,30,30" //蓝牙密码
}
