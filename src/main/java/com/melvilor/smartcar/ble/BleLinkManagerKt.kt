package com.melvilor.smartcar.ble

/**
 * Values of BleLinkManager.mLink: idle or connecting.
 */
val LinkNone = 0
val LinkOnline = 1
/**
 * Preference key for the saved device MAC.
 */
val SP_BLE = "SP_BLE"
/**
 * Values of BleItem.state: never linked, linking, linked, link lost, link failed.
 */
val STA_LINK_NONE = 0
val STA_LINK_ING = 1
val STA_LINK_SUC = 2
val STA_LINK_BREAK = 3
val STA_LINK_FAIL = 4
