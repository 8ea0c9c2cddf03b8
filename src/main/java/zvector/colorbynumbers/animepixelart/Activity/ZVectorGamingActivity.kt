/*
 * Runs one coloring session for the image whose index arrives in the launching intent. It loads
 * that image's timelapse record and hands the index to gamingView, which does the drawing, fills,
 * zoom and saving. A horizontal palette list stays in step with gamingView both ways: swatch taps
 * go to selectColor, and gamingView reports back through onColorSelect, onCompleteColor,
 * onUpdateAlpha and onUpdateFillCount. The effect, tutorial and sound choices are kept in one
 * SharedPreferences file, read in onCreate and changed by the dialogs and the volume button.
 * Banner and interstitial ads follow the lifecycle, and onPause saves the drawing.
 */
package zvector.colorbynumbers.animepixelart.Activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.rd.PageIndicatorView

import hotchemi.android.rate.AppRate

import java.util.ArrayList

import kotlinx.android.synthetic.main.zvector_gaming_activity.*

import zvector.colorbynumbers.animepixelart.Adapter.ZVectorColorAdapter
import zvector.colorbynumbers.animepixelart.Adapter.ZVectorTutorAdapter
import zvector.colorbynumbers.animepixelart.R
import zvector.colorbynumbers.animepixelart.ZVectorView.ZVectorGamingView
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZAds.ZVectorAdmobPopup
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZAds.ZVectorServerConfig
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZVectorColorMapIO
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZVectorColorPixer
import zvector.colorbynumbers.animepixelart.ZvectorUtil.Tools.CTool
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZvectorExtension.ZVectorApplication

/**
 * Receives gamingView's callbacks after gamingView.init(index, this) and palette taps after
 * adapterZVector.setClickListener(this), so onCreate must run those two calls before any of the
 * callback methods below can fire.
 */
class ZVectorGamingActivity : AppCompatActivity(),ZVectorGamingView.OnDropperCallBack,  ZVectorColorAdapter.ItemClickListener {


    private lateinit var adapterZVector: ZVectorColorAdapter
    /**
     * Holds gamingView.listPixel; adapter positions are passed straight to gamingView.selectColor
     * as color indices, so the adapter and the view index the same entries.
     */
    private lateinit var listPixerZVector: List<ZVectorColorPixer>
    /**
     * Tells the zoom_control tap which way to go next; onUpdateAlpha also rewrites it, so zooming
     * done inside the view keeps the toggle in step.
     */
    private var isZoom = false
    private lateinit var adView: AdView

    private var detaTime: Long = 0

    private lateinit var mPrefs :SharedPreferences


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // "rewarded" defaults to true, so an intent without it shows the interstitial when one is
        // ready; if none is shown and the last load failed, a new load starts for later.
        val show_pop = intent!!.getBooleanExtra("rewarded", true)
        if (show_pop && ZVectorAdmobPopup.isInterstitialAdLoaded()) {
            ZVectorAdmobPopup.showInterstitial()
        } else if (ZVectorAdmobPopup.isLastFailed()) {
            ZVectorAdmobPopup.loadInterstitial()
        }


        setContentView(R.layout.zvector_gaming_activity)
        // Defaults to 0 and indexes ZVectorPixerImgs, so it is range-checked against that list
        // just below.
        val index = intent.getIntExtra("path", 0)
        // A null or empty image list, or an index past its end, sends the user to the loading
        // screen. finish() keeps Back from returning to this screen, and nothing more is set up.
        if (ZVectorApplication.getInstance(this).ZVectorPixerImgs == null || ZVectorApplication.getInstance(this).ZVectorPixerImgs.size == 0 || index >= ZVectorApplication.getInstance(this).ZVectorPixerImgs.size) {
            val intent = Intent(this, ZVectorLoadingActivity::class.java)
            startActivity(intent)
            finish()
            return
        } else {
            // The timelapse list is held app-wide, so it is cleared first to keep steps from an
            // earlier image out of this one.
            ZVectorApplication.getInstance(this).sTimeLapseArr.clear()
            ZVectorColorMapIO.loadTimelapseArr(this, ZVectorApplication.getInstance(this).ZVectorPixerImgs[index].getPath())
        }


        // This file also holds the "effect", "tutorial" and sound flags read below.
        mPrefs = getSharedPreferences("zvector.sandboxpixel.colorbynumberpk", Context.MODE_PRIVATE)

        val effect = mPrefs.getString("effect","boom_color")
        // "boom_color" is the default when no effect has been stored yet; the effect is applied
        // before init.
        gamingView.updateEffect(effect)


        gamingView.init(index,this)


        // Defaults to true, so the tutorial shows until its Done button stores false.
        val tutorial = mPrefs.getBoolean("tutorial",true)
        if(tutorial){

            val dialog = TutorialDialog()
            dialog.showDialog(this)

        }


        val sound_config= mPrefs.getBoolean("sound_config",true)
        gamingView.setSoundConfig(sound_config)


        listPixerZVector = gamingView.listPixel
        adapterZVector = ZVectorColorAdapter(this@ZVectorGamingActivity, listPixerZVector)
        val linearLayoutManager = LinearLayoutManager(this@ZVectorGamingActivity, RecyclerView.HORIZONTAL, false)
        adapterZVector.setClickListener(this@ZVectorGamingActivity)
        draw_tool.layoutManager = linearLayoutManager
        draw_tool.adapter = adapterZVector
        // Runs after adapterZVector is assigned and registered, so a callback such as
        // onColorSelect that uses the adapter cannot hit an unassigned lateinit here.
        gamingView.initPxerInfo()

        // Alternates zoomIn and zoomOut, using isZoom to pick the direction.
        zoom_control.setOnClickListener {
            if(!isZoom){
                gamingView.zoomIn()
                isZoom = true
            }else{
                gamingView.zoomOut()
                isZoom = false
            }
        }

        effect_center_control.setOnClickListener {

            val dialog = EffectDialog()
            dialog.showDialog(this@ZVectorGamingActivity)

        }
        // The icon starts out matching the stored flag, which defaults to on.
        if(sound_config)
            this.volume_view_control.setImageResource(R.drawable.ic_volume_on)
        else
            this.volume_view_control.setImageResource(R.drawable.ic_volume_off)
        this.volume_view_control.setOnClickListener {
            // Reads the stored flag rather than a field and writes its inverse: stored true
            // becomes false, the view is muted and the icon shows ic_volume_off.
            var sound = mPrefs.getBoolean("sound_config",true)
            mPrefs.edit().putBoolean("sound_config",sound.not()).commit()

            gamingView.setSoundConfig(sound.not())

            if(sound)
                this@ZVectorGamingActivity.volume_view_control.setImageResource(R.drawable.ic_volume_off)
            else
                this@ZVectorGamingActivity.volume_view_control.setImageResource(R.drawable.ic_volume_on)


        }

        back.setOnClickListener { finish() }
        // Plays back the steps loaded by loadTimelapseArr.
        checkbox.setOnClickListener { gamingView!!.showTimelapse() }
        System.gc()
        val ad_container = findViewById<View>(R.id.ad_container) as LinearLayout
        if (ad_container != null) {
            adView = AdView(this)
            // A banner is requested only when the server config turns ads on; otherwise adView
            // exists but never loads.
            if (ZVectorServerConfig.getConfigsIsOnAds()) {
                adView.adUnitId = getString(R.string.admob_banner_id_game)
                adView.adSize = AdSize.SMART_BANNER
                adView.adListener = object : AdListener() {
                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        // The banner joins the container only once an ad has loaded; the parent
                        // check stops a second onAdLoaded from adding it again, since addView
                        // throws for a view that already has a parent.
                        if (adView.parent == null) {
                            ad_container.addView(adView)
                        }
                    }
                }


                val adRequest = AdRequest.Builder().build()
                adView.loadAd(adRequest)
            }
        }

        fill_tool_control.setOnClickListener {
            // -1: no fills left, so a rewarded video is offered for more
            when (gamingView!!.fill()) {
                // 0 shows an error alert; any result other than 0 or -1 leaves the screen alone.
                0 -> CTool.showDialog(this@ZVectorGamingActivity, "Alert!", getString(R.string.fill_tool_error))
                -1 -> CTool.showDialogRewardedVideoAd(this@ZVectorGamingActivity, CTool.REASON_ADD_MORE_FILL, object : RewardedVideoAdListener{
                    override fun onRewardedVideoAdLoaded() {

                    }

                    override fun onRewardedVideoAdOpened() {

                    }

                    override fun onRewardedVideoStarted() {

                    }

                    override fun onRewardedVideoAdClosed() {

                    }

                    // onRewarded is the only callback here that acts: it grants more fills and
                    // confirms with a dialog.
                    override fun onRewarded(rewardItem: RewardItem) {
                        gamingView!!.addMoreFillCount()
                        CTool.showDialog(this@ZVectorGamingActivity, "Alert!", getString(R.string.complete_rewarded_add_fill))
                    }

                    override fun onRewardedVideoAdLeftApplication() {

                    }

                    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {

                    }
                })

            }

        }

    }

    override fun onColorDropped(newColor: Int) {

    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.zvector_menu_activity_drawing, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * position is the palette index, and invalidate redraws the canvas with the new selection.
     */
    override fun onItemClick(view: View?, position: Int) {

        gamingView.selectColor(position)

        gamingView.invalidate()
    }

    override fun onCompleteColor(position: Int) {
        // Marks that palette entry as finished in the adapter.
        adapterZVector.addCompletePosition(position)
    }

    override fun onUpdateAlpha(alpha: Float) {
        // An alpha of 0.5 or less counts as zoomed: at 0.3, isZoom becomes true, so the next
        // zoom_control tap zooms out, and back and checkbox fade to 0.3.
        isZoom = alpha <= 0.5f
        back.alpha = alpha
        checkbox.alpha = alpha
    }

    override fun onDestroy() {
        // onCreate can return early to the loading screen before adView is assigned, so the check
        // keeps destroy from touching an unassigned lateinit.
        if (::adView.isInitialized) {
            adView.destroy()
        }
        super.onDestroy()
    }

    override fun onPause() {
        if (adView != null) {
            adView.pause()
        }


        // Saves on each pause so progress is kept if the process is killed while in the
        // background.
        gamingView!!.save(true)
        ZVectorServerConfig.onPause()
        super.onPause()
    }

    override fun onResume() {
        if (adView != null) {
            adView.resume()
        }
        ZVectorServerConfig.onResume()
        // Only a nonzero detaTime less than 6500 ms before this resume clears AppRate's stored
        // agreement; resetting it to 0 makes that happen at most once.
        if (detaTime > 0 && System.currentTimeMillis() - detaTime < 6500) {
            AppRate.with(this).clearAgreeShowDialog()
            detaTime = 0
        }


        if (gamingView != null) gamingView.onResume()
        super.onResume()
    }

    /**
     * The same color index moves the adapter's highlight and scrolls the palette so the swatch is
     * on screen.
     */
    override fun onColorSelect(color: Int) {
        adapterZVector.setSelectedPos(color)
        draw_tool.scrollToPosition(color)
    }

    override fun onUpdateFillCount(count: Int) {
        // Shows on the fill tool the count that gamingView reports.
        this.fill_tool_control.setFillCount(count)
    }

    /**
     * Offers four effects in a list; a tap stores the choice, applies it to gamingView at once and
     * closes the dialog.
     */
    inner class EffectDialog {
        private lateinit var mDrawerList : ListView
        private lateinit var mEffectAdapter : ArrayAdapter<String>
        fun showDialog(context: Context) {
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(true)
            dialog.setContentView(R.layout.zvector_effect_layout)
            mDrawerList = dialog.findViewById(R.id.effect_list)
            val items = arrayOf("Boom color", "Rainbow", "Leaf effect", "No effect")
            mEffectAdapter = ArrayAdapter(this@ZVectorGamingActivity, android.R.layout.simple_list_item_1, items)
            mDrawerList.adapter = mEffectAdapter




            mDrawerList.onItemClickListener = object : AdapterView.OnItemClickListener{
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Positions follow the order of items, so a new effect needs an entry in both
                    // places; an unmatched position keeps "boom_color".
                    var new = "boom_color"
                    when(position){
                        0 -> new = "boom_color"
                        1 -> new = "rain_bow"
                        2 -> new = "grass"
                        3 -> new = "no_effect"
                    }
                    mPrefs.edit().putString("effect", new).commit()
                    gamingView.updateEffect(new)
                    dialog.cancel()
                }

            }

            dialog.setCancelable(true)
            dialog.show()
        }

    }
    /**
     * Shows two pages, zoom and slide, in a ViewPager with a page indicator.
     */
    inner class TutorialDialog {
        internal lateinit var adapterZVector : ZVectorTutorAdapter
        internal lateinit var pager : ViewPager

        fun showDialog(context: Context) {
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(true)
            dialog.setContentView(R.layout.zvector_dlog_tutorial)
            pager = dialog.findViewById(R.id.viewpager)

            // Storing false here is what stops the tutorial on later visits to this screen.
            dialog.findViewById<TextView>(R.id.done).setOnClickListener { v ->

                mPrefs.edit().putBoolean("tutorial",false).commit()
                dialog.dismiss()

            }



            val mInflater = LayoutInflater.from(this@ZVectorGamingActivity)
            val tutot_no_1 = mInflater.inflate(R.layout.zvector_item_layout, null) as LinearLayout
            val img = tutot_no_1.findViewById<ImageView>(R.id.tutorial_image)
            val txt = tutot_no_1.findViewById<TextView>(R.id.tutorial_text)
            img.setImageDrawable(resources.getDrawable(R.drawable.tutorial_zoom))
            txt.setText(R.string.tutorial_zoom_txt)

            val tutot_no_2 = mInflater.inflate(R.layout.zvector_item_layout, null) as LinearLayout
            val img2 = tutot_no_2.findViewById<ImageView>(R.id.tutorial_image)
            val txt2 = tutot_no_2.findViewById<TextView>(R.id.tutorial_text)
            img2.setImageDrawable(resources.getDrawable(R.drawable.tutorial_slide))
            txt2.setText(R.string.tutorial_slide_txt)

            val listTutorial = ArrayList<LinearLayout>()

            listTutorial.add(tutot_no_1)
            listTutorial.add(tutot_no_2)

            adapterZVector = ZVectorTutorAdapter(listTutorial)
            pager.adapter = adapterZVector

            val pageIndicatorView = dialog.findViewById<PageIndicatorView>(R.id.pageIndicatorView)
            pageIndicatorView.setViewPager(pager)

            // Overrides the earlier setCancelable(true), so Back and outside taps cannot close it
            // and only Done dismisses it, which always stores the flag.
            dialog.setCancelable(false)
            dialog.show()
        }
    }

}
