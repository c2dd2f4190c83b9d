/*
 * Holds no data; only the type itself signals the event.
 */
package com.melvilor.basemodel.bean

/**
 * @description 修改密码事件
 */
class ForgetPassEvent {

    constructor()

}
