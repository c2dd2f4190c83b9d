package com.melvilor.smartcar.bean.event

/**
 * Tells the home screen that the Bluetooth link should be checked again.
 */
class BleMsgEvent
