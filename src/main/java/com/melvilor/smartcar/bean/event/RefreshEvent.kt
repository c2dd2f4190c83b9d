package com.melvilor.smartcar.bean.event

/**
 * Asks the open screens to reload their data.
 */
class RefreshEvent
