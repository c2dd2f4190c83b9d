/*
 * Screen that reads a code from a camera photo: it starts the system camera, decodes the returned
 * picture with ZXing and finishes with the decoded text as its result. A failed decode only
 * updates the tip, so the user can scan again.
 */
package com.melvilor.smartcar.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.melvilor.smartcar.R
import kotlinx.android.synthetic.main.act_code.*

/**
 * 扫码: takes a picture with the camera, decodes the code in it and returns its text as
 * "codedContent" with RESULT_OK; a picture without a code asks for another one.
 */
class CodeAct : Activity() {

    val REQUEST_CAMERA = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_code)
        mIvBack.setOnClickListener { finish() }
        mTvScan.setOnClickListener { takePicture() }
        // A recreated screen, for example after rotation, does not open the camera a second time.
        if (savedInstanceState == null) takePicture()
    }

    fun takePicture() {
        try {
            // Without EXTRA_OUTPUT, the camera app returns only a small thumbnail Bitmap in the
            // data extra, which is what onActivityResult reads.
            startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA)
        } catch (e: ActivityNotFoundException) {
            // Thrown when no app handles the capture intent; a denied camera permission ends in
            // the SecurityException branch with the same tip.
            mTvTip.setText(R.string.tx_code_tip3)
        } catch (e: SecurityException) {
            mTvTip.setText(R.string.tx_code_tip3)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val picture = data?.extras?.get("data") as? Bitmap
        // A cancelled capture or a missing thumbnail returns silently, leaving the screen as it
        // was.
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || picture == null) return
        mIvPic.setImageBitmap(picture)
        val text = decode(picture)
        if (text == null) {
            mTvTip.setText(R.string.tx_code_tip2)
        } else {
            setResult(RESULT_OK, Intent().putExtra("codedContent", text))
            finish()
        }
    }

    fun decode(picture: Bitmap): String? {
        // getPixels fills one ARGB int per pixel, row by row: a 160x120 thumbnail gives 19200 ints
        // for the luminance source.
        val pixels = IntArray(picture.width * picture.height)
        picture.getPixels(pixels, 0, picture.width, 0, 0, picture.width, picture.height)
        val source = RGBLuminanceSource(picture.width, picture.height, pixels)
        return try {
            // HybridBinarizer turns the luminance into black and white, and MultiFormatReader
            // tries each supported format. A picture with no readable code throws a
            // ReaderException subclass, which this method returns as null.
            MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: ReaderException) {
            null
        }
    }
}
