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
