/*
 * Shows a splash screen that fades in and scales up the logo and title while ads, server
 * configuration, the rate prompt and crash reporting start, and images load on a worker thread.
 * Two flags, touched only on the UI thread, gate the move to ZVectorLevelChooseActivity: whichever
 * finishes last, the title animation or the image load, opens it and finishes this screen. When
 * read-storage permission is missing, the worker requests it with code 1110 instead of loading,
 * and onRequestPermissionsResult takes over that path.
 */
package zvector.colorbynumbers.animepixelart.Activity

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.MobileAds

import hotchemi.android.rate.AppRate
import hotchemi.android.rate.OnClickButtonListener

import io.fabric.sdk.android.Fabric

import zvector.colorbynumbers.animepixelart.R
import zvector.colorbynumbers.animepixelart.ZvectorUtil.Tools.CTool
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZAds.ZVectorAdmobPopup
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZAds.ZVectorServerConfig

class ZVectorLoadingActivity : AppCompatActivity() {

    /**
     * Reset together with isLoadDone just before navigating, so a later check cannot open the next
     * screen a second time.
     */
    private var isAnimationDone = false
    private var isLoadDone = false
    /**
     * Delay in ms before acting on a permission result, 500 ms longer than mDuration.
     */
    private var mTimeAnimation: Long = 2600
    /**
     * Length in ms of both the logo and title fade-and-scale animations.
     */
    private var mDuration: Long = 2100

    private var handler: Handler? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created on the UI thread, so the actions posted from onRequestPermissionsResult run
        // there too.
        handler = Handler()
        setContentView(R.layout.zvector_activity_loading_layout)
        findViewById<View>(R.id.iv).animate().alpha(1f).scaleY(1.1f).scaleX(1.1f).setDuration(mDuration)
                .setInterpolator(AccelerateDecelerateInterpolator())
        findViewById<View>(R.id.tv).animate().alpha(1f).scaleY(1.5f).scaleX(1.5f).setDuration(mDuration)
                .setInterpolator(AccelerateDecelerateInterpolator())
        // animate() returns the same animator that the title's animation already uses, so this
        // listener fires when that 2100 ms animation ends.
        findViewById<View>(R.id.tv).animate().setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                isAnimationDone = true
                if (isLoadDone && isAnimationDone) {
                    isLoadDone = false
                    isAnimationDone = false
                    startActivity(Intent(this@ZVectorLoadingActivity, ZVectorLevelChooseActivity::class.java))
                    finish()
                }
            }
        })
        ZVectorServerConfig(this);
        MobileAds.initialize(this, getString(R.string.app_id))
        ZVectorAdmobPopup(this)
        ZVectorAdmobPopup.loadInterstitial()
        Thread(Runnable {
            // Without the permission, nothing loads and isLoadDone stays false, so the animation
            // listener never navigates and the permission result decides what happens next.
            if (ActivityCompat.checkSelfPermission(this@ZVectorLoadingActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                CTool.loadImages(this@ZVectorLoadingActivity, CTool.LAZY)
                // On the UI thread, like the listener, so exactly one of the two sees both flags.
                runOnUiThread {
                    isLoadDone = true
                    if (isAnimationDone) {
                        isLoadDone = false
                        isAnimationDone = false
                        startActivity(Intent(this@ZVectorLoadingActivity, ZVectorLevelChooseActivity::class.java))
                        finish()
                    }
                }
            } else {
                ActivityCompat.requestPermissions(this@ZVectorLoadingActivity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 1110)
            }
        }).start()
        // Sets up the rate prompt with zero install-day, launch and reminder thresholds, and
        // monitor() records this launch; button presses are only logged.
        AppRate.with(this)
                .setInstallDays(0)
                .setLaunchTimes(0)
                .setRemindInterval(0)
                .setShowLaterButton(true)
                .setShowNeverButton(false)
                .setDebug(false)
                .setOnClickButtonListener(OnClickButtonListener { which -> Log.d("rate", "" + which.toString()) })
                .monitor()

        Fabric.with(this, Crashlytics());
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 1110) {
            for (grantResult in grantResults) {
                // Any denial shows a toast, then recreates the activity after 2600 ms, which asks
                // again.
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    CTool.toast(this@ZVectorLoadingActivity, getString(R.string.fail_permision_txt))
                    handler!!.postDelayed({ recreate() }, mTimeAnimation)
                    return
                }
            }
            // Reached when every result is granted, and also when grantResults is empty because
            // the loop then finds no denial. After 2600 ms, images load on the UI thread, then the
            // chooser opens without consulting the flags.
            handler!!.postDelayed({
                CTool.loadImages(this@ZVectorLoadingActivity, CTool.LAZY)
                startActivity(Intent(this@ZVectorLoadingActivity, ZVectorLevelChooseActivity::class.java))
                finish()
            }, mTimeAnimation)
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
