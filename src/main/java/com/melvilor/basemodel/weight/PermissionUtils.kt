/*
 * Checks a fixed list of runtime permissions, handling granted ones at once and requesting all
 * missing ones in one batch. Of the granted ones, only ACCESS_FINE_LOCATION leads anywhere. On
 * Android M and later with GPS off, it shows a dialog offering location settings; otherwise it
 * calls onSuc. The settings screen is started for result with REQUEST_CODE_OPEN_GPS, so the caller
 * must forward its activity result to onActivityResult, which rechecks GPS and reports. Replies to
 * the batch permission request are not handled here.
 */
package com.melvilor.basemodel.weight

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog

class PermissionUtils {

    companion object {
        val REQUEST_CODE_OPEN_GPS = 1
        val REQUEST_CODE_PERMISSION_LOCATION = 2

        fun checkPermissions(act: Activity, event: onPremissionEvent) {
            val permissions = arrayOf(
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.BLUETOOTH
            );

            val missing = ArrayList<String>()
            for (permission in permissions) {
                // Granted permissions are acted on during the loop, before any request is made.
                if (ContextCompat.checkSelfPermission(act, permission) == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted(act, permission, event);
                } else {
                    missing.add(permission);
                }
            }
            if (!missing.isEmpty()) {
                // All missing permissions go in one request under
                // REQUEST_CODE_PERMISSION_LOCATION.
                ActivityCompat.requestPermissions(act, missing.toTypedArray<String>(), REQUEST_CODE_PERMISSION_LOCATION);
            }
        }

        private fun onPermissionGranted(act: Activity, permission: String, event: onPremissionEvent) {
            when (permission) {
                // Example: fine location granted on API 23+ with GPS off shows the dialog; GPS on,
                // or an older API, calls onSuc. If fine location is missing, no event fires in
                // this pass.
                Manifest.permission.ACCESS_FINE_LOCATION -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkGPSIsOpen(act)) {
                    AlertDialog.Builder(act)
                        .setTitle("提示")
                        .setMessage("当前手机扫描蓝牙需要打开定位功能。")
                        .setNegativeButton("取消",object : DialogInterface.OnClickListener {
                            override fun onClick(di:DialogInterface, which: Int) {
                                // Cancel reports failure straight away.
                                event.onFail()
                                di.dismiss()
                            }
                        })
                        .setPositiveButton("前往设置",object : DialogInterface.OnClickListener {
                            override fun onClick(di:DialogInterface, which: Int) {
                                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // No event fires here; the outcome comes later through
                                // onActivityResult.
                                act.startActivityForResult(intent, REQUEST_CODE_OPEN_GPS);
                                di.dismiss()
                            }
                        })
                        .setCancelable(false)
                        .show();
                } else {
                    event.onSuc()
                }

                else -> {
                }
            }
        }

        private fun checkGPSIsOpen(act: Activity): Boolean {
            val locationManager = act
                .getSystemService(Context.LOCATION_SERVICE) as LocationManager ?: return false
            // True only when the GPS provider is enabled; a null location service gives false.
            return locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)
        }

        fun onActivityResult(act: Activity, requestCode: Int, event: onPremissionEvent) {
            // Other request codes get no callback.
            if (requestCode == REQUEST_CODE_OPEN_GPS) {
                if (checkGPSIsOpen(act)) {
                    event.onSuc()
                } else {
                    event.onFail()
                }
            }
        }


        /**
         * onFail on cancel, or when GPS is still off after settings; onSuc when GPS is on.
         */
        interface onPremissionEvent {
            fun onFail()
            fun onSuc()
        }
    }
}
