package com.melvilor.smartcar.weigth

import android.content.Context
import android.util.AttributeSet
import com.melvilor.cuspanel.PanelTextView

/**
 * The OBD panel's readout of the time the car data was taken: a PanelTextView that draws the
 * given text as is instead of a number and unit.
 */
class PanelDateView : PanelTextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * mIsCus and mCusValue are both set before invalidate, so the next draw shows this text as
     * given.
     */
    fun setValueDate(date: String) {
        mIsCus = true
        mCusValue = date
        invalidate()
    }
}
