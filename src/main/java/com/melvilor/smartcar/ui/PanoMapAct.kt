/*
 * Opens a full-screen street-level panorama at a given coordinate. openMap passes latitude and
 * longitude as extras. onCreate reads them, falling back to the field defaults, and inflates the
 * layout. It then makes sure the application holds an initialized map manager, wires the back
 * button and loads the panorama with listeners that only log.
 */
package com.melvilor.smartcar.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.baidu.lbsapi.BMapManager
import com.baidu.lbsapi.panoramaview.PanoramaView
import com.baidu.lbsapi.panoramaview.PanoramaViewListener
import com.melvilor.basemodel.weight.LOG
import com.melvilor.smartcar.MyApplication
import com.melvilor.smartcar.R
import kotlinx.android.synthetic.main.act_pano.*

/**
 * 街景地图
 */
class PanoMapAct : Activity() {
    // Overwritten in onCreate, which repeats these same values as getDoubleExtra defaults, so both
    // places must change together.
    var lat: Double = 22.52975// 默认坐标
    var lon: Double = 113.93043// 默认坐标

    companion object {
        fun openMap(context: Context, lat: Double, lon: Double) {
            val intent = Intent(context, PanoMapAct::class.java)
            intent.putExtra("lat", lat)
            intent.putExtra("lon", lon)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lat = intent.getDoubleExtra("lat", 22.52975)
        lon = intent.getDoubleExtra("lon", 113.93043)
        // The layout must be set before initView and testPanoByType, which reach mTvTitle, mIvBack
        // and mPanoView through synthetic view properties.
        setContentView(R.layout.act_pano)
        initBMapManager()
        initView()
        testPanoByType()
    }

    private fun initBMapManager() {
        // The manager is stored on the application object, so it is created and initialized once
        // and then reused each time this screen opens again.
        val app = application as MyApplication
        // 如果使用地图SDK，请初始化地图Application,key验证
        if (app.mBMapManager == null) {
            app.mBMapManager = BMapManager(app)
            app.mBMapManager!!.init(MyApplication.MyGeneralListener())
        }
    }

    private fun initView() {
        mTvTitle.text = getString(R.string.tx_title_18)
        mIvBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
    }

    private fun testPanoByType() {
        mPanoView.setShowTopoLink(true)

        // Each callback only writes a log line under one tag. None changes the view or tells the
        // user about a load error.
        mPanoView.setPanoramaViewListener(object : PanoramaViewListener {
            override fun onLoadPanoramaBegin() {
                LOG.e("#地图#", "onLoadPanoramaBegin...")
            }

            override fun onLoadPanoramaEnd(json: String) {
                LOG.e("#地图#", "onLoadPanoramaEnd : $json")
            }

            override fun onLoadPanoramaError(error: String) {
                LOG.e("#地图#", "onLoadPanoramaError : $error")
            }

            override fun onDescriptionLoadEnd(json: String) {
                LOG.e("#地图#", "onDescriptionLoadEnd: $json")
            }

            override fun onMessage(msgName: String, msgType: Int) {
                LOG.e("#地图#", "onMessage: $msgName + $msgType")
            }

            override fun onCustomMarkerClick(key: String) {
                LOG.e("#地图#", "onCustomMarkerClick: $key")
            }

            override fun onMoveStart() {
                LOG.e("#地图#", "onMoveStart")
            }

            override fun onMoveEnd() {
                LOG.e("#地图#", "onMoveEnd")
            }

        })

        mPanoView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionMiddle)// 设置全景图清晰度
        // Longitude comes first in this call, the reverse of the order used for the extras.
        mPanoView.setPanorama(lon, lat, 1)
    }

    // The panorama view is released before the activity's own teardown runs.
    override fun onDestroy() {
        mPanoView.destroy()
        super.onDestroy()
    }
}
