/*
 * An immutable record of 26 Int fields. Its data class equals, hashCode and componentN functions
 * follow the declaration order.
 */
package com.melvilor.smartcar.bean

/**
 * Every field, including plateNumber and user_name, is a non-nullable Int with no default, so the
 * constructor needs all 26 whole-number values.
 */
data class Key(
    val datetime:Int,
    val describe:Int,
    val electric:Int,
    val expire_date:Int,
    val group_id:Int,
    val hangxiang:Int,
    val heart_time:Int,
    val iconType:Int,
    val isFollow:Int,
    val jingdu:Int,
    val ljingdu:Int,
    val lweidu:Int,
// 车牌号
val plateNumber: Int,
    val precision:Int,
    val product_type:Int,
    val sale_type:Int,
    val server_time:Int,
    val sim:Int,
    val sim_id:Int,
    val statenumber:Int,
    val status:Int,
    val su: Int,
    val sys_time:Int,
    val user_id:Int,
    val user_name:Int,
    val weidu:Int

)
