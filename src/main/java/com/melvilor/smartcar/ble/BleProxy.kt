/*
 * Runs an AES-encrypted command exchange with one BLE device through the BleManager singleton. The
 * init call subscribes to the read characteristic. Once that subscription succeeds, a token
 * request is written. A later notification that decrypts to a block starting with bytes 6 and 2
 * fills mToken. Commands from sendOrder are refused until mToken is set; each one is then packed
 * with the token into one 16-byte block, encrypted with mKey and written to the write
 * characteristic, and the results go to the supplied OnCallBack.
 */
package com.melvilor.smartcar.ble

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.utils.HexUtil
import com.melvilor.basemodel.weight.LOG
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * mKey is the single AES key used to encrypt and decrypt, and both directions fail while it is
 * null.
 */
class BleProxy(var mBleDevice: BleDevice, var mKey: ByteArray? = null) {

    /**
     * Listener used by the public sendOrder; the token request from makeCheckToken passes null
     * instead.
     */
    var callback : OnCallBack? = null
    /**
     * Four bytes taken from a notification in readNotify; it stays null until then, which blocks
     * every command.
     */
    var mToken: ByteArray? = null

    var TAG = "#蓝牙#"

    /** 首先发送获取token指令 */
    fun init() {
        // Must run before any command, because the token request is only sent from the notify
        // success callback.
        readNotify()
    }

    private fun setToken(bytes: ByteArray) {
        mToken = bytes
        LOG.e(TAG, "token "+HexUtil.formatHexString(mToken,true))
    }

    /**  获取token */
    fun writeOrderToken(
        bleDevice: BleDevice,
        hex: ByteArray,
        textView: TextView? = null,
        callback: OnCallBack? = null
    ) {

        // With NoPadding the cipher accepts only whole 16-byte blocks, so hex of any other length
        // makes bs null.
        val bs = Encrypt(hex)
        BleManager.getInstance().write(
            bleDevice,
            BleConstact.server,
            BleConstact.writeData,
            bs,
            true,
            object : BleWriteCallback() {
                override fun onWriteSuccess(
                    current: Int,
                    total: Int,
                    justWrite: ByteArray?
                ) {
                    // justWrite holds the encrypted bytes, so they are decrypted again only for
                    // the log line.
                    LOG.e("###","写入成功："+HexUtil.formatHexString(Decrypt(justWrite!!),true))
                    callback?.onSuc("",current, total, justWrite)
                }

                override fun onWriteFailure(exception: BleException?) {
                    textView?.let {
                        it.visibility = View.VISIBLE
                        it.text = "write faile $exception"
                    }
                    callback?.onFail(exception)
                }

            })
    }

    /** aes 加密 */
    private fun Encrypt(sSrc: ByteArray): ByteArray? {

        try {

            LOG.e("######################", "加密")
            // A null mKey throws at the !! inside the try, so the method then returns null like
            // any other cipher error.
            val skeySpec = SecretKeySpec(
                mKey!!,
                "AES"
            )

            // ECB with NoPadding encrypts each 16-byte block on its own and adds no padding, so
            // callers must supply exact block sizes.
            val cipher = Cipher.getInstance("AES/ECB/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec)
            return cipher.doFinal(sSrc)

        } catch (ex: Exception) {

        }

        return null
    }

    /** aes 解密 */
    private fun Decrypt(sSrc: ByteArray): ByteArray? {

        try {
            LOG.e("######################", "解密")

            val skeySpec = SecretKeySpec(
                mKey!!,
                "AES"
            )

            // Uses the same key and mode as Encrypt, so it reverses a block that Encrypt produced.
            val cipher = Cipher.getInstance("AES/ECB/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, skeySpec)
            return cipher.doFinal(sSrc)

        } catch (ex: Exception) {

            return null
        }

    }

    /**  发送指令 */
    private fun sendOrder(tag: String,hexStr: String, callback: OnCallBack?) {

        if (this.mToken == null) {
            show("token为空，请重新登录，检查新旧密钥")
            return
        }

        if(mBleDevice == null)
            return

        val sources = HexUtil.hexStringToBytes(hexStr)
        var result = sources + mToken!! // 添加token 到 16位

        // The zero fill brings the block to 16 bytes. For example, a 5-byte command with a 4-byte
        // token gives count 11, then 7 zeros, so 5 + 4 + 7 = 16. The command must decode to at
        // most 12 bytes, or the fill size becomes negative.
        val count = 16 - sources.size // 计算0x00的个数
        result += ByteArray(count - mToken!!.size) // 填充 除去 token 的长度
        LOG.e("测试A", "最终发送："+ HexUtil.formatHexString(result, true))

        val bs = Encrypt(result)

        BleManager.getInstance().write(
            mBleDevice,
            BleConstact.server,
            BleConstact.writeData,
            bs,
            true,
            object : BleWriteCallback() {
                override fun onWriteSuccess(
                    current: Int,
                    total: Int,
                    justWrite: ByteArray?
                ) {
                    LOG.e("###","写入成功："+HexUtil.formatHexString(Decrypt(justWrite!!),true))
                    // The tag is passed back so the caller can tell which command completed.
                    callback?.onSuc(tag,current, total, justWrite)
                }

                override fun onWriteFailure(exception: BleException?) {
                    callback?.onFail(exception)
                }
            })
    }

    private fun show(message: String) {
        ToastUtils.showLong(message)
    }

    private fun setKeys(key: ByteArray?) {
        mKey = key
        LOG.e("######################", "设置密钥")
    }

    /** 读取返回的数据 */
    private fun readNotify() {
        // Subscribes to BleConstact.readData, and the token is requested only after this
        // subscription succeeds.
        BleManager.getInstance().notify(
            mBleDevice,
            BleConstact.server,
            BleConstact.readData,
            object : BleNotifyCallback() {

                override fun onNotifySuccess() {
                    makeCheckToken()
                }

                override fun onNotifyFailure(exception: BleException?) {

                }

                override fun onCharacteristicChanged(data: ByteArray?) {
                    val block = ByteArray(16)
                    // Only the first 16 bytes are decrypted. A notification shorter than 16 bytes
                    // makes arraycopy throw, and any extra bytes are ignored.
                    System.arraycopy(data, 0, block, 0, 16)

                    val bs = Decrypt(block)

                    LOG.e(TAG, "notify " + HexUtil.formatHexString(bs, true))
                    // A failed decryption drops the notification.
                    if(bs ==null)return
                    // Bytes 3 to 6 of a block that begins with 6, 2 become the token and replace
                    // any earlier one.
                    if (bs[0] == 6.toByte() && bs[1] == 0x02.toByte()) {
                        mToken = ByteArray(4)
                        mToken!![0] = bs[3]
                        mToken!![1] = bs[4]
                        mToken!![2] = bs[5]
                        mToken!![3] = bs[6]
                        setToken(mToken!!)
                        return
                    }

                    // Blocks that start with 5, have one of the listed second bytes and have a
                    // third byte of 1 end their handling here. Note that 129.toByte() wraps to
                    // -127, which matches the raw byte 0x81.
                    if((bs[0] == 5.toByte() && bs[1] == 110.toByte() && bs[2] == 0x01.toByte()) ||
                        (bs[0] == 5.toByte()&& bs[1] == 102.toByte()&&bs[2] == 0x01.toByte())||
                        (bs[0] == 5.toByte()&& bs[1] == 121.toByte()&&bs[2] == 0x01.toByte())||
                        (bs[0] == 5.toByte()&&bs[1] == 129.toByte()&&bs[2]==0x01.toByte())
                    ){

                        if (bs[3] == 0.toByte()) {

                        } else {

                        }

                        return
                    }


                    if (bs[0] == 5.toByte() && bs[1] == 2.toByte() && bs[2] == 1.toByte()) {

                        return
                    }

                    if (bs[0] == 5.toByte() && bs[1] == 8.toByte()) {
                        val battery = bs[2]
                    }
                }

            })
    }

    /** android 给车发送指令前先获取token */
    private fun makeCheckToken() {
        LOG.e(TAG, "获取token")

        // The request bytes come from the BleConstact.token hex string and are written without a
        // listener, so only the log reports the result.
        val hex = HexUtil.hexStringToBytes(BleConstact.token)

        writeOrderToken(mBleDevice, hex, null, null)
    }

    fun setOnCallBack(callback : OnCallBack){
        this.callback = callback
    }

    /** 发送指令 */
    fun sendOrder(order : String){
        // Strings outside the six listed commands do nothing. Four commands append
        // BleConstact.pass with its commas removed. The two that use order_Car_Ele first add the
        // byte 00 or 01.
        when(order){
            "启动" -> {
                sendOrder(order,BleConstact.order_Car_Ele + "00" + BleConstact.pass.replace(",", ""), callback)
            }
            "熄火" -> sendOrder(order,BleConstact.order_Car_Ele + "01" + BleConstact.pass.replace(",", ""), callback)
            "解锁" ->sendOrder(order,BleConstact.order_Car_Lock_Open + BleConstact.pass.replace(",", ""), callback)
            "尾箱" ->sendOrder(order,BleConstact.order_Car_BackLock, callback)
            "寻车" ->sendOrder(order,BleConstact.order_Car_Find + BleConstact.pass.replace(",", ""), callback)
            "上锁" ->sendOrder(order,BleConstact.order_Car_Lock_Close, callback)

        }
    }

    /**
     * Receives each write outcome. onSuc gets the command tag, which is empty for writes made
     * through writeOrderToken, and onFail gets the library exception.
     */
    interface OnCallBack{
        fun onSuc(tag:String, current: Int, total: Int, justWrite: ByteArray?)
        fun onFail(exception : BleException?)
    }

}
