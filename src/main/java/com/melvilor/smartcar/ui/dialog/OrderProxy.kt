/*
 * Turns a free-text message into command tags by substring matching against fixed phrase lists.
 * The companion holds one tag string per command, and init pairs each phrase with its tag in one
 * private list per command. dealwithMsg calls checkOrder once per list in a fixed order and keeps
 * the first matching entry of each list. One message can therefore yield several commands or none,
 * with at most one entry per command, listed in check order rather than in the order the phrases
 * appear in the text.
 */
package com.melvilor.smartcar.ui.dialog

import java.util.ArrayList

class OrderProxy {
    /**
     * Tags are mutable vars, but each OrderData receives the tag value at the moment init runs, so
     * reassigning a tag later affects only OrderProxy instances constructed afterwards.
     */
    companion object{
        var TagOpenCar: String= "启动"

        var TagStopCar: String= "熄火"

        var TagLockSet: String= "上锁"

        var TagUnlock: String= "解锁"

        var TagFindCar: String= "寻车"

        var TagSitLock: String= "座位锁"

        var TagOut: String= "退出"

        var TagWelcome: String= "欢迎"

        var TagCarMsg: String= "车辆信息"

        var TagHistory: String= "历史行程"

        var TagFence: String= "电子围栏"

        var TagAddCar: String= "添加车辆"

        var TagWindowUp: String= "升窗"

        var TagWindowDown: String= "降窗"
    }
    /**
     * One list per command; every entry in a list carries that list's tag, and entries differ only
     * in the phrase (msg) they match.
     */
    private val OpenCar = ArrayList<OrderData>()

    private val StopCar = ArrayList<OrderData>()

    private val LockSet = ArrayList<OrderData>()

    private val Unlock = ArrayList<OrderData>()

    private val FindCar = ArrayList<OrderData>()

    private val SitLock = ArrayList<OrderData>()

    private val Out = ArrayList<OrderData>()

    private val Welcome = ArrayList<OrderData>()

    private val CarMsg = ArrayList<OrderData>()

    private val History = ArrayList<OrderData>()

    private val Fence = ArrayList<OrderData>()

    private val AddCar = ArrayList<OrderData>()

    private val WindowUp = ArrayList<OrderData>()

    private val WindowDown = ArrayList<OrderData>()

    /**
     * Entry order within a list decides which phrase checkOrder returns: for "打开车尾箱" the SitLock
     * scan hits "尾箱" at index 4 before reaching "打开车尾箱", so a longer phrase listed after a shorter
     * phrase it contains is never the returned entry, though the tag is the same.
     */
    init {
        OpenCar.add(OrderData("启动", TagOpenCar))
        OpenCar.add(OrderData("开下车",  TagOpenCar))
        OpenCar.add(OrderData("开一下车", TagOpenCar))
        OpenCar.add(OrderData("开汽车", TagOpenCar))
        OpenCar.add(OrderData("走", TagOpenCar))
        OpenCar.add(OrderData("点火", TagOpenCar))
        OpenCar.add(OrderData("上电", TagOpenCar))

        StopCar.add(OrderData("不开车", TagStopCar))
        StopCar.add(OrderData("停止", TagStopCar))
        StopCar.add(OrderData("停", TagStopCar))
        StopCar.add(OrderData("熄火", TagStopCar))
        StopCar.add(OrderData("暂停", TagStopCar))
        StopCar.add(OrderData("不走", TagStopCar))
        StopCar.add(OrderData("断电", TagStopCar))
        StopCar.add(OrderData("下电", TagStopCar))
        StopCar.add(OrderData("关车", TagStopCar))
        StopCar.add(OrderData("官车", TagStopCar))
        StopCar.add(OrderData("关一下车", TagStopCar))
        StopCar.add(OrderData("关下车", TagStopCar))

        LockSet.add(OrderData("上锁", TagLockSet))
        LockSet.add(OrderData("设防", TagLockSet))
        LockSet.add(OrderData("锁车", TagLockSet))
        LockSet.add(OrderData("锁电动车", TagLockSet))
        LockSet.add(OrderData("锁一下", TagLockSet))

        // A single-character phrase matches any message containing that character anywhere.
        Unlock.add(OrderData("解", TagUnlock))
        Unlock.add(OrderData("撤防", TagUnlock))
        Unlock.add(OrderData("开锁", TagUnlock))

        FindCar.add(OrderData("寻车", TagFindCar))
        FindCar.add(OrderData("找一下", TagFindCar))
        FindCar.add(OrderData("找车", TagFindCar))

        SitLock.add(OrderData("坐位", TagSitLock))
        SitLock.add(OrderData("座位", TagSitLock))
        SitLock.add(OrderData("底座", TagSitLock))
        SitLock.add(OrderData("后车箱", TagSitLock))
        SitLock.add(OrderData("尾箱", TagSitLock))
        SitLock.add(OrderData("开一下尾箱", TagSitLock))
        SitLock.add(OrderData("开一下车尾箱", TagSitLock))
        SitLock.add(OrderData("打开尾箱", TagSitLock))
        SitLock.add(OrderData("打开车尾箱", TagSitLock))

        Out.add(OrderData("退出", TagOut))

        Welcome.add(OrderData("你好。", TagWelcome))
        Welcome.add(OrderData("您好。", TagWelcome))
        Welcome.add(OrderData("在吗", TagWelcome))

        CarMsg.add(OrderData("详情", TagCarMsg))
        CarMsg.add(OrderData("信息", TagCarMsg))
        CarMsg.add(OrderData("状态", TagCarMsg))
        CarMsg.add(OrderData("状况", TagCarMsg))
        CarMsg.add(OrderData("检查", TagCarMsg))

        History.add(OrderData("历史", TagHistory))
        History.add(OrderData("行程", TagHistory))
        History.add(OrderData("轨迹", TagHistory))

        Fence.add(OrderData("围栏", TagFence))
        Fence.add(OrderData("使用", TagFence))
        Fence.add(OrderData("范围", TagFence))

        AddCar.add(OrderData("添加车辆", TagAddCar))
        AddCar.add(OrderData("添加设备", TagAddCar))
        AddCar.add(OrderData("添加电动车", TagAddCar))

        WindowUp.add(OrderData("关闭窗", TagWindowUp))
        WindowUp.add(OrderData("关闭车窗", TagWindowUp))
        WindowUp.add(OrderData("关窗", TagWindowUp))
        WindowUp.add(OrderData("升窗",TagWindowUp))

        WindowDown.add(OrderData("降窗", TagWindowDown))
        WindowDown.add(OrderData("开窗",TagWindowDown))
        WindowDown.add(OrderData("打开窗",TagWindowDown))
        WindowDown.add(OrderData("打开车窗",TagWindowDown))
    }

    //判断是否为指令
    fun dealwithMsg(content: String): ArrayList<OrderData>{
        // Holds at most one entry per command list, so its size ranges from 0 to 14.
        val list = ArrayList<OrderData>()
        // "不走" (do not go) is a stop phrase and "开一下车尾箱" a trunk phrase; their "走" and "开一下车"
        // must not count as start phrases too.
        val open = checkOrder(content.replace("不走", "").replace("车尾箱", ""), OpenCar)
        // The match is added only when checkOrder found one; the same pattern repeats for every
        // list below.
        open?.apply { list.add(this) }

        // From here on the unmodified text is checked. For example, "开一下车尾箱" becomes "开一下" for the
        // start check and matches no start phrase, while the SitLock check on the raw text returns
        // the "尾箱" entry, so the result holds only the SitLock entry.
        val stop = checkOrder(content, StopCar)
        stop?.apply { list.add(this) }

        val lockSet = checkOrder(content, LockSet)
        lockSet?.apply { list.add(this) }

        val unlock = checkOrder(content, Unlock)
        unlock?.apply { list.add(this) }

        val findCar = checkOrder(content, FindCar)
        findCar?.apply { list.add(this) }

        val sitLock =checkOrder(content, SitLock)
        sitLock?.apply { list.add(this) }

        val out = checkOrder(content, Out)
        out?.apply { list.add(this) }

        val welcome = checkOrder(content, Welcome)
        welcome?.apply { list.add(this) }

        val carMsg = checkOrder(content, CarMsg)
        carMsg?.apply { list.add(this) }

        val history =checkOrder(content, History)
        history?.apply { list.add(this) }

        val fence = checkOrder(content, Fence)
        fence?.apply { list.add(this) }

        val addCar = checkOrder(content, AddCar)
        addCar?.apply { list.add(this)  }

        val windowUp = checkOrder(content, WindowUp)
        windowUp?.apply { list.add(this) }

        val windowDown = checkOrder(content, WindowDown)
        windowDown?.apply { list.add(this) }

        return list
    }

    /**
     * Linear scan that returns the first entry whose msg occurs anywhere in content, or null when
     * none does or the list is empty; matching is a plain case-sensitive substring search with no
     * word boundaries.
     */
    private  fun checkOrder(content: String, list: ArrayList<OrderData>): OrderData?{
        val size = list.size

        for (index in 0 until size){
            if (content.contains(list[index].msg))
                return list[index]
        }
        return null
    }
}
