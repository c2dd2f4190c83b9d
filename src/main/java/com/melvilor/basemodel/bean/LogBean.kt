package com.melvilor.basemodel.bean

/**
 * @description 日志事件: one log line posted by LOG.e
 */
class LogBean(var tag: String, var msg: String)
