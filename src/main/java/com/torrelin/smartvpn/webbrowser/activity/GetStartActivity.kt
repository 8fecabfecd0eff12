/*
 * Runs the browser start screen: a VPN status label, a large banner ad, a five-column grid of
 * saved tabs from DefaultDatabase, a search box and four fixed-site buttons. onCreate inflates the
 * binding, places the banner, scales views through DisplayUtils, wires listeners and loads the
 * grid. Every tap that opens MainBrowserActivity passes one ad gate: skipAds opens at once, a
 * cached AdHelper.interstitialAd is shown first, else one is loaded behind a progress dialog when
 * showPopup is "1", else the page opens directly. The gate shares global state in AdHelper,
 * UsageMonitor and AppState.companion.currentName, and adding or deleting a tab writes the
 * database and rebuilds the grid.
 */
package com.torrelin.smartvpn.webbrowser.activity

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import com.torrelin.smartvpn.R
import com.torrelin.smartvpn.VPNPRXY_SplashScreen
import com.torrelin.smartvpn.adapter.ListItemAdapter
import com.torrelin.smartvpn.database.DefaultDatabase
import com.torrelin.smartvpn.fast_vpn.binding.AddDialogBinding
import com.torrelin.smartvpn.fast_vpn.binding.DeleteTabBinding
import com.torrelin.smartvpn.fast_vpn.binding.MainBrowserLayoutBinding
import com.torrelin.smartvpn.listener.IconListener
import com.torrelin.smartvpn.listener.SelectListener
import com.torrelin.smartvpn.model.DefaultSearchModel
import com.torrelin.smartvpn.webbrowser.commonClass.AppState
import com.torrelin.smartvpn.webbrowser.commonClass.DisplayUtils
import com.ayoubfletcher.consentsdk.ConsentSDK
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import java.io.ByteArrayOutputStream
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import java.util.Random

import org.fenvevel.android.client.VPNPRXY_MainActivity
import org.fenvevel.UsageMonitor
import org.fenvevel.ads.AdHelper

/**
 * Implements SelectListener and IconListener so the ListItemAdapter built in refreshTabList can
 * report taps through onSelect and long presses through onLongClick. refreshTabList passes this
 * activity in all three of the adapter's non-list arguments. Each navigation handler is a separate
 * copy of the same ad gate, so a change to how ads are gated must be made in onSelect (twice), in
 * the keyboard search action, in searchOnClick and in each of the four site handlers.
 */
class GetStartActivity : AppCompatActivity(), SelectListener, IconListener {

    /**
     * Inflated in onCreate before any other member reads it. The click helpers reach it through
     * the activity argument they receive, which is always this same screen.
     */
    lateinit var bindingStart: MainBrowserLayoutBinding
    /**
     * A new adapter is created on every refreshTabList call, so this field is replaced rather than
     * notified of changes.
     */
    lateinit var defaultBrowserAdapter: ListItemAdapter
    /**
     * The sorted tabs the grid shows. Adapter positions from onSelect and onLongClick are indexes
     * into whatever list this field holds when they are used, not when the tap happened.
     */
    lateinit var defaultList: ArrayList<DefaultSearchModel>
    /**
     * Created in onCreate with this activity as context. It is the only store read by
     * refreshTabList and written by saveNewTabOnClick and deleteTabOnClick.
     */
    lateinit var defaultDataDB: DefaultDatabase
    /**
     * Set only when loadBannerAd builds a new AdView. It stays null when the shared cached banner
     * is reused, so in that case onDestroy destroys nothing.
     */
    private var bannerAdView: AdView? = null
    /**
     * The ad_view_container frame. Whichever banner loadBannerAd picks goes in here after all
     * earlier children are removed.
     */
    private var adContainer: FrameLayout? = null
    private val nativeAds: MutableList<UnifiedNativeAd> = ArrayList()


    /**
     * Destroys the shared cached large banner and clears AdHelper.largeBanner. Then, unless
     * UsageMonitor.mediumBannerAdUnitId equals "11", it asks AdHelper to load a new one, so a
     * later loadBannerAd call does not pick up a destroyed view. If largeBanner is already null,
     * the !! throws, the empty catch swallows the exception and no reload is requested.
     */
    override fun onBackPressed() {
        try {
            AdHelper.largeBanner!!.destroy()
            AdHelper.largeBanner = null
            val largeBannerId = UsageMonitor.mediumBannerAdUnitId
            if (largeBannerId != "11") {
                AdHelper.loadLargeBanner(this, largeBannerId)
            }
        } catch (e: Exception) {
        }
        // Runs whether or not the banner step threw. It closes the screen without calling
        // super.onBackPressed.
        finish()
    }
    override fun onDestroy() {
        // Releases the banner this screen created; a reused cached banner stays with AdHelper.
        bannerAdView?.destroy()
        super.onDestroy()
    }
    /**
     * Order matters. The binding must be inflated and set as content before loadBannerAd, which
     * finds ad_view_container and layADs by id, and before the sizing, toolbar and grid steps,
     * which all read bindingStart. defaultList and defaultDataDB must be set before refreshTabList
     * reads them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindingStart = MainBrowserLayoutBinding.inflate(layoutInflater)
        setContentView(bindingStart.root)
        defaultList = ArrayList()
        defaultDataDB = DefaultDatabase(this)
        loadBannerAd()
        requestStoragePermissions()
        setupBindingSizes()
        setupToolbar()
        refreshTabList()
        // The protection label and its colour are chosen once, from isVpnConnected at creation
        // time. This class sets them nowhere else, so a VPN change while the screen stays open
        // does not update them.
        val isProtected = VPNPRXY_MainActivity.isVpnConnected()
        if (isProtected) {
            bindingStart.titleTextMain.text = "Protected"
            bindingStart.titleTextMain.setTextColor(Color.parseColor("#4CAF50"))  // Green
            bindingStart.titleTextSecond.text = "Your Surfing is Protected"
        } else {
            bindingStart.titleTextMain.text = "Not Protected"
            bindingStart.titleTextMain.setTextColor(Color.parseColor("#F44336"))  // Red
            bindingStart.titleTextSecond.text = "Connect VPN to protect your Surfing"
        }
    }
    // Load and display the banner ad
    private fun loadBannerAd() {
        // There are three outcomes. The cached AdHelper.largeBanner is moved in when its tag is
        // Boolean true. Otherwise a new AdView for getStartBannerAdUnitId is built and loaded. The
        // catch handles only NullPointerException and repeats the new-banner steps. Any other
        // exception type propagates to onCreate.
        try {
            val cachedBanner = AdHelper.largeBanner
            if (cachedBanner != null) {
                // Reuse the preloaded large banner when its tag is true
                if (cachedBanner.tag != null && cachedBanner.tag is Boolean) {
                    if (cachedBanner.tag as Boolean) {
                        adContainer = findViewById(R.id.ad_view_container)
                        adContainer!!.removeAllViews()

                        // A View can have only one parent, so the cached banner is detached from
                        // whatever layout last held it. Without this, addView would throw
                        // IllegalStateException when the banner is still attached elsewhere.
                        if (cachedBanner.parent != null) {
                            (cachedBanner.parent as ViewGroup).removeView(cachedBanner)
                        }

                        adContainer!!.addView(cachedBanner)

                        // layADs gets the LARGE_BANNER height, which is given in dp, converted to
                        // pixels by AdHelper.dpToPx. The slot is then as tall as the ad it holds.
                        val layoutAds = findViewById<View>(R.id.layADs)
                        val adSize = AdSize.LARGE_BANNER
                        val bannerHeight = AdHelper.dpToPx(adSize.height.toFloat(), this).toInt()
                        // Only the height field of the existing LayoutParams is changed, with no
                        // setLayoutParams call. This takes effect because onCreate runs before the
                        // first layout pass.
                        layoutAds.layoutParams.height = bannerHeight
                        // Returns early so the reused banner is not replaced by the new AdView
                        // built below. bannerAdView stays null on this path.
                        return
                    }
                }
                // Reached when a cached banner exists but its tag is null, not a Boolean, or
                // false. The cached view is left where it is, and a new banner is built for this
                // screen.
                adContainer = findViewById(R.id.ad_view_container)
                adContainer!!.removeAllViews()

                bannerAdView = AdView(this)
                // This path uses the start-screen unit id, not the mediumBannerAdUnitId that
                // onBackPressed uses to refill the shared cached banner.
                bannerAdView!!.adUnitId = UsageMonitor.getStartBannerAdUnitId
                adContainer!!.addView(bannerAdView)

                val adSize = AdSize.LARGE_BANNER
                // The unit id and the size are both set before loadAd. The ads library needs both
                // before a request, and each can be set only once on an AdView.
                bannerAdView!!.setAdSize(adSize)

                val layoutAds = findViewById<View>(R.id.layADs)
                val bannerHeight = AdHelper.dpToPx(adSize.height.toFloat(), this).toInt()
                layoutAds.layoutParams.height = bannerHeight

                // The request is built by ConsentSDK for this activity instead of a plain
                // AdRequest.Builder.
                val adRequest = ConsentSDK.getAdRequest(this)
                bannerAdView!!.loadAd(adRequest)
            } else {
                // No cached banner at all. The same new-banner steps run as in the branch above.
                adContainer = findViewById(R.id.ad_view_container)
                adContainer!!.removeAllViews()

                bannerAdView = AdView(this)
                bannerAdView!!.adUnitId = UsageMonitor.getStartBannerAdUnitId
                adContainer!!.addView(bannerAdView)

                val adSize = AdSize.LARGE_BANNER
                bannerAdView!!.setAdSize(adSize)

                val layoutAds = findViewById<View>(R.id.layADs)
                val bannerHeight = AdHelper.dpToPx(adSize.height.toFloat(), this).toInt()
                layoutAds.layoutParams.height = bannerHeight

                val adRequest = ConsentSDK.getAdRequest(this)
                bannerAdView!!.loadAd(adRequest)
            }
        } catch (exception: NullPointerException) {
            // Fallback for a NullPointerException anywhere above, for example a null container hit
            // by adContainer!!. It rebuilds a fresh banner with the same lookups and steps as the
            // normal new-banner path.
            adContainer = findViewById(R.id.ad_view_container)
            adContainer!!.removeAllViews()

            bannerAdView = AdView(this)
            bannerAdView!!.adUnitId = UsageMonitor.getStartBannerAdUnitId
            adContainer!!.addView(bannerAdView)

            val adSize = AdSize.LARGE_BANNER
            bannerAdView!!.setAdSize(adSize)

            val layoutAds = findViewById<View>(R.id.layADs)
            val bannerHeight = AdHelper.dpToPx(adSize.height.toFloat(), this).toInt()
            layoutAds.layoutParams.height = bannerHeight

            val adRequest = ConsentSDK.getAdRequest(this)
            bannerAdView!!.loadAd(adRequest)
        }
    }


    /**
     * updateScreenSize runs first, so every later DisplayUtils scaling call in this method uses
     * the current screen metrics. Each call gives two numbers that DisplayUtils turns into the
     * view's size.
     */
    private fun setupBindingSizes() {
        DisplayUtils.updateScreenSize(this@GetStartActivity)

        DisplayUtils.setScaledSize(bindingStart.mainTitle, 1080, 120)
        DisplayUtils.setScaledSize(bindingStart.mainRelative, 872, 198)
        DisplayUtils.setScaledSize(bindingStart.mainTopBg, 1080, 816)

        // The four site icons and the add button use the mode-based scaling with true, each
        // starting from a square 130 by 130.
        DisplayUtils.setScaledSizeByMode(bindingStart.youtubeImg, 130, 130, true)
        DisplayUtils.setScaledSizeByMode(bindingStart.pinterestImg, 130, 130, true)
        DisplayUtils.setScaledSizeByMode(bindingStart.linkinImg, 130, 130, true)
        DisplayUtils.setScaledSizeByMode(bindingStart.facebookImg, 130, 130, true)
        DisplayUtils.setScaledSizeByMode(bindingStart.addBrowserTab, 130, 130, true)

        // The same pressed/unpressed drawable is set again in setupToolbar. setupToolbar, which
        // runs after this in onCreate, also sizes addBrowserTab once more with setScaledSize(120,
        // 120).
        bindingStart.addBrowserTab.setImageDrawable(DownloadProgressActivity.createStateDrawable(
            this@GetStartActivity,
            R.drawable.add_press_n,
            R.drawable.add_unpress_n
        ))
    }


    /**
     * From API 23 on, both storage permissions are requested at runtime with request code 101, on
     * every onCreate. The platform does not prompt again for permissions that are already granted.
     */
    private fun requestStoragePermissions() {
        val permission = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
        val sdkVersion = Build.VERSION.SDK_INT
        // sdkVersion > 22 means API 23 or newer. That is the first level that has runtime
        // permissions and Activity.requestPermissions.
        if (sdkVersion > 22) {
            requestPermissions(permission, 101)
        } else {
            onStoragePermissionsSkipped()
        }
    }

    /**
     * Called only on API 22 and below, where storage permissions are granted at install time, and
     * it does nothing.
     */
    fun onStoragePermissionsSkipped() {}


    /**
     * Encodes the bitmap into PNG bytes in memory. PNG is lossless, so the quality argument 0 does
     * not lower quality. saveNewTabOnClick stores these bytes as the new tab's icon.
     */
    fun bitmapToBytes(bitmap: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream)
        return stream.toByteArray()
    }

    /**
     * Sets the toolbar text, drawables and sizes, then wires every click and the keyboard search
     * action. Both search entry points, the keyboard action here and searchOnClick, read
     * googleSearchEdit and run the same ad gate.
     */
    fun setupToolbar() {
        bindingStart.titleText.text = "Web browser"

        bindingStart.backImg.setImageDrawable(DownloadProgressActivity.createStateDrawable(
            this@GetStartActivity, R.drawable.back_press_n, R.drawable.back_unpress_n
        ))

        bindingStart.googleSearch.setImageDrawable(DownloadProgressActivity.createStateDrawable(
            this@GetStartActivity, R.drawable.search_press_n, R.drawable.search_unpress_n
        ))

        bindingStart.addBrowserTab.setImageDrawable(DownloadProgressActivity.createStateDrawable(
            this@GetStartActivity, R.drawable.add_press_n, R.drawable.add_unpress_n
        ))

        // Screen size is read again here, so this method's scaling does not depend on
        // setupBindingSizes having run first.
        DisplayUtils.updateScreenSize(this@GetStartActivity)

        DisplayUtils.setScaledSizeByMode(bindingStart.backImg, 80, 80, true)
        DisplayUtils.setScaledSizeByMode(bindingStart.googleSearch, 61, 61, true)
        DisplayUtils.setScaledSize(bindingStart.addBrowserTab, 120, 120)
        DisplayUtils.setScaledSize(bindingStart.editSearch, 1080, 263)
        DisplayUtils.setScaledSize(bindingStart.lineBet, 3, 100)

        // The toolbar back arrow goes through onBackPressed, so it resets the cached banner just
        // as the system back key does.
        bindingStart.backImg.setOnClickListener { backOnClick(this, it) }

        // AdHelper.clickCount is reset on any editor action, including actions other than search.
        // Only IME_ACTION_SEARCH is handled and returns true. Other actions return false so the
        // default handling still runs.
        bindingStart.googleSearchEdit.setOnEditorActionListener { _, actionId, _ ->
            AdHelper.clickCount = 0

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The trimmed query goes URL-encoded into AppState.companion.currentName, which the
                // deferred ad callbacks read later to build the search URL.
                AppState.companion.currentName = URLEncoder.encode(bindingStart.googleSearchEdit.text.toString().trim(), "UTF-8")

                // URLEncoder turns spaces into '+' and escapes reserved characters, so "cats &
                // dogs" becomes "cats+%26+dogs". An empty or all-space query encodes to an empty
                // string and takes the toast branch.
                if (!TextUtils.isEmpty(AppState.companion.currentName)) {
                    val skipAds = UsageMonitor.skipAds

                    // skipAds bypasses every ad step. It opens the results page at once and clears
                    // the box.
                    if (skipAds) {
                        val intent = Intent(this@GetStartActivity, MainBrowserActivity::class.java)
                        intent.putExtra("url", "https://www.google.co.id/search?q=${AppState.companion.currentName}")
                        startActivity(intent)
                        bindingStart.googleSearchEdit.setText("")
                    } else {
                        try {
                            // Branch one: an interstitial is already cached in AdHelper and the
                            // web-start unit id is not "11". The ad is shown, and navigation waits
                            // for one of its callbacks.
                            val interstitialAd = AdHelper.interstitialAd
                            val webStartId = VPNPRXY_SplashScreen.fullscreenWebStart

                            if (interstitialAd != null && !webStartId.equals("11", ignoreCase = true)) {
                                // adShowing is raised before show() and lowered in both the
                                // dismissed and failed-to-show callbacks. Other code that reads
                                // UsageMonitor.adShowing therefore sees true while this ad is up.
                                UsageMonitor.adShowing = true

                                // This intent is built now, so it holds the query encoded at tap
                                // time. The load branch below builds its intent inside the
                                // callbacks from whatever AppState.companion.currentName holds
                                // then.
                                val intent = Intent(this@GetStartActivity, MainBrowserActivity::class.java)
                                intent.putExtra("url", "https://www.google.co.id/search?q=${AppState.companion.currentName}")

                                AdHelper.interstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                                    override fun onAdDismissedFullScreenContent() {
                                        UsageMonitor.adShowing = false
                                        // Asks AdHelper for the next interstitial before
                                        // navigating, so a later tap can take branch one again.
                                        AdHelper.loadInterstitial(applicationContext)
                                        startActivity(intent)
                                        // The box is cleared only after the ad closes, so the
                                        // query stays in place behind the ad.
                                        bindingStart.googleSearchEdit.setText("")
                                    }

                                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                        UsageMonitor.adShowing = false
                                        AdHelper.loadInterstitial(applicationContext)
                                        startActivity(intent)
                                        bindingStart.googleSearchEdit.setText("")
                                    }

                                    override fun onAdShowedFullScreenContent() {
                                        // Clears the shared slot as soon as the ad is on screen,
                                        // so no other tap can show this already used ad again.
                                        AdHelper.interstitialAd = null
                                    }
                                })
                                AdHelper.interstitialAd?.show(this@GetStartActivity)

                            } else {
                                // Branch two: no cached ad, the unit id is not "11", and
                                // VPNPRXY_SplashScreen.showPopup is "1". An interstitial is loaded
                                // now while a progress dialog covers the screen.
                                val webStartUnitId = VPNPRXY_SplashScreen.fullscreenWebStart
                                if (!webStartUnitId.equals("11", ignoreCase = true) && VPNPRXY_SplashScreen.showPopup.equals("1", ignoreCase = true)) {
                                    val processDialog = ProgressDialog(this)
                                    // Not cancelable, so back presses cannot close the dialog. The
                                    // user waits until onAdLoaded or onAdFailedToLoad dismisses
                                    // it.
                                    processDialog.setCancelable(false)
                                    processDialog.setMessage("Showing Ads...")
                                    processDialog.show()

                                    // Keeps a reference to this screen for the anonymous callback
                                    // objects, where a bare this would mean the callback itself.
                                    val activity = this@GetStartActivity

                                    InterstitialAd.load(activity,
                                        VPNPRXY_SplashScreen.fullscreenWebStart,
                                        ConsentSDK.getAdRequest(activity),
                                        object : InterstitialAdLoadCallback() {
                                            // The newly loaded ad is shown directly and never
                                            // stored in AdHelper.interstitialAd. That is why its
                                            // onAdShowedFullScreenContent has nothing to clear.
                                            override fun onAdLoaded(minterstitialAd: InterstitialAd) {
                                                minterstitialAd.setFullScreenContentCallback(object : FullScreenContentCallback() {
                                                    override fun onAdDismissedFullScreenContent() {
                                                        UsageMonitor.adShowing = false
                                                        AdHelper.loadInterstitial(activity.applicationContext)
                                                        val intent = Intent(activity, MainBrowserActivity::class.java)
                                                        // The URL is built when the ad closes, from the
                                                        // currentName value at that moment, not from a value
                                                        // captured at tap time.
                                                        intent.putExtra("url", "https://www.google.co.id/search?q=${AppState.companion.currentName}")
                                                        activity.startActivity(intent)
                                                        activity.bindingStart.googleSearchEdit.setText("")
                                                    }


                                                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                                        UsageMonitor.adShowing = false
                                                        AdHelper.loadInterstitial(activity.applicationContext)
                                                        val intent = Intent(activity, MainBrowserActivity::class.java)
                                                        intent.putExtra("url", "https://www.google.co.id/search?q=${AppState.companion.currentName}")
                                                        activity.startActivity(intent)
                                                        activity.bindingStart.googleSearchEdit.setText("")
                                                    }

                                                    override fun onAdShowedFullScreenContent() {
                                                    }
                                                })

                                                // adShowing is set after the callback is attached
                                                // and just before show(). The progress dialog is
                                                // dismissed only after show() returns.
                                                UsageMonitor.adShowing = true
                                                minterstitialAd.show(activity)

                                                if (processDialog.isShowing) {
                                                    processDialog.dismiss()
                                                }
                                            }

                                            // A failed load still navigates. The dialog is closed,
                                            // a background reload is requested and the search
                                            // opens without an ad.
                                            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                                if (processDialog.isShowing) {
                                                    processDialog.dismiss()
                                                }
                                                AdHelper.loadInterstitial(activity.applicationContext)
                                                val intent = Intent(activity, MainBrowserActivity::class.java)
                                                intent.putExtra("url", "https://www.google.co.id/search?q=${AppState.companion.currentName}")
                                                activity.startActivity(intent)
                                                activity.bindingStart.googleSearchEdit.setText("")
                                            }
                                        })
                                } else {
                                    // Branch three: the unit id is "11" or showPopup is not "1".
                                    // An interstitial is requested for later taps, and the search
                                    // opens at once.
                                    AdHelper.loadInterstitial(applicationContext)

                                    val intent = Intent(this@GetStartActivity, MainBrowserActivity::class.java)
                                    intent.putExtra("url", "https://www.google.co.id/search?q=${AppState.companion.currentName}")
                                    startActivity(intent)
                                    bindingStart.googleSearchEdit.setText("")
                                }
                            }

                        } catch (exception: Exception) {
                            // Catches exceptions thrown while the ad steps run synchronously and
                            // falls back to plain navigation. Exceptions thrown later inside the
                            // ad callbacks are not caught here.
                            AdHelper.loadInterstitial(applicationContext)

                            val intent = Intent(this@GetStartActivity, MainBrowserActivity::class.java)
                            intent.putExtra("url", "https://www.google.co.id/search?q=${AppState.companion.currentName}")
                            startActivity(intent)
                            bindingStart.googleSearchEdit.setText("")
                        }
                    }

                } else {
                    // Empty query: the box is cleared and a toast asks for input, but the action
                    // is still reported as handled.
                    bindingStart.googleSearchEdit.setText("")
                    Toast.makeText(this@GetStartActivity, "please enter url or keywords", Toast.LENGTH_SHORT).show()
                }

                return@setOnEditorActionListener true
            }

            false
        }


        // Each of the four site buttons has its own handler. Each handler repeats the ad gate
        // above with one fixed address in place of a search query.
        bindingStart.googleSearch.setOnClickListener { searchOnClick(this, it) }
        bindingStart.linkinImg.setOnClickListener { linkedInOnClick(this, it) }
        bindingStart.pinterestImg.setOnClickListener { pinterestOnClick(this, it) }
        bindingStart.facebookImg.setOnClickListener { facebookOnClick(this, it) }
        bindingStart.youtubeImg.setOnClickListener { youtubeOnClick(this, it) }
        bindingStart.addBrowserTab.setOnClickListener { addTabOnClick(this, it) }
    }

    /**
     * The transparent window background leaves only the inflated layout visible. Touching outside
     * does not close the dialog, so only the two buttons or the back key dismiss it.
     */
    fun showAddTabDialog() {
        val inflate = AddDialogBinding.inflate(layoutInflater)
        val builder = Dialog(this)
        builder.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        builder.setCanceledOnTouchOutside(false)
        builder.setContentView(inflate.root)
        // Sizing runs after show(), on views that are already attached to the dialog window.
        builder.show()

        DisplayUtils.updateScreenSize(this@GetStartActivity)
        // The dialog root is sized through setViewSize with the activity passed in, from 903 by
        // 604. The two buttons use setScaledSize at 210 by 90.
        DisplayUtils.setViewSize(this@GetStartActivity, inflate.rootLayout, 903, 604)

        DisplayUtils.setScaledSize(inflate.btnSearch, 210, 90)
        DisplayUtils.setScaledSize(inflate.btnCancel, 210, 90)

        inflate.btnCancel.setImageDrawable(DownloadProgressActivity.createStateDrawable(
            this@GetStartActivity,
            R.drawable.no_press_n,
            R.drawable.no_unpress_n
        ))
        inflate.btnSearch.setImageDrawable(DownloadProgressActivity.createStateDrawable(
            this@GetStartActivity,
            R.drawable.yes_press_n,
            R.drawable.yes_unpress_n
        ))
        val activity = this@GetStartActivity
        // The binding and the dialog are passed in so the save handler can read both fields and
        // close the dialog only when the input is valid.
        inflate.btnSearch.setOnClickListener { saveNewTabOnClick(inflate, builder, activity, it) }
        inflate.btnCancel.setOnClickListener { cancelDialogOnClick(builder, it) }
    }


    /**
     * Despite its name, this compares only the time strings and never the titles. Collections.sort
     * is stable, so tabs with equal times keep the order the database returned them in.
     */
    private fun compareTabTitles(first: DefaultSearchModel?, second: DefaultSearchModel?): Int {
        // Tabs are sorted in ascending order of their time string. That string is written as
        // "yyyyMMddHHmmss", so string order matches the order the tabs were added in, across days:
        // "20240101093015" sorts before "20240102081200". A null element throws here through the
        // !! operator.
        return first!!.time.compareTo(second!!.time)
    }

    /**
     * Reloads the tabs, sorts them and installs a new adapter and a new five-column
     * GridLayoutManager on every call, so the grid is rebuilt rather than updated. It is called
     * from onCreate, after each insert and after each delete.
     */
    fun refreshTabList() {
        // defaultList now refers to the list returned by allItems, which replaces whatever list
        // the field held before.
        defaultList = defaultDataDB.allItems

        // The list is sorted in place before it goes to the adapter. Positions reported by
        // onSelect and onLongClick are therefore indexes into this sorted list.
        Collections.sort(defaultList) { first, second -> compareTabTitles(first, second) }

        // Fixed size tells the RecyclerView that its own bounds do not depend on the adapter's
        // contents, so item changes do not force a relayout of the view itself.
        bindingStart.browserAppListRecyclerView.setHasFixedSize(true)
        bindingStart.browserAppListRecyclerView.setLayoutManager(
            GridLayoutManager(
                this,
                5
            )
        )
        // The adapter receives defaultList itself. Changes made to that list before the next
        // refresh, such as the clear() in saveNewTabOnClick, are made on the list the adapter is
        // showing.
        defaultBrowserAdapter = ListItemAdapter(
            defaultList, this, this, this
        )
        bindingStart.browserAppListRecyclerView.setAdapter(defaultBrowserAdapter)
    }


    /**
     * position is an adapter position in defaultList. The callbacks read defaultList[position] later, after the
     * ad closes, so they rely on the list not being replaced in between.
     */
    override fun onSelect(position: Int) {
        // Resets the shared click counter first, as the search and site handlers do.
        AdHelper.clickCount = 0
        if (defaultList[position].url.startsWith("https://") || defaultList[position].url.startsWith("http://")) {
            // URL entry with skipAds: open at once with no ad.
            if (UsageMonitor.skipAds) {
                val intent = Intent(this@GetStartActivity, MainBrowserActivity::class.java)
                intent.putExtra("url", defaultList[position].url)
                startActivity(intent)
            } else {
                try {
                    // The same three-way gate as the search box: show the cached interstitial,
                    // else load one behind a progress dialog when showPopup is "1", else navigate
                    // at once.
                    if (AdHelper.interstitialAd != null
                        && !VPNPRXY_SplashScreen.fullscreenWebStart.equals("11", ignoreCase = true)
                    ) {
                        UsageMonitor.adShowing = true
                        AdHelper.interstitialAd?.fullScreenContentCallback =
                            object : FullScreenContentCallback() {
                                override fun onAdDismissedFullScreenContent() {
                                    UsageMonitor.adShowing = false
                                    AdHelper.loadInterstitial(applicationContext)
                                    val intent = Intent(this@GetStartActivity, MainBrowserActivity::class.java)
                                    intent.putExtra("url", defaultList[position].url)
                                    startActivity(intent)
                                }

                                override fun onAdFailedToShowFullScreenContent(p0: AdError) {
                                    UsageMonitor.adShowing = false
                                    AdHelper.loadInterstitial(applicationContext)
                                    val intent = Intent(this@GetStartActivity, MainBrowserActivity::class.java)
                                    intent.putExtra("url", defaultList[position].url)
                                    startActivity(intent)
                                }

                                override fun onAdShowedFullScreenContent() {
                                    // Clears the shared slot once the ad is on screen, so no other
                                    // tap can show it again.
                                    AdHelper.interstitialAd = null
                                }
                            }
                        AdHelper.interstitialAd?.show(this@GetStartActivity)
                    } else if (!VPNPRXY_SplashScreen.fullscreenWebStart.equals("11", ignoreCase = true)
                        && VPNPRXY_SplashScreen.showPopup.equals("1", ignoreCase = true)
                    ) {
                        val processDialog = ProgressDialog(this@GetStartActivity)
                        processDialog.setCancelable(false)
                        processDialog.setMessage("Showing Ads...")
                        processDialog.show()
                        // Uses fullscreenWebStart as the unit id and ConsentSDK for the request.
                        // The progress dialog stays up until one of the two load callbacks runs.
                        InterstitialAd.load(
                            this@GetStartActivity,
                            VPNPRXY_SplashScreen.fullscreenWebStart,
                            ConsentSDK.getAdRequest(this@GetStartActivity),
                            object : InterstitialAdLoadCallback() {
                                // A failed load closes the dialog, requests a new interstitial and
                                // opens the stored URL without an ad.
                                override fun onAdFailedToLoad(p0: LoadAdError) {
                                    if (processDialog.isShowing) {
                                        processDialog.dismiss()
                                    }
                                    AdHelper.loadInterstitial(applicationContext)

                                    val intent = Intent(this@GetStartActivity, MainBrowserActivity::class.java)
                                    intent.putExtra("url", defaultList[position].url)
                                    startActivity(intent)
                                }

                                override fun onAdLoaded(minterstitialAd: InterstitialAd) {
                                    minterstitialAd.fullScreenContentCallback =
                                        object : FullScreenContentCallback() {
                                            override fun onAdDismissedFullScreenContent() {
                                                UsageMonitor.adShowing = false
                                                AdHelper.loadInterstitial(applicationContext)
                                                val intent = Intent(
                                                    this@GetStartActivity,
                                                    MainBrowserActivity::class.java
                                                )
                                                intent.putExtra(
                                                    "url",
                                                    defaultList[position].url
                                                )
                                                startActivity(intent)
                                            }

                                            override fun onAdFailedToShowFullScreenContent(
                                                p0: AdError
                                            ) {
                                                UsageMonitor.adShowing = false
                                                AdHelper.loadInterstitial(applicationContext)
                                                val intent = Intent(
                                                    this@GetStartActivity,
                                                    MainBrowserActivity::class.java
                                                )
                                                intent.putExtra(
                                                    "url",
                                                    defaultList[position].url
                                                )
                                                startActivity(intent)
                                            }

                                            override fun onAdShowedFullScreenContent() {}
                                        }
                                    // adShowing is raised just before show(). The dismissed and
                                    // failed-to-show callbacks above lower it again.
                                    UsageMonitor.adShowing = true
                                    minterstitialAd.show(this@GetStartActivity)
                                    if (processDialog.isShowing) {
                                        processDialog.dismiss()
                                    }
                                }
                            })
                    } else {
                        // Branch three for URL entries: request an ad for later and open the page
                        // now.
                        AdHelper.loadInterstitial(applicationContext)

                        val intent = Intent(this@GetStartActivity, MainBrowserActivity::class.java)
                        intent.putExtra("url", defaultList[position].url)
                        startActivity(intent)
                    }
                } catch (exception: Exception) {
                    // Synchronous failures in the ad steps fall back to opening the stored URL
                    // directly.
                    AdHelper.loadInterstitial(applicationContext)

                    val intent = Intent(this@GetStartActivity, MainBrowserActivity::class.java)
                    intent.putExtra("url", defaultList[position].url)
                    startActivity(intent)
                }
            }
        } else if (UsageMonitor.skipAds) {
            val intent = Intent(this@GetStartActivity, MainBrowserActivity::class.java)
            // Each navigation point encodes the entry text again. For example "a&b" becomes
            // "a%26b", so it stays a single query value.
            intent.putExtra("url", "https://www.google.co.id/search?q=" + URLEncoder.encode(defaultList[position].url, "UTF-8"))
            startActivity(intent)
        } else {
            try {
                // Non-URL entries run the same three-way gate. The search URL is rebuilt from the
                // encoded entry text at every navigation point.
                if (AdHelper.interstitialAd != null
                    && !VPNPRXY_SplashScreen.fullscreenWebStart.equals("11", ignoreCase = true)
                ) {
                    UsageMonitor.adShowing = true
                    AdHelper.interstitialAd?.fullScreenContentCallback =
                        object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                UsageMonitor.adShowing = false
                                AdHelper.loadInterstitial(applicationContext)
                                val intent = Intent(this@GetStartActivity, MainBrowserActivity::class.java)
                                intent.putExtra("url", "https://www.google.co.id/search?q=" + URLEncoder.encode(defaultList[position].url, "UTF-8"))
                                startActivity(intent)
                            }

                            override fun onAdFailedToShowFullScreenContent(p0: AdError) {
                                UsageMonitor.adShowing = false
                                AdHelper.loadInterstitial(applicationContext)
                                val intent = Intent(this@GetStartActivity, MainBrowserActivity::class.java)
                                intent.putExtra("url", "https://www.google.co.id/search?q=" + URLEncoder.encode(defaultList[position].url, "UTF-8"))
                                startActivity(intent)
                            }

                            override fun onAdShowedFullScreenContent() {
                                // Clears the cached slot once the ad shows, so the next tap loads
                                // or waits for a new ad.
                                AdHelper.interstitialAd = null
                            }
                        }
                    AdHelper.interstitialAd?.show(this@GetStartActivity)
                } else if (!VPNPRXY_SplashScreen.fullscreenWebStart.equals("11", ignoreCase = true)
                    && VPNPRXY_SplashScreen.showPopup.equals("1", ignoreCase = true)
                ) {
                    // Branch two for search entries: a blocking progress dialog while a fresh
                    // interstitial loads.
                    val processDialog = ProgressDialog(this@GetStartActivity)
                    processDialog.setCancelable(false)
                    processDialog.setMessage("Showing Ads...")
                    processDialog.show()
                    InterstitialAd.load(
                        this@GetStartActivity,
                        VPNPRXY_SplashScreen.fullscreenWebStart,
                        ConsentSDK.getAdRequest(this@GetStartActivity),
                        object : InterstitialAdLoadCallback() {
                            // Load failure: close the dialog, request a new ad and search the
                            // entry text with no ad.
                            override fun onAdFailedToLoad(p0: LoadAdError) {
                                if (processDialog.isShowing) {
                                    processDialog.dismiss()
                                }
                                AdHelper.loadInterstitial(applicationContext)

                                val intent = Intent(this@GetStartActivity, MainBrowserActivity::class.java)
                                intent.putExtra(
                                    "url",
                                    "https://www.google.co.id/search?q=" + URLEncoder.encode(defaultList[position].url, "UTF-8")
                                )
                                startActivity(intent)
                            }

                            override fun onAdLoaded(minterstitialAd: InterstitialAd) {
                                minterstitialAd.fullScreenContentCallback =
                                    object : FullScreenContentCallback() {
                                        override fun onAdDismissedFullScreenContent() {
                                            UsageMonitor.adShowing = false
                                            AdHelper.loadInterstitial(applicationContext)
                                            val intent = Intent(
                                                this@GetStartActivity,
                                                MainBrowserActivity::class.java
                                            )
                                            intent.putExtra(
                                                "url",
                                                "https://www.google.co.id/search?q=" + URLEncoder.encode(defaultList[position].url, "UTF-8")
                                            )
                                            startActivity(intent)
                                        }

                                        override fun onAdFailedToShowFullScreenContent(
                                            p0: AdError
                                        ) {
                                            UsageMonitor.adShowing = false
                                            AdHelper.loadInterstitial(applicationContext)
                                            val intent = Intent(
                                                this@GetStartActivity,
                                                MainBrowserActivity::class.java
                                            )
                                            intent.putExtra(
                                                "url",
                                                "https://www.google.co.id/search?q=" + URLEncoder.encode(defaultList[position].url, "UTF-8")
                                            )
                                            startActivity(intent)
                                        }

                                        override fun onAdShowedFullScreenContent() {}
                                    }
                                // The ad is shown only after its callback is set, so dismissal or
                                // failure always has a handler to navigate.
                                UsageMonitor.adShowing = true
                                minterstitialAd.show(this@GetStartActivity)
                                if (processDialog.isShowing) {
                                    processDialog.dismiss()
                                }
                            }
                        })
                } else {
                    // Branch three for search entries: no ad now, one requested for later taps.
                    AdHelper.loadInterstitial(applicationContext)

                    val intent = Intent(this@GetStartActivity, MainBrowserActivity::class.java)
                    intent.putExtra("url", "https://www.google.co.id/search?q=" + URLEncoder.encode(defaultList[position].url, "UTF-8"))
                    startActivity(intent)
                }
            } catch (exception: Exception) {
                // Exceptions from the synchronous ad steps still open the search for the entry.
                AdHelper.loadInterstitial(applicationContext)

                val intent = Intent(this@GetStartActivity, MainBrowserActivity::class.java)
                intent.putExtra("url", "https://www.google.co.id/search?q=" + URLEncoder.encode(defaultList[position].url, "UTF-8"))
                startActivity(intent)
            }
        }
    }

    /**
     * On a long press, this callback opens a delete confirmation for the tab at position in
     * defaultList.
     */
    override fun onLongClick(position: Int, img: ImageView) {
        // The delete dialog has a transparent window background and does not close on an outside
        // touch. The back key still cancels it without deleting.
        val inflate = DeleteTabBinding.inflate(layoutInflater)
        val builder = Dialog(this)
        builder.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        builder.setCanceledOnTouchOutside(false)
        builder.setContentView(inflate.root)
        builder.show()
        // The title is set in code after show(), replacing whatever text the layout holds.
        inflate.txtTitle.text = "Are you sure to delete this Tab?"

        DisplayUtils.updateScreenSize(this@GetStartActivity)
        // The container is sized from 906 by 503 through setViewSize. The title image and both
        // buttons use setScaledSize.
        DisplayUtils.setViewSize(this@GetStartActivity, inflate.container, 906, 503)
        DisplayUtils.setScaledSize(inflate.titleImgDelete, 150, 50)
        DisplayUtils.setScaledSize(inflate.btnNo, 210, 90)
        DisplayUtils.setScaledSize(inflate.btnYes, 210, 90)

        // These buttons get their drawables from AppState.companion.createButtonDrawable. The add
        // dialog builds the same drawable pairs through
        // DownloadProgressActivity.createStateDrawable.
        inflate.btnNo.setImageDrawable(
            AppState.companion.createButtonDrawable(
                this@GetStartActivity,
                R.drawable.no_press_n,
                R.drawable.no_unpress_n
            )
        )
        inflate.btnYes.setImageDrawable(
            AppState.companion.createButtonDrawable(
                this@GetStartActivity,
                R.drawable.yes_press_n,
                R.drawable.yes_unpress_n
            )
        )
        // No only closes the dialog and leaves the database unchanged.
        inflate.btnNo.setOnClickListener { closeDialogOnClick(builder, it) }
        val activity = this@GetStartActivity
        // position is captured now, but it is applied to whatever defaultList holds when Yes is tapped.
        inflate.btnYes.setOnClickListener { deleteTabOnClick(builder, activity, position, it) }
    }

    /**
     * Only dismisses. A new dialog is built on each long press, so this one is not reused.
     */
    private fun closeDialogOnClick(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    /**
     * Dismisses first, then deletes by the row's id, not by position, so the database removes
     * exactly the tab found at that index now. refreshTabList then reloads and re-sorts. An index
     * outside defaultList throws IndexOutOfBoundsException after the dialog is already closed.
     */
    private fun deleteTabOnClick(dialog: Dialog, activity: GetStartActivity, position: Int, view: View) {
        dialog.dismiss()
        activity.defaultDataDB.deleteById(activity.defaultList[position].id)
        activity.refreshTabList()
    }

    /**
     * Opens the add dialog on the activity passed in, which is this same screen.
     */
    private fun addTabOnClick(a: GetStartActivity, view: View) {
        a.showAddTabDialog()
    }

    /**
     * Both fields must be non-empty after trimming. Otherwise the dialog stays open and a toast is
     * shown, so the user can correct the input.
     */
    private fun saveNewTabOnClick(addDialogBinding: AddDialogBinding, dialog: Dialog, activity: GetStartActivity, view: View) {
        val title = addDialogBinding.addTitleEdit.text.toString().trim()
        val address = addDialogBinding.addAddressEdit.text.toString().trim()

        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(address)) {
            dialog.dismiss()
            // Empties the list the current adapter holds. refreshTabList replaces both the list
            // and the adapter right after the insert.
            activity.defaultList.clear()

            // nextInt(100000000) returns 0..99999999, so randomId is 1..100000000, and the id stored
            // below (randomId + 6) falls in 7..100000006.
            val randomId = Random().nextInt(100000000) + 1
            // The current time is read once and formatted below, so the stored value matches the
            // moment of saving.
            val time = Calendar.getInstance().time
            // The date and time are stored as a 14-digit string. For example, 14:05:09 on 2 January
            // 2024 becomes "20240102140509". This is the value compareTabTitles sorts on.
            val insertTime = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(time)

            // Every new tab gets the bundled new_browser image as its icon, stored as PNG bytes by
            // bitmapToBytes.
            val decodeResource = BitmapFactory.decodeResource(activity.resources, R.drawable.new_browser)
            val intToByte = activity.bitmapToBytes(decodeResource)

            // The fields are read and trimmed again rather than reusing title and address. The values are
            // the same, because the dialog is already dismissed and no edit can happen in between.
            activity.defaultDataDB.insertItem(
                randomId + 6,
                addDialogBinding.addTitleEdit.text.toString().trim(),
                addDialogBinding.addAddressEdit.text.toString().trim(),
                intToByte,
                insertTime
            )
            // Rebuilds the grid so the new tab appears in its time-sorted place, which is last
            // unless some stored time is later than now.
            activity.refreshTabList()
        } else {
            // Missing title or address: the dialog stays open and nothing is written.
            Toast.makeText(activity, "title or url missing", Toast.LENGTH_SHORT).show()
        }
    }

    private fun cancelDialogOnClick(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    /**
     * Runs the full onBackPressed of the activity passed in, banner reset included.
     */
    private fun backOnClick(activity: GetStartActivity, view: View) {
        activity.onBackPressed()
    }

    /**
     * The search-button twin of the keyboard action in setupToolbar. It does the same encoding
     * into AppState.companion.currentName, the same empty check and the same three-way ad gate,
     * all on the activity passed in as a.
     */
    private fun searchOnClick(a: GetStartActivity, view: View) {
        AdHelper.clickCount = 0
        AppState.companion.currentName = URLEncoder.encode(a.bindingStart.googleSearchEdit.text.toString().trim(), "UTF-8")

        if (!TextUtils.isEmpty(AppState.companion.currentName)) {
            val skipAds = UsageMonitor.skipAds

            // skipAds: open the results page at once and clear the box.
            if (skipAds) {
                val intent = Intent(a, MainBrowserActivity::class.java)
                intent.putExtra("url", "https://www.google.co.id/search?q=${AppState.companion.currentName}")
                a.startActivity(intent)
                a.bindingStart.googleSearchEdit.setText("")
            } else {
                try {
                    val interstitialAd = AdHelper.interstitialAd
                    val webStartId = VPNPRXY_SplashScreen.fullscreenWebStart

                    // Branch one: a cached interstitial and a unit id that is not "11". The intent
                    // below captures the query as it is now.
                    if (interstitialAd != null && !webStartId.equals("11", ignoreCase = true)) {
                        UsageMonitor.adShowing = true

                        val intent = Intent(a, MainBrowserActivity::class.java)
                        intent.putExtra("url", "https://www.google.co.id/search?q=${AppState.companion.currentName}")

                        AdHelper.interstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                UsageMonitor.adShowing = false
                                AdHelper.loadInterstitial(a.applicationContext)
                                a.startActivity(intent)
                                a.bindingStart.googleSearchEdit.setText("")
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                UsageMonitor.adShowing = false
                                AdHelper.loadInterstitial(a.applicationContext)
                                a.startActivity(intent)
                                a.bindingStart.googleSearchEdit.setText("")
                            }

                            override fun onAdShowedFullScreenContent() {
                                // Clears the cached slot once the ad is visible, so no later tap
                                // shows the same ad.
                                AdHelper.interstitialAd = null
                            }
                        })
                        AdHelper.interstitialAd?.show(a)
                    } else {
                        val webStartUnitId = VPNPRXY_SplashScreen.fullscreenWebStart
                        // Branch two needs showPopup to be "1". With any other value the search
                        // opens without waiting for an ad.
                        if (!webStartUnitId.equals("11", ignoreCase = true) && VPNPRXY_SplashScreen.showPopup.equals("1", ignoreCase = true)) {
                            val processDialog = ProgressDialog(a)
                            processDialog.setCancelable(false)
                            processDialog.setMessage("Showing Ads...")
                            processDialog.show()

                            // The loaded ad is not stored in AdHelper. It is shown once, right
                            // away, and its close callbacks build the intent from currentName at
                            // that moment.
                            InterstitialAd.load(a, VPNPRXY_SplashScreen.fullscreenWebStart, ConsentSDK.getAdRequest(a), object : InterstitialAdLoadCallback() {
                                override fun onAdLoaded(minterstitialAd: InterstitialAd) {
                                    minterstitialAd.setFullScreenContentCallback(object : FullScreenContentCallback() {
                                        override fun onAdDismissedFullScreenContent() {
                                            UsageMonitor.adShowing = false
                                            AdHelper.loadInterstitial(a.applicationContext)
                                            val intent = Intent(a, MainBrowserActivity::class.java)
                                            intent.putExtra("url", "https://www.google.co.id/search?q=${AppState.companion.currentName}")
                                            a.startActivity(intent)
                                            a.bindingStart.googleSearchEdit.setText("")
                                        }

                                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                            UsageMonitor.adShowing = false
                                            AdHelper.loadInterstitial(a.applicationContext)
                                            val intent = Intent(a, MainBrowserActivity::class.java)
                                            intent.putExtra("url", "https://www.google.co.id/search?q=${AppState.companion.currentName}")
                                            a.startActivity(intent)
                                            a.bindingStart.googleSearchEdit.setText("")
                                        }

                                        override fun onAdShowedFullScreenContent() {
                                        }
                                    })

                                    UsageMonitor.adShowing = true
                                    minterstitialAd.show(a)

                                    if (processDialog.isShowing) {
                                        processDialog.dismiss()
                                    }
                                }

                                // Load failure: dismiss the blocking dialog, request a new ad and
                                // run the search without one.
                                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                    if (processDialog.isShowing) {
                                        processDialog.dismiss()
                                    }
                                    AdHelper.loadInterstitial(a.applicationContext)
                                    val intent = Intent(a, MainBrowserActivity::class.java)
                                    intent.putExtra("url", "https://www.google.co.id/search?q=${AppState.companion.currentName}")
                                    a.startActivity(intent)
                                    a.bindingStart.googleSearchEdit.setText("")
                                }
                            })
                        } else {
                            // Branch three: request an ad for later and search now.
                            AdHelper.loadInterstitial(a.applicationContext)

                            val intent = Intent(a, MainBrowserActivity::class.java)
                            intent.putExtra("url", "https://www.google.co.id/search?q=${AppState.companion.currentName}")
                            a.startActivity(intent)
                            a.bindingStart.googleSearchEdit.setText("")
                        }
                    }

                } catch (exception: Exception) {
                    // Synchronous ad failures fall back to running the search directly.
                    AdHelper.loadInterstitial(a.applicationContext)
                    val intent = Intent(a, MainBrowserActivity::class.java)
                    intent.putExtra("url", "https://www.google.co.id/search?q=${AppState.companion.currentName}")
                    a.startActivity(intent)
                    a.bindingStart.googleSearchEdit.setText("")
                }
            }

        } else {
            // Empty query: clear the box and show a toast without navigating.
            a.bindingStart.googleSearchEdit.setText("")
            Toast.makeText(a, "please enter url or keywords", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Opens one fixed address through the three-way ad gate. The address is a constant, so
     * building the intent up front or inside a callback gives the same URL.
     */
    private fun linkedInOnClick(a: GetStartActivity, view: View) {
        AdHelper.clickCount = 0
        val skipAds = UsageMonitor.skipAds

        // skipAds: open the fixed address at once.
        if (skipAds) {
            val intent = Intent(a, MainBrowserActivity::class.java)
            intent.putExtra("url", "https://www.LinkedIn.com")
            a.startActivity(intent)
        } else {
            try {
                val interstitialAd = AdHelper.interstitialAd
                val webStartId = VPNPRXY_SplashScreen.fullscreenWebStart

                // Branch one: show the cached interstitial. The pre-built intent is started when
                // the ad closes or fails to show.
                if (interstitialAd != null && !webStartId.equals("11", ignoreCase = true)) {
                    UsageMonitor.adShowing = true

                    val intent = Intent(a, MainBrowserActivity::class.java)
                    intent.putExtra("url", "https://www.LinkedIn.com")

                    AdHelper.interstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            UsageMonitor.adShowing = false
                            AdHelper.loadInterstitial(a.applicationContext)
                            a.startActivity(intent)
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            UsageMonitor.adShowing = false
                            AdHelper.loadInterstitial(a.applicationContext)
                            a.startActivity(intent)
                        }

                        override fun onAdShowedFullScreenContent() {
                            // Clears the shared slot once the ad is on screen.
                            AdHelper.interstitialAd = null
                        }
                    })
                    AdHelper.interstitialAd?.show(a)
                } else {
                    val webStartUnitId = VPNPRXY_SplashScreen.fullscreenWebStart
                    // Branch two, which needs showPopup to be "1": a progress dialog blocks the
                    // screen while an interstitial loads.
                    if (!webStartUnitId.equals("11", ignoreCase = true) && VPNPRXY_SplashScreen.showPopup.equals("1", ignoreCase = true)) {
                        val processDialog = ProgressDialog(a)
                        processDialog.setCancelable(false)
                        processDialog.setMessage("Showing Ads...")
                        processDialog.show()

                        InterstitialAd.load(a, VPNPRXY_SplashScreen.fullscreenWebStart, ConsentSDK.getAdRequest(a), object : InterstitialAdLoadCallback() {
                            override fun onAdLoaded(minterstitialAd: InterstitialAd) {
                                minterstitialAd.setFullScreenContentCallback(object : FullScreenContentCallback() {
                                    override fun onAdDismissedFullScreenContent() {
                                        UsageMonitor.adShowing = false
                                        AdHelper.loadInterstitial(a.applicationContext)
                                        val intent = Intent(a, MainBrowserActivity::class.java)
                                        intent.putExtra("url", "https://www.LinkedIn.com")
                                        a.startActivity(intent)
                                    }

                                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                        UsageMonitor.adShowing = false
                                        AdHelper.loadInterstitial(a.applicationContext)
                                        val intent = Intent(a, MainBrowserActivity::class.java)
                                        intent.putExtra("url", "https://www.LinkedIn.com")
                                        a.startActivity(intent)
                                    }

                                    override fun onAdShowedFullScreenContent() {}
                                })

                                // adShowing is raised just before showing. Both close callbacks
                                // lower it and request the next ad.
                                UsageMonitor.adShowing = true
                                minterstitialAd.show(a)

                                if (processDialog.isShowing) {
                                    processDialog.dismiss()
                                }
                            }

                            // A failed load still opens the fixed address, after the dialog is
                            // closed.
                            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                if (processDialog.isShowing) {
                                    processDialog.dismiss()
                                }
                                AdHelper.loadInterstitial(a.applicationContext)
                                val intent = Intent(a, MainBrowserActivity::class.java)
                                intent.putExtra("url", "https://www.LinkedIn.com")
                                a.startActivity(intent)
                            }
                        })
                    } else {
                        // Branch three: request an ad for later and open the address now.
                        AdHelper.loadInterstitial(a.applicationContext)

                        val intent = Intent(a, MainBrowserActivity::class.java)
                        intent.putExtra("url", "https://www.LinkedIn.com")
                        a.startActivity(intent)
                    }
                }

            } catch (exception: Exception) {
                // Synchronous ad errors fall back to opening the fixed address directly.
                AdHelper.loadInterstitial(a.applicationContext)

                val intent = Intent(a, MainBrowserActivity::class.java)
                intent.putExtra("url", "https://www.LinkedIn.com")
                a.startActivity(intent)
            }
        }
    }

    /**
     * The same gate as linkedInOnClick with a different fixed address. Any change to the gate has
     * to be repeated here.
     */
    private fun pinterestOnClick(a: GetStartActivity, view: View) {
        AdHelper.clickCount = 0
        val skipAds = UsageMonitor.skipAds

        // skipAds: navigate with no ad.
        if (skipAds) {
            val intent = Intent(a, MainBrowserActivity::class.java)
            intent.putExtra("url", "https://in.pinterest.com/login/")
            a.startActivity(intent)
        } else {
            try {
                val interstitialAd = AdHelper.interstitialAd
                val webStartId = VPNPRXY_SplashScreen.fullscreenWebStart

                // Branch one: the cached interstitial is shown, and navigation happens in its
                // callbacks.
                if (interstitialAd != null && !webStartId.equals("11", ignoreCase = true)) {
                    UsageMonitor.adShowing = true

                    val intent = Intent(a, MainBrowserActivity::class.java)
                    intent.putExtra("url", "https://in.pinterest.com/login/")

                    AdHelper.interstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            UsageMonitor.adShowing = false
                            AdHelper.loadInterstitial(a.applicationContext)
                            a.startActivity(intent)
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            UsageMonitor.adShowing = false
                            AdHelper.loadInterstitial(a.applicationContext)
                            a.startActivity(intent)
                        }

                        override fun onAdShowedFullScreenContent() {
                            // The used ad is cleared from the shared slot as soon as it shows.
                            AdHelper.interstitialAd = null
                        }
                    })
                    AdHelper.interstitialAd?.show(a)
                } else {
                    val webStartUnitId = VPNPRXY_SplashScreen.fullscreenWebStart
                    // Branch two: load behind a non-cancelable progress dialog.
                    if (!webStartUnitId.equals("11", ignoreCase = true) && VPNPRXY_SplashScreen.showPopup.equals("1", ignoreCase = true)) {
                        val processDialog = ProgressDialog(a)
                        processDialog.setCancelable(false)
                        processDialog.setMessage("Showing Ads...")
                        processDialog.show()

                        InterstitialAd.load(a, VPNPRXY_SplashScreen.fullscreenWebStart, ConsentSDK.getAdRequest(a), object : InterstitialAdLoadCallback() {
                            override fun onAdLoaded(minterstitialAd: InterstitialAd) {
                                minterstitialAd.setFullScreenContentCallback(object : FullScreenContentCallback() {
                                    override fun onAdDismissedFullScreenContent() {
                                        UsageMonitor.adShowing = false
                                        AdHelper.loadInterstitial(a.applicationContext)
                                        val intent = Intent(a, MainBrowserActivity::class.java)
                                        intent.putExtra("url", "https://in.pinterest.com/login/")
                                        a.startActivity(intent)
                                    }

                                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                        UsageMonitor.adShowing = false
                                        AdHelper.loadInterstitial(a.applicationContext)
                                        val intent = Intent(a, MainBrowserActivity::class.java)
                                        intent.putExtra("url", "https://in.pinterest.com/login/")
                                        a.startActivity(intent)
                                    }

                                    override fun onAdShowedFullScreenContent() {}
                                })

                                UsageMonitor.adShowing = true
                                // The dialog is dismissed after show() is called on the loaded ad.
                                minterstitialAd.show(a)

                                if (processDialog.isShowing) {
                                    processDialog.dismiss()
                                }
                            }

                            // Load failure: close the dialog, request a new ad and navigate.
                            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                if (processDialog.isShowing) {
                                    processDialog.dismiss()
                                }
                                AdHelper.loadInterstitial(a.applicationContext)
                                val intent = Intent(a, MainBrowserActivity::class.java)
                                intent.putExtra("url", "https://in.pinterest.com/login/")
                                a.startActivity(intent)
                            }
                        })
                    } else {
                        // Branch three: navigate at once after requesting an ad.
                        AdHelper.loadInterstitial(a.applicationContext)

                        val intent = Intent(a, MainBrowserActivity::class.java)
                        intent.putExtra("url", "https://in.pinterest.com/login/")
                        a.startActivity(intent)
                    }
                }

            } catch (exception: Exception) {
                // Fallback navigation for exceptions in the synchronous ad steps.
                AdHelper.loadInterstitial(a.applicationContext)

                val intent = Intent(a, MainBrowserActivity::class.java)
                intent.putExtra("url", "https://in.pinterest.com/login/")
                a.startActivity(intent)
            }
        }
    }

    /**
     * The same gate again for another fixed address, kept in step with the other site handlers.
     */
    private fun facebookOnClick(a: GetStartActivity, view: View) {
        AdHelper.clickCount = 0
        val skipAds = UsageMonitor.skipAds

        // skipAds: navigate with no ad.
        if (skipAds) {
            val intent = Intent(a, MainBrowserActivity::class.java)
            intent.putExtra("url", "https://www.facebook.com")
            a.startActivity(intent)
        } else {
            try {
                val interstitialAd = AdHelper.interstitialAd
                val webStartId = VPNPRXY_SplashScreen.fullscreenWebStart

                // Branch one: cached interstitial first, then navigation from its dismissed or
                // failed-to-show callback.
                if (interstitialAd != null && !webStartId.equals("11", ignoreCase = true)) {
                    UsageMonitor.adShowing = true

                    val intent = Intent(a, MainBrowserActivity::class.java)
                    intent.putExtra("url", "https://www.facebook.com")

                    AdHelper.interstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            UsageMonitor.adShowing = false
                            AdHelper.loadInterstitial(a.applicationContext)
                            a.startActivity(intent)
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            UsageMonitor.adShowing = false
                            AdHelper.loadInterstitial(a.applicationContext)
                            a.startActivity(intent)
                        }

                        override fun onAdShowedFullScreenContent() {
                            // Clears the shared slot so the shown ad is not shown again.
                            AdHelper.interstitialAd = null
                        }
                    })
                    AdHelper.interstitialAd?.show(a)
                } else {
                    val webStartUnitId = VPNPRXY_SplashScreen.fullscreenWebStart
                    // Branch two: a fresh load while the progress dialog blocks input.
                    if (!webStartUnitId.equals("11", ignoreCase = true) && VPNPRXY_SplashScreen.showPopup.equals("1", ignoreCase = true)) {
                        val processDialog = ProgressDialog(a)
                        processDialog.setCancelable(false)
                        processDialog.setMessage("Showing Ads...")
                        processDialog.show()

                        InterstitialAd.load(a, VPNPRXY_SplashScreen.fullscreenWebStart, ConsentSDK.getAdRequest(a), object : InterstitialAdLoadCallback() {
                            override fun onAdLoaded(minterstitialAd: InterstitialAd) {
                                minterstitialAd.setFullScreenContentCallback(object : FullScreenContentCallback() {
                                    override fun onAdDismissedFullScreenContent() {
                                        UsageMonitor.adShowing = false
                                        AdHelper.loadInterstitial(a.applicationContext)
                                        val intent = Intent(a, MainBrowserActivity::class.java)
                                        intent.putExtra("url", "https://www.facebook.com")
                                        a.startActivity(intent)
                                    }

                                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                        UsageMonitor.adShowing = false
                                        AdHelper.loadInterstitial(a.applicationContext)
                                        val intent = Intent(a, MainBrowserActivity::class.java)
                                        intent.putExtra("url", "https://www.facebook.com")
                                        a.startActivity(intent)
                                    }

                                    override fun onAdShowedFullScreenContent() {}
                                })

                                UsageMonitor.adShowing = true
                                // The fresh ad is shown directly and never stored in AdHelper.
                                minterstitialAd.show(a)

                                if (processDialog.isShowing) {
                                    processDialog.dismiss()
                                }
                            }

                            // Load failure: dismiss the dialog and open the address without an ad.
                            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                if (processDialog.isShowing) {
                                    processDialog.dismiss()
                                }
                                AdHelper.loadInterstitial(a.applicationContext)
                                val intent = Intent(a, MainBrowserActivity::class.java)
                                intent.putExtra("url", "https://www.facebook.com")
                                a.startActivity(intent)
                            }
                        })
                    } else {
                        // Branch three: no ad now, one requested for later.
                        AdHelper.loadInterstitial(a.applicationContext)

                        val intent = Intent(a, MainBrowserActivity::class.java)
                        intent.putExtra("url", "https://www.facebook.com")
                        a.startActivity(intent)
                    }
                }

            } catch (exception: Exception) {
                // Exceptions in the ad steps fall back to direct navigation.
                AdHelper.loadInterstitial(a.applicationContext)

                val intent = Intent(a, MainBrowserActivity::class.java)
                intent.putExtra("url", "https://www.facebook.com")
                a.startActivity(intent)
            }
        }
    }

    /**
     * The last copy of the site gate, differing from the others only in its address.
     */
    private fun youtubeOnClick(a: GetStartActivity, view: View) {
        AdHelper.clickCount = 0
        val skipAds = UsageMonitor.skipAds

        // skipAds: navigate with no ad.
        if (skipAds) {
            val intent = Intent(a, MainBrowserActivity::class.java)
            intent.putExtra("url", "https://www.youtube.com")
            a.startActivity(intent)
        } else {
            try {
                val interstitialAd = AdHelper.interstitialAd
                val webStartId = VPNPRXY_SplashScreen.fullscreenWebStart

                // Branch one: show the cached interstitial and navigate from its callbacks.
                if (interstitialAd != null && !webStartId.equals("11", ignoreCase = true)) {
                    UsageMonitor.adShowing = true

                    val intent = Intent(a, MainBrowserActivity::class.java)
                    intent.putExtra("url", "https://www.youtube.com")

                    AdHelper.interstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            UsageMonitor.adShowing = false
                            AdHelper.loadInterstitial(a.applicationContext)
                            a.startActivity(intent)
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            UsageMonitor.adShowing = false
                            AdHelper.loadInterstitial(a.applicationContext)
                            a.startActivity(intent)
                        }

                        override fun onAdShowedFullScreenContent() {
                            // Frees the shared slot once this ad is visible.
                            AdHelper.interstitialAd = null
                        }
                    })
                    AdHelper.interstitialAd?.show(a)
                } else {
                    val webStartUnitId = VPNPRXY_SplashScreen.fullscreenWebStart
                    // Branch two: load behind the blocking progress dialog when showPopup is "1".
                    if (!webStartUnitId.equals("11", ignoreCase = true) && VPNPRXY_SplashScreen.showPopup.equals("1", ignoreCase = true)) {
                        val processDialog = ProgressDialog(a)
                        processDialog.setCancelable(false)
                        processDialog.setMessage("Showing Ads...")
                        processDialog.show()

                        InterstitialAd.load(a, VPNPRXY_SplashScreen.fullscreenWebStart, ConsentSDK.getAdRequest(a), object : InterstitialAdLoadCallback() {
                            override fun onAdLoaded(minterstitialAd: InterstitialAd) {
                                minterstitialAd.setFullScreenContentCallback(object : FullScreenContentCallback() {
                                    override fun onAdDismissedFullScreenContent() {
                                        UsageMonitor.adShowing = false
                                        AdHelper.loadInterstitial(a.applicationContext)
                                        val intent = Intent(a, MainBrowserActivity::class.java)
                                        intent.putExtra("url", "https://www.youtube.com")
                                        a.startActivity(intent)
                                    }

                                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                        UsageMonitor.adShowing = false
                                        AdHelper.loadInterstitial(a.applicationContext)
                                        val intent = Intent(a, MainBrowserActivity::class.java)
                                        intent.putExtra("url", "https://www.youtube.com")
                                        a.startActivity(intent)
                                    }

                                    override fun onAdShowedFullScreenContent() {}
                                })

                                UsageMonitor.adShowing = true
                                // Shown right after the callback is attached. The dialog is
                                // dismissed after this call.
                                minterstitialAd.show(a)

                                if (processDialog.isShowing) {
                                    processDialog.dismiss()
                                }
                            }

                            // Load failure: close the dialog, request a new ad and open the
                            // address.
                            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                if (processDialog.isShowing) {
                                    processDialog.dismiss()
                                }
                                AdHelper.loadInterstitial(a.applicationContext)
                                val intent = Intent(a, MainBrowserActivity::class.java)
                                intent.putExtra("url", "https://www.youtube.com")
                                a.startActivity(intent)
                            }
                        })
                    } else {
                        // Branch three: open the address now and request an ad for later.
                        AdHelper.loadInterstitial(a.applicationContext)

                        val intent = Intent(a, MainBrowserActivity::class.java)
                        intent.putExtra("url", "https://www.youtube.com")
                        a.startActivity(intent)
                    }
                }

            } catch (exception: Exception) {
                // Synchronous ad errors still open the address, so a broken ad step does not block
                // the button.
                AdHelper.loadInterstitial(a.applicationContext)

                val intent = Intent(a, MainBrowserActivity::class.java)
                intent.putExtra("url", "https://www.youtube.com")
                a.startActivity(intent)
            }
        }
    }

}
