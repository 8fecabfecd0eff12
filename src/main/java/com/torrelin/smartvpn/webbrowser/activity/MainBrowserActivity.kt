/*
 * Runs an in-app browser around one WebView. Pages load through BrowserWebViewClient, which
 * records the title, URL, history rows and tab updates when a load finishes. Downloads come in
 * through BrowserDownloadListener and through request interception, and both open a confirmation
 * dialog that hands the file to DownloadProgressActivity. Tabs live in TabDatabase and are
 * mirrored in the companion list addTabList, and tabPosition ties the page on screen to one entry
 * of that list. The tab grid, the more-menu popup and results from the history and bookmark
 * screens reload the WebView, mostly after a 1.5 s Handler delay. The "incognitoMode" preference
 * and each tab's privateMode decide cookies, caching and force dark. onCreate must run first,
 * because it builds the databases, the WebView setup and the tab list that every later handler
 * reads.
 */
package com.torrelin.smartvpn.webbrowser.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.speech.RecognizerIntent
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.helper.widget.Flow
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import com.torrelin.smartvpn.R
import com.torrelin.smartvpn.adapter.TabAdapter
import com.torrelin.smartvpn.database.BookmarkDatabase
import com.torrelin.smartvpn.database.SearchHistoryDatabase
import com.torrelin.smartvpn.database.TabDatabase
import com.torrelin.smartvpn.fast_vpn.binding.DownloadDialogBinding
import com.torrelin.smartvpn.fast_vpn.binding.MainBrowserBinding
import com.torrelin.smartvpn.listener.ActionListener
import com.torrelin.smartvpn.listener.IconListener
import com.torrelin.smartvpn.listener.RenameListener
import com.torrelin.smartvpn.listener.SelectListener
import com.torrelin.smartvpn.listener.UrlListener
import com.torrelin.smartvpn.model.DefaultSearchModel
import com.torrelin.smartvpn.model.HistoryModel
import com.torrelin.smartvpn.model.TabModel
import com.torrelin.smartvpn.webbrowser.commonClass.AppState
import com.torrelin.smartvpn.webbrowser.commonClass.DisplayUtils
import com.torrelin.smartvpn.webbrowser.commonClass.DownloadPaths
import com.torrelin.smartvpn.webbrowser.commonClass.PrefsHelper
import com.ayoubfletcher.consentsdk.ConsentSDK
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.snackbar.Snackbar
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import org.fenvevel.UsageMonitor

import java.io.ByteArrayOutputStream
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.Random

/**
 * TabAdapter is given this activity three times as its listeners. Of the callbacks, onOpenUrl
 * opens the tab at a position and onRename deletes one, while the other listener methods near the
 * end do nothing.
 */
class MainBrowserActivity : AppCompatActivity(), UrlListener, RenameListener, SelectListener, IconListener, ActionListener {
    /**
     * Built in onCreate with at most 4 downloads running at once, under the downloadGroupName
     * namespace. It is assigned before requestStoragePermission runs, because that call can
     * enqueue downloads at once.
     */
    lateinit var fetch: Fetch
    /**
     * Written by shouldInterceptRequest, which WebView calls off the UI thread, whenever a
     * resource URL maps to a video MIME type.
     */
    lateinit var requestUrl: String
    /**
     * These four values are filled by onDownloadStart from the WebView's download callback, and
     * two of them are passed on to showDownloadDialog.
     */
    var downloadUrl = ""
    var downloadUserAgent = ""
    var contentDisposition = ""
    var downloadMimeType = ""
    lateinit var videoMimeType: String
    private val downloadStartTime: Long = -1
    /**
     * Passed with this activity to DownloadPaths.setGroupForAll, and the requests it returns are
     * enqueued on fetch.
     */
    private val downloadGroupId: Int = -1246295935
    /**
     * Also the Fetch namespace, so this activity's downloads share the store of any Fetch instance
     * built with the same name.
     */
    private val downloadGroupName: String = "DownloadListActivity"
    /**
     * Set to true after a dialog is shown. It is cleared by either dialog button and at the start
     * of every intercepted request. showDownloadDialog builds a new Dialog only while it is false;
     * while it is true, that method reuses the previous binding.
     */
    var downloadDialogShown = false
    /**
     * Set to true by showMorePopup and cleared by every handler that dismisses the popup. The
     * popup ignores outside touches, so this flag is what tells the click, scroll and back
     * handlers to close it.
     */
    private var moreMenuShowing = false
    /**
     * Created on each showMorePopup call. It is dismissed only where moreMenuShowing is true, and
     * that flag is set only once the popup exists.
     */
    lateinit var popupWindow: PopupWindow
    lateinit var bindingMainBrowser: MainBrowserBinding
    lateinit var downloadDialogBinding: DownloadDialogBinding
    /**
     * Stays uninitialized until showDownloadDialog, onPageStarted or onResume assigns it. The two
     * download paths read isShowing on it before deciding to open a dialog.
     */
    lateinit var downDialog: Dialog
    /**
     * Never changes from 0, so each updateProgress(progress) call restarts the loader bar from
     * empty.
     */
    private var progress = 0
    /**
     * Request codes for startActivityForResult. onActivityResult matches them to choose which
     * extra holds the returned URL.
     */
    private val historyRequestCode = 1
    private val bookmarkRequestCode = 2
    /**
     * Index into addTabList of the tab on screen, or -1 when no listed tab is tied to the page.
     * onPageFinished uses it to update that tab's row and to read its privateMode. onOpenUrl and
     * onRename set it, and the two add-tab actions reset it.
     */
    private var tabPosition = -1
    /**
     * Set to the opened position in onOpenUrl and reset to -1 in onResume.
     */
    private var selectedTab = -1
    /**
     * Holds the URL of the last finished page. The copy and share actions send it, and fall back
     * to the Google address when the WebView has no URL.
     */
    var currentUrl = ""
    /**
     * Holds the URL returned by the history or bookmark screen, loaded later by reloadPendingUrl.
     * A missing extra becomes the text "null" through toString().
     */
    var pendingUrl = ""
    private var savedQuery = ""
    /**
     * Cached copy of the "incognitoMode" preference. Every user of it reads the preference again
     * first, so the stored value is only as fresh as the last read.
     */
    var incognitoMode = false
    /**
     * Tracks whether the desktop user agent is applied. The popup's desktop button flips it.
     */
    private var desktopMode = false
    lateinit var recordList: ArrayList<DefaultSearchModel>
    /**
     * Replaced by loadHistory with all rows from SearchHistoryDatabase, sorted by insertTime.
     */
    lateinit var historyArrayList: ArrayList<HistoryModel>

    lateinit var historySearchDB: SearchHistoryDatabase
    lateinit var bookmarkDB: BookmarkDatabase
    lateinit var tabDB: TabDatabase
    /**
     * The icon of the last started page, or the bundled browser icon when the page gave none. The
     * bookmark action compresses it to PNG bytes.
     */
    var favicon: Bitmap? = null
    /**
     * pageTitle and pageUrl are set in onPageFinished and are what a bookmark stores. Before any
     * page has finished, pageUrl is "".
     */
    var pageTitle = ""
    var pageUrl = ""
    /**
     * True from onPageStarted until onPageFinished ends. onPageFinished writes history and tab
     * rows only when it is set, so one start produces at most one write.
     */
    var pageLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindingMainBrowser = MainBrowserBinding.inflate(layoutInflater)
        setContentView(bindingMainBrowser.root)
        // The companion list must exist before anything below reads it, even though the stored
        // tabs replace it further down.
        addTabList = ArrayList<TabModel>()
        recordList = ArrayList<DefaultSearchModel>()
        historySearchDB = SearchHistoryDatabase(this)
        bookmarkDB = BookmarkDatabase(this)
        historyArrayList = ArrayList<HistoryModel>()
        tabDB = TabDatabase(this)
        // Each creation starts out of incognito, whatever the preference held before.
        PrefsHelper.putBoolean(this, "incognitoMode", false)  // incognito mode
        initLayout()
        // After 1.5 s the bar restarts from 0 and the loader hides. onPageStarted shows the loader
        // again for every later load.
        Handler().postDelayed({
            updateProgress(progress)
            bindingMainBrowser.webLoader.visibility = View.GONE
        }, 1500)
        // Loads the URL from the launching intent's "url" extra and installs the client and
        // download listener. Both must be in place before any page finishes.
        setupWebView()
        registerForContextMenu(bindingMainBrowser.webView)
        setListeners()
        // Fills historyArrayList from the database before the tabs are read.
        loadHistory()
        // Replaces the list created above with the stored tabs. With none stored, a default tab is
        // inserted and the list read again.
        addTabList = tabDB.getAllTabs(this)
        if (addTabList.size == 0 || addTabList.isEmpty()) {
            // An empty tab table gets a default Google tab, so addTabList[0] exists for the home
            // button and loadFirstTab.
            bindingMainBrowser.webView.reload()
            addGoogleTab()
            addTabList = tabDB.getAllTabs(this)
        }

        bindingMainBrowser.tabLayout.tabListRecyclerView.setHasFixedSize(true)
        // The tab grid shows two cards per row. Adapter positions are indices into addTabList as
        // it is passed here.
        bindingMainBrowser.tabLayout.tabListRecyclerView.layoutManager = GridLayoutManager(this, 2)
        val tabAdapter = TabAdapter(addTabList, this, this, this)
        bindingMainBrowser.tabLayout.tabListRecyclerView.adapter = tabAdapter
        disableForceDark()

        // Up to 4 downloads run at once, and all of them are stored under the downloadGroupName
        // namespace.
        val fetchConfiguration = FetchConfiguration.Builder(this)
                .setDownloadConcurrentLimit(4)
                .setNamespace(downloadGroupName)
                .build()
        fetch = Fetch.Impl.getInstance(fetchConfiguration)
        // Must come after fetch is assigned, since on API levels below 23 or from 33 it enqueues
        // the stored downloads straight away.
        requestStoragePermission()
    }

    /**
     * Shows a yes/no dialog for a file name guessed from the URL. The second argument goes to
     * URLUtil.guessFileName as its MIME type, which is what both callers pass. "Yes" records the
     * URL in PrefsHelper and in slot 0 of DownloadPaths.fetchUrls, then opens
     * DownloadProgressActivity; "No" only closes the dialog.
     */
    @SuppressLint("SetTextI18n")
    fun showDownloadDialog(url: String?, userAgent: String?) {

        // The content disposition is left empty, so the name comes from the URL path and MIME
        // type. For example, ".../song.mp3" with audio/mpeg gives "song.mp3" and takes the .mp3
        // branch below.
        val fileName = URLUtil.guessFileName(url, "", userAgent)
        // While a dialog is already flagged as shown, no new one is built. The reused binding only
        // has its sizes and file name refreshed.
        if (!downloadDialogShown) {
            downloadDialogBinding = DownloadDialogBinding.inflate(layoutInflater)
            downDialog = Dialog(this)
            downDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Touches outside do not close the dialog, so the user must answer with one of the
            // buttons.
            downDialog.setCanceledOnTouchOutside(false)
            downDialog.setContentView(downloadDialogBinding.root)
            downDialog.show()
        }
        DisplayUtils.updateScreenSize(this@MainBrowserActivity)
        DisplayUtils.setViewSize(this@MainBrowserActivity, downloadDialogBinding.container, 903, 604)
        DisplayUtils.setScaledSize(downloadDialogBinding.titleImgDownload, 263, 46)
        DisplayUtils.setScaledSize(downloadDialogBinding.btnNoDown, 210, 90)
        DisplayUtils.setScaledSize(downloadDialogBinding.btnYesDown, 210, 90)
        downloadDialogBinding.downloadFileName.text = "$fileName"
        downloadDialogBinding.btnNoDown.setImageDrawable(DownloadProgressActivity.createStateDrawable(this@MainBrowserActivity, R.drawable.no_press_n, (R.drawable.no_unpress_n)))
        downloadDialogBinding.btnYesDown.setImageDrawable(DownloadProgressActivity.createStateDrawable(this@MainBrowserActivity, R.drawable.yes_press_n, (R.drawable.yes_unpress_n)))
        val activity = this
        // Clearing the flag lets the next request or download build a fresh dialog.
        downloadDialogBinding.btnNoDown.setOnClickListener {
            downDialog.dismiss()
            downloadDialogShown = false
        }
        downloadDialogBinding.btnYesDown.setOnClickListener {
            downDialog.dismiss()
            downloadDialogShown = false
            try {
                // The branches differ only in the "fileType" value and toast text. endsWith is
                // case-sensitive, so "CLIP.MP4" falls to "others". onResume removes the
                // "DownloadFileUrl" preference again when this activity comes back.
                when {
                    fileName.endsWith(".mp4") -> {
                        PrefsHelper.emptyValue = url
                        PrefsHelper.putString(activity, "DownloadFileUrl", url)
                        PrefsHelper.putString(activity, "fileType", ".mp4")
                        DownloadPaths.fetchUrls[0] = url
                        val intent = Intent(activity, DownloadProgressActivity::class.java)
                        activity.startActivity(intent)
                        Toast.makeText(activity, "Video add to download", Toast.LENGTH_SHORT).show()
                    }
                    fileName.endsWith(".mp3") -> {
                        PrefsHelper.emptyValue = url
                        PrefsHelper.putString(activity, "DownloadFileUrl", url)
                        PrefsHelper.putString(activity, "fileType", ".mp3")
                        DownloadPaths.fetchUrls[0] = url
                        val intent = Intent(activity, DownloadProgressActivity::class.java)
                        activity.startActivity(intent)
                        Toast.makeText(activity, "file add to download", Toast.LENGTH_SHORT).show()
                    }
                    else -> {
                        PrefsHelper.emptyValue = url
                        PrefsHelper.putString(activity, "DownloadFileUrl", url)
                        PrefsHelper.putString(activity, "fileType", "others")
                        DownloadPaths.fetchUrls[0] = url
                        val intent = Intent(activity, DownloadProgressActivity::class.java)
                        activity.startActivity(intent)
                        Toast.makeText(activity, "file add to download", Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: NullPointerException) {
                Log.d("downloadDialog: error   ", "" + e.message)
            } catch (ise: IllegalStateException) {
                Log.d("downloadDialog: error  IllegalStateException 1   ", "" + ise.message)
            }
        }
    }

    /**
     * Applies the base WebView settings, loads the intent's "url" extra, and installs
     * BrowserWebViewClient and BrowserDownloadListener. setupWebViewAfterMenu, setupWebViewDelayed
     * and setupWebViewAfterResult call this again, so they reload the launching URL rather than
     * the current page.
     */
    private fun setupWebView() {
        bindingMainBrowser.webView.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        // Pages are fetched from the network on each load instead of from the HTTP cache.
        bindingMainBrowser.webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        bindingMainBrowser.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        val url = intent.getStringExtra("url")
        bindingMainBrowser.webView.settings.javaScriptEnabled = true
        bindingMainBrowser.webView.settings.domStorageEnabled = true
        bindingMainBrowser.webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        // toString() turns a missing extra into the text "null", and that text is what gets
        // loaded.
        bindingMainBrowser.webView.loadUrl(url.toString())
        bindingMainBrowser.webView.clearCache(true)
        bindingMainBrowser.webView.clearHistory()
        // The client is installed after loadUrl. Callbacks go to whichever client is set when
        // WebView reaches them.
        bindingMainBrowser.webView.webViewClient = BrowserWebViewClient()
        bindingMainBrowser.webView.setDownloadListener(BrowserDownloadListener())
    }

    /**
     * Sizes the title bar, bottom bar and tab-grid controls through DisplayUtils and gives each
     * image button pressed and unpressed drawables. updateScreenSize runs first, as it does before
     * every sizing block in this activity.
     */
    private fun initLayout() {
        //  main  img
        DisplayUtils.updateScreenSize(this@MainBrowserActivity)
        DisplayUtils.setScaledSize(bindingMainBrowser.titleBrowser.container, 1080, 150)
        DisplayUtils.setScaledSizeByMode(bindingMainBrowser.titleBrowser.backImg, 80, 80, true)
        DisplayUtils.setScaledSize(bindingMainBrowser.imgBackword, 60, 84)
        DisplayUtils.setScaledSize(bindingMainBrowser.imgFordward, 60, 84)
        DisplayUtils.setScaledSize(bindingMainBrowser.imgHome, 60, 84)
        DisplayUtils.setScaledSize(bindingMainBrowser.imgNewTab, 60, 84)
        DisplayUtils.setScaledSize(bindingMainBrowser.imgMoreDetail, 60, 84)
        DisplayUtils.setScaledSize(bindingMainBrowser.downloadProgress, 60, 84)
        DisplayUtils.setScaledSize(bindingMainBrowser.flow, 1080, 200)
        // main  text
        bindingMainBrowser.titleBrowser.titleText.text = "Web browser"

        // main  states
        bindingMainBrowser.imgBackword.setImageDrawable(DownloadProgressActivity.createStateDrawable(this@MainBrowserActivity, R.drawable.privious_press_n, (R.drawable.privious_unpress_n)))
        bindingMainBrowser.titleBrowser.backImg.setImageDrawable(DownloadProgressActivity.createStateDrawable(this@MainBrowserActivity, R.drawable.back_press_n , (R.drawable.back_unpress_n)))
        bindingMainBrowser.imgFordward.setImageDrawable(DownloadProgressActivity.createStateDrawable(this@MainBrowserActivity, R.drawable.next_press_n, (R.drawable.next_unpress_n)))
        bindingMainBrowser.imgHome.setImageDrawable(DownloadProgressActivity.createStateDrawable(this@MainBrowserActivity, R.drawable.home_press_n, (R.drawable.home_unpress_n)))
        bindingMainBrowser.imgNewTab.setImageDrawable(DownloadProgressActivity.createStateDrawable(this@MainBrowserActivity, R.drawable.copy_press_n, (R.drawable.copy_unpress_n)))
        bindingMainBrowser.imgMoreDetail.setImageDrawable(DownloadProgressActivity.createStateDrawable(this@MainBrowserActivity, R.drawable.list_press_n, (R.drawable.list_unpress_n)))
        bindingMainBrowser.downloadProgress.setImageDrawable(DownloadProgressActivity.createStateDrawable(this@MainBrowserActivity, R.drawable.download_press_n, (R.drawable.download_unpress_n)))
        // main bottom img
        DisplayUtils.setScaledSize(bindingMainBrowser.tabLayout.backImgRecent, 80, 80)
        DisplayUtils.setScaledSize(bindingMainBrowser.tabLayout.menuImgRecent, 80, 80)
        DisplayUtils.setScaledSize(bindingMainBrowser.tabLayout.tabContainer, 1080, 150)
        DisplayUtils.setScaledSize(bindingMainBrowser.tabLayout.bottomTabLayout, 1080, 200)
        // main bottom img
        DisplayUtils.setScaledSize(bindingMainBrowser.tabLayout.imgHistoryTab, 60, 84)
        DisplayUtils.setScaledSize(bindingMainBrowser.tabLayout.imgAddTabNew, 60, 84)
        DisplayUtils.setScaledSize(bindingMainBrowser.tabLayout.bookmarkTabImage, 60, 84)
        // main bottom  states
        bindingMainBrowser.tabLayout.backImgRecent.setImageDrawable(DownloadProgressActivity.createStateDrawable(this@MainBrowserActivity, R.drawable.back_press_n, (R.drawable.back_unpress_n)))
        bindingMainBrowser.tabLayout.bookmarkTabImage.setImageDrawable(DownloadProgressActivity.createStateDrawable(this@MainBrowserActivity, R.drawable.bookmark_press_bot, (R.drawable.bookmark_unpress_bot)))
        bindingMainBrowser.tabLayout.imgAddTabNew.setImageDrawable(DownloadProgressActivity.createStateDrawable(this@MainBrowserActivity, R.drawable.add_press_bot, (R.drawable.add_unpress_bot)))
        bindingMainBrowser.tabLayout.imgHistoryTab.setImageDrawable(DownloadProgressActivity.createStateDrawable(this@MainBrowserActivity, R.drawable.history_press_bot, (R.drawable.history_unpress_bot)))
    }

    /**
     * Tags the stored requests with downloadGroupId through DownloadPaths.setGroupForAll and
     * enqueues them on fetch. The enqueue callback ignores the updated requests.
     */
    private fun loadDownloadRequests() {
        val downloads = DownloadPaths.setGroupForAll(downloadGroupId, this)
        fetch.enqueue(downloads) { updatedRequests -> }
    }

    /**
     * On API 23 to 32 the pending downloads load only after the user grants permission
     * (request code 100, handled in onRequestPermissionsResult). Below 23 the permission is
     * granted at install, and from 33 it is no longer granted nor needed for the app's own files,
     * so they load at once.
     */
    private fun requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 33) {
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
        } else {
            loadDownloadRequests()
        }
    }

    /**
     * Wires every toolbar, tab-grid and WebView listener. Most handlers first stop the
     * swipe-refresh spinner and close the more popup, so no spinner or menu stays up after
     * navigating. The add-tab, home and grid handlers switch between the WebView area and the tab
     * grid by toggling webViewRelative, setNewTabLayout and flow visibility.
     */
    private fun setListeners() {
        val activity = this@MainBrowserActivity
        // Taps and scrolls on the page close the popup, since the popup itself ignores outside
        // touches.
        bindingMainBrowser.webView.setOnClickListener {
            if (isMoreMenuShowing()) {
                popupWindow.dismiss()
                setMoreMenuShowing(false)
            }
        }
        bindingMainBrowser.titleBrowser.backImg.setOnClickListener {
            onBackButtonClick(activity)
        }
        //
        bindingMainBrowser.downloadProgress.setOnClickListener {
            val intent = Intent(activity, DownloadProgressActivity::class.java)
            startActivity(intent)
        }

        //
        bindingMainBrowser.webView.setOnScrollChangeListener { _, _, _, _, _ ->
            if (isMoreMenuShowing()) {
                popupWindow.dismiss()
                setMoreMenuShowing(false)
            }
        }

        //
        bindingMainBrowser.imgBackword.setOnClickListener {
            // Back and forward move only when the WebView has history in that direction; otherwise
            // the button only tidies the spinner and popup.
            if (bindingMainBrowser.webView.canGoBack()) {
                bindingMainBrowser.webView.goBack()
            }
            if (bindingMainBrowser.swipeRefresh.isRefreshing) {
                bindingMainBrowser.swipeRefresh.isRefreshing = false
            }
            if (isMoreMenuShowing()) {
                popupWindow.dismiss()
                setMoreMenuShowing(false)
            }
        }
        //
        bindingMainBrowser.imgFordward.setOnClickListener {
            if (bindingMainBrowser.webView.canGoForward()) {
                bindingMainBrowser.webView.goForward()
            }
            if (bindingMainBrowser.swipeRefresh.isRefreshing) {
                bindingMainBrowser.swipeRefresh.isRefreshing = false
            }
            if (isMoreMenuShowing()) {
                popupWindow.dismiss()
                setMoreMenuShowing(false)
            }
        }

        //
        bindingMainBrowser.imgHome.setOnClickListener {
            // the first tab decides whether the home page opens in private (dark) mode
            if (addTabList[0].privateMode == 1) {
                enableForceDark()
                Handler().postDelayed({ loadFirstTab() }, 1500)
            } else {
                disableForceDark()
                Handler().postDelayed({ loadFirstTab() }, 1500)
            }
            if (bindingMainBrowser.swipeRefresh.isRefreshing) {
                bindingMainBrowser.swipeRefresh.isRefreshing = false
            }
            if (isMoreMenuShowing()) {
                popupWindow.dismiss()
                setMoreMenuShowing(false)
            }
        }

        //
        bindingMainBrowser.imgNewTab.setOnClickListener {
            if (bindingMainBrowser.swipeRefresh.isRefreshing) {
                bindingMainBrowser.swipeRefresh.isRefreshing = false
            }
            if (isMoreMenuShowing()) {
                popupWindow.dismiss()
                setMoreMenuShowing(false)
            }
            bindingMainBrowser.setNewTabLayout.visibility = View.VISIBLE
            bindingMainBrowser.webViewRelative.visibility = View.GONE
            bindingMainBrowser.flow.visibility = View.GONE
            addTabList = tabDB.getAllTabs(activity)
            // Sorted by insertTime, the "yyyyMMddHHmmssSSS" string, so the order is the order the
            // tabs were made in, across days.
            addTabList.sortWith { s, d -> (s.insertTime).compareTo((d.insertTime)) }
            bindingMainBrowser.tabLayout.tabListRecyclerView.setHasFixedSize(true)
            bindingMainBrowser.tabLayout.tabListRecyclerView.layoutManager = GridLayoutManager(activity, 2)
            val tabAdapter = TabAdapter(addTabList, activity, activity, activity)
            bindingMainBrowser.tabLayout.tabListRecyclerView.adapter = tabAdapter
        }
        //
        bindingMainBrowser.imgMoreDetail.setOnClickListener {
            if (bindingMainBrowser.swipeRefresh.isRefreshing) {
                bindingMainBrowser.swipeRefresh.isRefreshing = false
            }
            // Toggles the popup: shows it when closed, dismisses it when open.
            if (!isMoreMenuShowing()) {
                showMorePopup()
            } else {
                popupWindow.dismiss()
                setMoreMenuShowing(false)
            }
        }
        //
        bindingMainBrowser.tabLayout.menuImgRecent.visibility = View.GONE
        //
        bindingMainBrowser.tabLayout.bookmarkTabImage.setOnClickListener {
            if (bindingMainBrowser.swipeRefresh.isRefreshing) {
                bindingMainBrowser.swipeRefresh.isRefreshing = false
            }
            bindingMainBrowser.webViewRelative.visibility = View.VISIBLE
            bindingMainBrowser.setNewTabLayout.visibility = View.GONE
            val intent = Intent(this, BookmarkActivity::class.java)
            startActivityForResult(intent, bookmarkRequestCode)
        }
        //
        bindingMainBrowser.tabLayout.imgHistoryTab.setOnClickListener {
            bindingMainBrowser.webViewRelative.visibility = View.VISIBLE
            bindingMainBrowser.setNewTabLayout.visibility = View.GONE
            val intent = Intent(this, HistoryActivity::class.java)
            startActivityForResult(intent, historyRequestCode)
        }
        //
        bindingMainBrowser.tabLayout.imgAddTabNew.setOnClickListener {
            bindingMainBrowser.webViewRelative.visibility = View.VISIBLE
            bindingMainBrowser.setNewTabLayout.visibility = View.GONE
            bindingMainBrowser.flow.visibility = View.VISIBLE

            // addTab start
            val tabId = Random().nextInt(100000000) + 1
            val currentTime = Calendar.getInstance().time
            // Date and time are stored to the millisecond, so tabs sort by when they were made.
            val df = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault())
            val formattedDate = df.format(currentTime)
            disableForceDark()
            PrefsHelper.putBoolean(activity, "incognitoMode", false)
            // The new row is non-private (0) and titled "Google". Its timestamp places it last
            // when the grid sorts tabs by insertTime.
            tabDB.insertTab(tabId, "Google", "https://www.google.com", 0, formattedDate)
            // addTab end
            // The new tab is not in addTabList, so page loads no longer update the tab opened before.
            tabPosition = -1
            // Unlike the popup's add action, this loads at once, with no 1.5 s delay.
            clearAndLoadHome()
        }
        //
        bindingMainBrowser.swipeRefresh.setOnRefreshListener { onRefreshRequested() }
        //
        bindingMainBrowser.tabLayout.backImgRecent.setOnClickListener {
            bindingMainBrowser.flow.visibility = View.VISIBLE
            bindingMainBrowser.webViewRelative.visibility = View.VISIBLE
            bindingMainBrowser.setNewTabLayout.visibility = View.GONE
        }
    }

    /**
     * Shows the loader and spinner, then applies the privacy and dark settings for whatever is
     * open. The loader is hidden again in onPageFinished.
     */
    private fun onRefreshRequested() {

        bindingMainBrowser.webLoader.visibility = View.VISIBLE
        bindingMainBrowser.swipeRefresh.isRefreshing = true
        incognitoMode = PrefsHelper.getBoolean2(this@MainBrowserActivity, "incognitoMode", false)
        // With a known tab, its privateMode (1 = private) decides. A private tab gets cookies off,
        // no cache, cleared history, cache and form data, no saved passwords or form data, and
        // force dark.
        if (tabPosition > -1) {
            try {
                if (addTabList[tabPosition].privateMode == 1) {
                    CookieManager.getInstance().setAcceptCookie(false)
                    bindingMainBrowser.webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
                    bindingMainBrowser.webView.settings.setAppCacheEnabled(false)
                    bindingMainBrowser.webView.clearHistory()
                    bindingMainBrowser.webView.clearCache(true)
                    bindingMainBrowser.webView.clearFormData()
                    bindingMainBrowser.webView.settings.savePassword = false
                    bindingMainBrowser.webView.settings.saveFormData = false
                    enableForceDark()
                    bindingMainBrowser.swipeRefresh.isRefreshing = false
                } else {
                    disableForceDark()
                }
                bindingMainBrowser.swipeRefresh.isRefreshing = false
            } catch (e: Exception) {
                disableForceDark()
                bindingMainBrowser.swipeRefresh.isRefreshing = false
            }
        } else {
            bindingMainBrowser.swipeRefresh.isRefreshing = false
            incognitoMode = PrefsHelper.getBoolean2(this@MainBrowserActivity, "incognitoMode", false)
            if (!incognitoMode) {
                if (bindingMainBrowser.webViewRelative.visibility == View.VISIBLE) {
                    disableForceDark()
                }
            }
        }
    }

    private fun onBackButtonClick(activity: MainBrowserActivity) {
        activity.onBackPressed()
    }


    /**
     * Points the WebView at the Google home page, clears its history and cache, and installs a
     * fresh client. The add-tab actions call this after inserting a new Google row.
     */
    private fun clearAndLoadHome() {
        // action after delay

        updateProgress(progress)
        bindingMainBrowser.webView.settings.javaScriptEnabled = true
        bindingMainBrowser.webView.settings.domStorageEnabled = true
        bindingMainBrowser.webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        bindingMainBrowser.webView.loadUrl("https://www.google.com")
        bindingMainBrowser.webView.clearHistory()
        bindingMainBrowser.webView.clearCache(true)
        bindingMainBrowser.webView.webViewClient = BrowserWebViewClient()
        return
    }

    /**
     * Loads the URL of the first tab in addTabList as it is currently ordered, then clears history
     * and cache.
     */
    private fun loadFirstTab() {
        updateProgress(progress)
        bindingMainBrowser.webView.settings.javaScriptEnabled = true
        bindingMainBrowser.webView.settings.domStorageEnabled = true
        bindingMainBrowser.webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        bindingMainBrowser.webView.loadUrl(addTabList[0].url)
        bindingMainBrowser.webView.clearHistory()
        bindingMainBrowser.webView.clearCache(true)
        bindingMainBrowser.webView.webViewClient = BrowserWebViewClient()
    }

    /**
     * Inserts a default non-private Google row without touching addTabList. The callers re-read
     * the list from the database afterwards.
     */
    private fun addGoogleTab() {
        // addTab start
        val tabId = Random().nextInt(100000000) + 1
        val currentTime = Calendar.getInstance().time
        val df = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault())
        val formattedDate = df.format(currentTime)
        // addTab end
        disableForceDark()
        tabDB.insertTab(tabId, "google", "https://www.google.com", 0, formattedDate)
    }

    /**
     * Builds a fresh popup on each call, sizes and decorates its buttons, and wires each one.
     * Every handler first dismisses the popup and clears moreMenuShowing, then does its action.
     * Reload, the popup's add tab, and the history and bookmark screens route back into the same
     * loader methods the toolbar uses.
     */
    fun showMorePopup() {
        moreMenuShowing = true
        val inflater = this@MainBrowserActivity.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = inflater.inflate(R.layout.more_data_bottomsheet_dialog, null)
        // The constructor makes the popup focusable, but the next two lines turn focus and outside
        // touches off. The page underneath keeps receiving input, and the click and scroll
        // listeners close the popup.
        popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.isOutsideTouchable = false
        popupWindow.isFocusable = false
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // viem binding
        val flowOne: Flow = popupView.findViewById(R.id.flowOne)
        val popAddNewTab = popupView.findViewById<ImageView>(R.id.popAddNewTab)
        val imgReload = popupView.findViewById<ImageView>(R.id.imgReload)
        val imgCopy = popupView.findViewById<ImageView>(R.id.imgCopy)
        val imgShare = popupView.findViewById<ImageView>(R.id.imgShare)
        val ImgBookmarkOne = popupView.findViewById<ImageView>(R.id.ImgBookmarkOne)
        val imgHistory = popupView.findViewById<ImageView>(R.id.imgHistory)
        val imgPrivate = popupView.findViewById<ImageView>(R.id.imgPrivate)
        val imgbookmarkTwo = popupView.findViewById<ImageView>(R.id.imgbookmarkTwo)
        val imgDownloaded = popupView.findViewById<ImageView>(R.id.imgDownloaded)
        val imgDesktopMode = popupView.findViewById<ImageView>(R.id.imgDesktopMode)
        // Placed against the end edge of rootLayout with a y offset of -50, then sized once it is
        // showing.
        popupWindow.showAtLocation(bindingMainBrowser.rootLayout, Gravity.END, 0, -50)
        DisplayUtils.updateScreenSize(this@MainBrowserActivity)
        DisplayUtils.setScaledSize(flowOne, 261, 1577)
        DisplayUtils.setScaledSize(popAddNewTab, 170, 135)
        DisplayUtils.setScaledSize(imgReload, 170, 135)
        DisplayUtils.setScaledSize(imgCopy, 170, 135)
        DisplayUtils.setScaledSize(imgShare, 170, 135)
        DisplayUtils.setScaledSize(ImgBookmarkOne, 170, 135)
        DisplayUtils.setScaledSize(imgHistory, 170, 135)
        DisplayUtils.setScaledSize(imgPrivate, 170, 135)
        DisplayUtils.setScaledSize(imgDesktopMode, 170, 135)
        DisplayUtils.setScaledSize(imgDownloaded, 170, 135)
        popAddNewTab.setImageDrawable(DownloadProgressActivity.createStateDrawable(this@MainBrowserActivity, R.drawable.new_tab_press_n, (R.drawable.new_tab_unpress_n)))
        // Both states use the same drawable, so this button shows no pressed change.
        imgDesktopMode.setImageDrawable(DownloadProgressActivity.createStateDrawable(this@MainBrowserActivity, R.drawable.screen_press_n, (R.drawable.screen_press_n)))
        imgReload.setImageDrawable(DownloadProgressActivity.createStateDrawable(this@MainBrowserActivity, R.drawable.reload_press_n_n, (R.drawable.reload_unpress_n_n)))
        imgCopy.setImageDrawable(DownloadProgressActivity.createStateDrawable(this@MainBrowserActivity, R.drawable.pop_copy_press_n, (R.drawable.pop_copy_unpress_n)))
        imgShare.setImageDrawable(DownloadProgressActivity.createStateDrawable(this@MainBrowserActivity, R.drawable.share_press_n, (R.drawable.share_unpress_n)))
        ImgBookmarkOne.setImageDrawable(DownloadProgressActivity.createStateDrawable(this@MainBrowserActivity, R.drawable.bookmark_press_n, (R.drawable.bookmark_unpress_n)))
        imgHistory.setImageDrawable(DownloadProgressActivity.createStateDrawable(this@MainBrowserActivity, R.drawable.history_press_n, (R.drawable.history_unpress_n)))
        imgPrivate.setImageDrawable(DownloadProgressActivity.createStateDrawable(this@MainBrowserActivity, R.drawable.private_press_n, (R.drawable.private_unpress_n)))
        imgDownloaded.setImageDrawable(DownloadProgressActivity.createStateDrawable(this@MainBrowserActivity, R.drawable.file_press_n, (R.drawable.file_unpress_n)))
        val activity = this@MainBrowserActivity
        imgReload.setOnClickListener {
            popupWindow.dismiss()
            setMoreMenuShowing(false)
            // With no current URL the page is set up from the intent again; otherwise the current
            // page reloads.
            if (bindingMainBrowser.webView.url == null) {
                Handler().postDelayed({ setupWebViewAfterMenu() }, 1500)
            } else {
                Handler().postDelayed({ reloadWithPlainClient() }, 1500)
            }
        }
        // Flips the incognito preference. Turning it on also stores a new private Google tab
        // (privateMode 1) while staying on the current page, which is reloaded under force dark.
        // Turning it off adds no tab.
        imgPrivate.setOnClickListener {
            popupWindow.dismiss()
            setMoreMenuShowing(false)
            incognitoMode = PrefsHelper.getBoolean2(this@MainBrowserActivity, "incognitoMode", false)
            if (incognitoMode) {
                Toast.makeText(activity, "incognito Mode  Off", Toast.LENGTH_SHORT).show()
                PrefsHelper.putBoolean(activity, "incognitoMode", false)
                disableForceDark()
            } else {
                Toast.makeText(activity, "incognito Mode  On", Toast.LENGTH_SHORT).show()
                PrefsHelper.putBoolean(activity, "incognitoMode", true)
                enableForceDark()
                // addTab start
                val tabId = Random().nextInt(100000000) + 1
                val currentTime = Calendar.getInstance().time
                val df = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault())
                val formattedDate = df.format(currentTime)
                // addTab end
                bindingMainBrowser.webView.reload()
                // When the WebView has no URL, toString() gives the text "null" and that is
                // loaded.
                bindingMainBrowser.webView.loadUrl(bindingMainBrowser.webView.url.toString())
                tabDB.insertTab(tabId, "Google", "https://www.google.com", 1, formattedDate)
            }
        }
        imgCopy.setOnClickListener {
            popupWindow.dismiss()
            setMoreMenuShowing(false)
            if (bindingMainBrowser.webView.url == null) {
                currentUrl = "https://www.google.com"
            } else {
                val url: String = bindingMainBrowser.webView.url!!
                currentUrl = url
            }
            val clipboard: ClipboardManager = activity.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip: ClipData = ClipData.newPlainText("Copied", currentUrl)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(activity, "Copied", Toast.LENGTH_SHORT).show()
        }
        // Shares currentUrl, the last finished page's URL, which can trail the WebView's current
        // address while a load is still running.
        imgShare.setOnClickListener {
            popupWindow.dismiss()
            setMoreMenuShowing(false)
            if (bindingMainBrowser.webView.url == null) {
                currentUrl = "https://www.google.com"
            } else {
                Log.d("moreDetailBottomSheetDialog:  share ", currentUrl)
            }
            Log.d("moreDetailBottomSheetDialog:  share ", "" + bindingMainBrowser.webView.url)
            activity.shareText("share url", currentUrl)
        }
        imgHistory.setOnClickListener {
            popupWindow.dismiss()
            setMoreMenuShowing(false)
            val intent = Intent(activity, HistoryActivity::class.java)
            activity.startActivityForResult(intent, historyRequestCode)
        }
        // Saves or removes a bookmark for pageUrl with the current favicon as PNG bytes.
        ImgBookmarkOne.setOnClickListener {
            popupWindow.dismiss()
            setMoreMenuShowing(false)
            if (pageUrl != null) {
                // bookmark start
                val tabId = Random().nextInt(100000000) + 1
                val currentTime = Calendar.getInstance().time
                // Bookmarks get only a time of day, so 9:05:07 is stored as "090507", unlike the
                // full timestamp that tabs get.
                val df = SimpleDateFormat("HHmmss", Locale.getDefault())
                val formattedDate = df.format(currentTime)
                try {
                    // The favicon arrives in onPageStarted, which gives a page without one the
                    // bundled browser icon; before any page has started nothing is saved.
                    val bytes: ByteArray = activity.bitmapToBytes(favicon!!)
                    if (favicon != null) {
                        // toggles the bookmark: removes it when the page is already saved
                        if (bookmarkDB.hasRow(BookmarkDatabase.getTableName(), BookmarkDatabase.getFirstLangColumn(), pageUrl)) {
                            Toast.makeText(activity, "bookmark Removed", Toast.LENGTH_SHORT).show()
                            bookmarkDB.deleteByFirstLang(pageUrl)
                        } else {
                            Toast.makeText(activity, "Bookmarked", Toast.LENGTH_SHORT).show()
                            bookmarkDB.insertBookmark(tabId, pageUrl, pageTitle, bytes, formattedDate)
                        }
                    }
                } catch (e: NullPointerException) {
                    Log.d("moreDetailBottomSheetDialog: null ", "" + e.message)
                }
            }
        }
        // Same insert as the bottom bar's add button: a non-private Google row with tabPosition
        // reset.
        popAddNewTab.setOnClickListener {
            popupWindow.dismiss()
            setMoreMenuShowing(false)

            // addTab start
            val tabId = Random().nextInt(100000000) + 1
            val currentTime = Calendar.getInstance().time
            val df = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault())
            val formattedDate = df.format(currentTime)
            // addTab end
            activity.disableForceDark()
            PrefsHelper.putBoolean(activity, "incognitoMode", false)
            tabDB.insertTab(tabId, "Google", "https://www.google.com", 0, formattedDate)
            // The new tab is not in addTabList, so page loads no longer update the tab opened before.
            tabPosition = -1
            // Waits 1.5 s, then loads the new tab's URL.
            Handler().postDelayed({ clearAndLoadHome() }, 1500)
            Toast.makeText(activity, "Add Tab successfully", Toast.LENGTH_SHORT)
                    .show()
        }
        imgbookmarkTwo.setOnClickListener {
            popupWindow.dismiss()
            setMoreMenuShowing(false)
            val intent = Intent(activity, BookmarkActivity::class.java)
            activity.startActivityForResult(intent, bookmarkRequestCode)
        }
        // Applies the user agent and viewport change first, then records the new state so the next
        // press reverses it.
        imgDesktopMode.setOnClickListener {
            popupWindow.dismiss()
            setMoreMenuShowing(false)
            if (!desktopMode) {
                setWebViewDesktopMode(bindingMainBrowser.webView, true)
                setDesktopMode(true)
            } else {
                setWebViewDesktopMode(bindingMainBrowser.webView, false)
                setDesktopMode(false)
            }
        }
        imgDownloaded.setOnClickListener {
            popupWindow.dismiss()
            setMoreMenuShowing(false)
            val intent = Intent(activity, DownloadHistoryActivity::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * setupWebViewAfterMenu and setupWebViewDelayed have the same body: restart the bar, then
     * reload the launching intent's URL through setupWebView.
     */
    private fun setupWebViewAfterMenu() {

        updateProgress(progress)
        setupWebView()
    }

    private fun setupWebViewDelayed() {

        updateProgress(progress)
        setupWebView()
    }

    /**
     * Sets the loader bar, then starts a thread that calls this again with position + 50 after 100
     * ms. Starting from 0 the bar gets 0, 50 and 100, one step per thread, and stops once it is full.
     */
    private fun updateProgress(position: Int) {
        bindingMainBrowser.webLoader.progress = position
        if (position >= bindingMainBrowser.webLoader.max) return
        // simulates loading progress: bumps the bar by 50 every 100 ms on a new thread
        Thread {
            try {
                Thread.sleep(100)
            } catch (ex: InterruptedException) {
                ex.printStackTrace()
            }
            updateProgress(position + 50)
        }.start()
    }


    /**
     * Reloads the page and then loads its URL again with a fresh client. url is read again 1.5 s
     * after the popup checked it for null, and !! throws if it has become null since.
     */
    private fun reloadWithPlainClient() {
        //  action after delay
        updateProgress(progress)
        bindingMainBrowser.webView.reload()
        bindingMainBrowser.webView.settings.javaScriptEnabled = true
        bindingMainBrowser.webView.settings.domStorageEnabled = true
        bindingMainBrowser.webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        bindingMainBrowser.webView.loadUrl(bindingMainBrowser.webView.url!!)
        bindingMainBrowser.webView.webViewClient = BrowserWebViewClient()
    }

    /**
     * Loads the URL returned by the history or bookmark screen, then clears history and cache.
     */
    private fun reloadPendingUrl() {
        updateProgress(progress)
        bindingMainBrowser.webView.reload()
        bindingMainBrowser.webView.settings.javaScriptEnabled = true
        bindingMainBrowser.webView.settings.domStorageEnabled = true
        bindingMainBrowser.webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        bindingMainBrowser.webView.loadUrl(pendingUrl)
        bindingMainBrowser.webView.clearHistory()
        bindingMainBrowser.webView.clearCache(true)
        bindingMainBrowser.webView.webViewClient = BrowserWebViewClient()
    }

    /**
     * Opens the system chooser with a plain-text ACTION_SEND carrying the subject and text.
     */
    fun shareText(subject: String, text: String) {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_SUBJECT, subject)
        share.putExtra(Intent.EXTRA_TEXT, text)
        startActivity(Intent.createChooser(share, "Share via..."))
    }

    fun bitmapToBytes(bitmap: Bitmap): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument 0 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream)
        return byteArrayOutputStream.toByteArray()
    }


    /**
     * Turns on forced dark rendering: on API 29+ through WebSettings.forceDark, below that through
     * the androidx compat call when WebView supports it, and otherwise not at all.
     */
    private fun enableForceDark() {
        val settings = bindingMainBrowser.webView.settings
        // Masking uiMode keeps only the night bits, so the check below compares against
        // UI_MODE_NIGHT_YES alone.
        val currentNightMode = this!!.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        // only forced while the system itself is not in night mode
        if (currentNightMode != Configuration.UI_MODE_NIGHT_YES) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                settings.forceDark = WebSettings.FORCE_DARK_ON
            } else if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettingsCompat.setForceDark(bindingMainBrowser.webView.settings, WebSettingsCompat.FORCE_DARK_ON)
            }
        }
    }

    /**
     * Mirror of enableForceDark that sets FORCE_DARK_OFF. Callers switch between the two on every
     * load and tab change.
     */
    private fun disableForceDark() {
        val settings = bindingMainBrowser.webView.settings
        val currentNightMode = this!!.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        // only changed while the system itself is not in night mode
        if (currentNightMode != Configuration.UI_MODE_NIGHT_YES) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                settings.forceDark = WebSettings.FORCE_DARK_OFF
            } else if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettingsCompat.setForceDark(bindingMainBrowser.webView.settings, WebSettingsCompat.FORCE_DARK_OFF)
            }
        }
    }

    /**
     * Switches the WebView between a desktop-looking and the default user agent and viewport, then
     * reloads so the change applies to the current page.
     */
    @SuppressLint("RequiresFeature")
    fun setWebViewDesktopMode(webView: WebView, enabled: Boolean) {
        var newUserAgent = webView.settings.userAgentString
        if (enabled) {
            try {
                // replaces the "(...)" platform part of the user agent with a desktop one
                val ua = webView.settings.userAgentString
                // Takes the text from the first "(" to the first ")". For example, "Mozilla/5.0
                // (Linux; Android) AppleWebKit" becomes "Mozilla/5.0 (X11; Linux x86_64)
                // AppleWebKit". Without a "(" the substring throws, the error is printed, and the
                // agent stays unchanged.
                val androidOSString = webView.settings.userAgentString.substring(ua.indexOf("("), ua.indexOf(")") + 1)
                newUserAgent = webView.settings.userAgentString.replace(androidOSString, "(X11; Linux x86_64)")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Setting the user agent to null makes WebView use its default agent again.
            newUserAgent = null
        }
        webView.settings.userAgentString = newUserAgent
        webView.settings.useWideViewPort = enabled
        webView.settings.loadWithOverviewMode = enabled

        if (enabled) {
            webView.settings.builtInZoomControls = true
            webView.settings.useWideViewPort = true
            webView.settings.loadWithOverviewMode = true
            // Initial scale 1 is one percent, so pages open zoomed out as far as allowed. Scale 0
            // below returns to WebView's default.
            webView.setInitialScale(1)
        } else {
            webView.settings.builtInZoomControls = false
            webView.settings.useWideViewPort = false
            webView.settings.loadWithOverviewMode = false
            webView.setInitialScale(0)
        }
        webView.reload()
    }

    /**
     * Swaps historyArrayList for the rows in SearchHistoryDatabase, sorted by insertTime. Rows
     * written by onPageFinished carry only an "HHmmss" time of day.
     */
    fun loadHistory() {
        historyArrayList.clear()
        historyArrayList = historySearchDB.allItems
        historyArrayList.sortWith { s, b -> (s.insertTime).compareTo((b.insertTime)) }

        Log.d("historyAdapter: historyArrayList.size  ", historyArrayList.size.toString())
    }

    /**
     * Installed by every load path in this activity. It records page state, writes history and tab
     * rows, applies privacy per tab, and watches resource requests for video files.
     */
    inner class BrowserWebViewClient : WebViewClient() {
        /**
         * Stores the title and URL, sets force dark from the preference, and hides the loader.
         * Only when this load was started through onPageStarted does it then update the open tab's
         * row and write a history row. A private tab later overrides the dark setting and writes
         * no history.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            pageTitle = view.title.toString()
            pageUrl = url
            currentUrl = url
            incognitoMode = PrefsHelper.getBoolean2(this@MainBrowserActivity, "incognitoMode", false)

            if (incognitoMode) {
                enableForceDark()
            } else {
                disableForceDark()
            }
            bindingMainBrowser.webLoader.visibility = View.GONE
            if (bindingMainBrowser.swipeRefresh.isRefreshing) {
                bindingMainBrowser.swipeRefresh.isRefreshing = false
            } else {
                bindingMainBrowser.swipeRefresh.isRefreshing = false
            }
            if (pageLoading) {
                // nextInt(100000000) + 1 gives a history row id from 1 to 100000000, and the row
                // time is "HHmmss".
                val tabId = Random().nextInt(100000000) + 1
                val currentTime = Calendar.getInstance().time
                val df = SimpleDateFormat("HHmmss", Locale.getDefault())
                val formattedDate = df.format(currentTime)
                try {
                    // The tab row is rewritten only while the page view is visible. It keeps the
                    // tab's id, privateMode and insertTime and takes the new title and URL, so the
                    // tab's place in the sorted grid does not change.
                    if (tabPosition >= 0) {
                        if (addTabList != null) {
                            Log.d("onPageFinished: update " + addTabList[tabPosition].insertTime + " ", "")
                            if (bindingMainBrowser.webViewRelative.visibility == View.VISIBLE) {
                                tabDB.updateTab(addTabList[tabPosition].id, view.title.toString(), view.url.toString(), addTabList[tabPosition].privateMode.toString(), addTabList[tabPosition].insertTime)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.d("onPageFinished: error " + e.message + " ", "")
                }
                // A private tab (privateMode 1) gets cookies off, no caching and cleared data,
                // with no history row. A normal tab gets a history row while the page view is
                // visible.
                if (tabPosition > -1) {
                    Log.d("incognito: tabPosition " + tabPosition + " ", "")
                    try {
                        if (addTabList[tabPosition].privateMode == 1) {
                            enableForceDark()
                            CookieManager.getInstance().setAcceptCookie(false)
                            bindingMainBrowser.webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
                            bindingMainBrowser.webView.settings.setAppCacheEnabled(false)
                            bindingMainBrowser.webView.clearHistory()
                            bindingMainBrowser.webView.clearCache(true)
                            bindingMainBrowser.webView.clearFormData()
                            bindingMainBrowser.webView.settings.savePassword = false
                            bindingMainBrowser.webView.settings.saveFormData = false
                        } else {
                            disableForceDark()
                            if (bindingMainBrowser.webViewRelative.visibility == View.VISIBLE) {
                                bindingMainBrowser.webView.clearHistory()
                                historySearchDB.insertItem(tabId, url, view.title.toString(), formattedDate)
                            }
                        }
                    } catch (e: Exception) {
                        disableForceDark()
                        Log.d("incognito error :  ", "" + e.message)
                    }
                } else {
                    // With no tab tied to the page, a history row is written only when incognito
                    // is off and the page view is visible.
                    incognitoMode = PrefsHelper.getBoolean2(this@MainBrowserActivity, "incognitoMode", false)
                    Log.d("onPageFinished: final ", incognitoMode.toString())
                    if (!incognitoMode) {
                        if (bindingMainBrowser.webViewRelative.visibility == View.VISIBLE) {
                            disableForceDark()
                            historySearchDB.insertItem(tabId, url, view.title.toString(), formattedDate)
                        }
                    }
                }
            }
            // Cleared so a later finish without a new start writes nothing.
            pageLoading = false
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // A never-shown Dialog is stored until showDownloadDialog makes one, so isShowing checks
            // elsewhere can read it; a download dialog still open is kept.
            if (!this@MainBrowserActivity::downDialog.isInitialized) downDialog = Dialog(this@MainBrowserActivity)
            pageLoading = true
            // With the fallback, a bookmark made after any page has started has an icon to store.
            this@MainBrowserActivity.favicon = favicon ?: BitmapFactory.decodeResource(resources, R.drawable.new_browser)
            bindingMainBrowser.webLoader.visibility = View.VISIBLE
        }

        /**
         * Inspects each resource URL off the UI thread. A video MIME type posts the download
         * dialog to the UI thread. For example, ".../movie.mp4?x=1" gives extension "mp4" and then
         * "video/mp4". The request itself is passed on unchanged.
         */
        override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest?): WebResourceResponse? {
            // Cleared on every request, so showDownloadDialog builds a fresh dialog. The isShowing
            // check below stops a second dialog while one is visible.
            downloadDialogShown = false
            // A null request becomes the text "null", which yields no extension and so no dialog.
            val url = request?.url.toString()

            val fileExtension = MimeTypeMap.getFileExtensionFromUrl(url)
            val mimeType: String? = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
            if (mimeType != null) {
                if (mimeType.startsWith("video/")) {
                    videoMimeType = mimeType
                    requestUrl = url
                    bindingMainBrowser.webView.post {
                        if (!downDialog.isShowing) {
                            Log.d("shouldInterceptRequest: inside   ", downloadDialogShown.toString())
                            showDownloadDialog(url, mimeType)
                            downloadDialogShown = true
                        }
                    }
                }
            }
            return super.shouldInterceptRequest(view, request)
        }

        /**
         * Returning false keeps every link inside this WebView instead of handing it to another
         * app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return false
        }

    }

    /**
     * Registered in setupWebView. It receives downloads the WebView cannot render and routes them
     * to the same confirmation dialog.
     */
    inner class BrowserDownloadListener : DownloadListener {

        /**
         * On API 23 to 32 without storage permission this only asks for it; the download is not
         * retried after a grant, so the user must start it again. From API 33 no permission is asked.
         */
        override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimeType: String?, contentLength: Long) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT >= 33 || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    downloadUrl = url.toString()
                    downloadUserAgent = userAgent.toString()
                    this@MainBrowserActivity.contentDisposition = contentDisposition.toString()
                    downloadMimeType = mimeType.toString()

                    if (!downDialog.isShowing) {
                        Log.d("shouldInterceptRequest: inside   ", downloadDialogShown.toString())
                        showDownloadDialog(downloadUrl, downloadMimeType)
                        downloadDialogShown = true
                    }
                } else {
                    // Asks for read and write storage under request code 100.
                    // onRequestPermissionsResult then enqueues the stored downloads.
                    ActivityCompat.requestPermissions(this@MainBrowserActivity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
                }


            } else {
                if (!downDialog.isShowing) {
                    Log.d("shouldInterceptRequest: inside   ", downloadDialogShown.toString())
                    showDownloadDialog(downloadUrl, downloadMimeType)
                    downloadDialogShown = true
                }
            }

        }

    }

    /**
     * Deletes the tab at position from the database and rebuilds the grid from the stored rows.
     * Closing the only tab replaces it with a default Google tab. Otherwise the tab that
     * loadTabAtPosition or loadTabAtPositionDelayed picks loads after 1.5 s, with dark on for a
     * private tab and off for a normal one. The delayed load reads addTabList as rebuilt here, not
     * as it was at the click.
     */
    @SuppressLint("MissingPermission", "ClickableViewAccessibility")
    override fun onRename(position: Int, url: String) {
        // The tab loaded after the close (see loadTabAtPosition) is the open tab from now on.
        tabPosition = if (position == 0) 0 else position - 1
        bindingMainBrowser.setNewTabLayout.visibility = View.GONE
        bindingMainBrowser.webViewRelative.visibility = View.VISIBLE
        bindingMainBrowser.flow.visibility = View.VISIBLE
        val size: Int = addTabList.size
        // Closing the last tab: the table would be empty, so a default Google row is inserted and
        // loaded after 1.5 s.
        if (size == 1) {
            val tabSelected = addTabList[position]
            tabDB.deleteById(tabSelected.id)
            addTabList.clear()
            addGoogleTab()


            // addTabList add
            addTabList = tabDB.getAllTabs(this)
            addTabList.sortWith { s, d -> (s.insertTime).compareTo((d.insertTime)) }
            // This branch and the private branch reverse the list to newest first, while the
            // normal branch keeps oldest first. For example, with [A, B, C] and private C closed
            // at position 2, the list becomes [B, A] and the delayed load opens index 1, which is
            // A.
            addTabList.reverse()
            bindingMainBrowser.tabLayout.tabListRecyclerView.setHasFixedSize(true)
            bindingMainBrowser.tabLayout.tabListRecyclerView.layoutManager = GridLayoutManager(this, 2)
            val s = TabAdapter(addTabList, this, this, this)
            bindingMainBrowser.tabLayout.tabListRecyclerView.adapter = s
            Handler().postDelayed({ clearAndLoadHome() }, 1500)
            disableForceDark()
        } else if (addTabList[position].privateMode == 1) {
            Handler().postDelayed({ loadTabAtPosition(position) }, 1500)
            val tabSelected = addTabList[position]
            tabDB.deleteById(tabSelected.id)
            addTabList.clear()
            // addTabList add
            addTabList = tabDB.getAllTabs(this)
            addTabList.sortWith { s, d -> (s.insertTime).compareTo((d.insertTime)) }
            addTabList.reverse()
            bindingMainBrowser.tabLayout.tabListRecyclerView.setHasFixedSize(true)
            bindingMainBrowser.tabLayout.tabListRecyclerView.layoutManager = GridLayoutManager(this, 2)
            val s = TabAdapter(addTabList, this, this, this)
            bindingMainBrowser.tabLayout.tabListRecyclerView.adapter = s
            bindingMainBrowser.webView.visibility = View.VISIBLE
            bindingMainBrowser.flow.visibility = View.VISIBLE
            bindingMainBrowser.setNewTabLayout.visibility = View.GONE

            enableForceDark()
        } else {
            // For example, with [A, B, C] and normal C closed at position 2, the list becomes [A,
            // B] and index 1, which is B, loads after 1.5 s.
            Handler().postDelayed({ loadTabAtPositionDelayed(position) }, 1500)
            val tabSelected = addTabList[position]
            tabDB.deleteById(tabSelected.id)
            addTabList.clear()


            // addTabList add
            addTabList = tabDB.getAllTabs(this)
            addTabList.sortWith { s, d -> (s.insertTime).compareTo((d.insertTime)) }
            bindingMainBrowser.tabLayout.tabListRecyclerView.setHasFixedSize(true)
            bindingMainBrowser.tabLayout.tabListRecyclerView.layoutManager = GridLayoutManager(this, 2)
            val s = TabAdapter(addTabList, this, this, this)
            bindingMainBrowser.tabLayout.tabListRecyclerView.adapter = s
            bindingMainBrowser.webView.visibility = View.VISIBLE
            bindingMainBrowser.flow.visibility = View.VISIBLE
            bindingMainBrowser.setNewTabLayout.visibility = View.GONE
            disableForceDark()
        }
        Log.d("itemClick:  size ", addTabList.size.toString())
    }

    /**
     * Loads the tab beside a closed one. Position 0 loads index 0 and any other position loads the
     * one before it, so position 3 loads index 2. loadTabAtPositionDelayed below has the same
     * body.
     */
    private fun loadTabAtPosition(position: Int) {
        // close  action after delay
        updateProgress(progress)
        bindingMainBrowser.webView.settings.javaScriptEnabled = true
        bindingMainBrowser.webView.settings.domStorageEnabled = true
        bindingMainBrowser.webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        if (addTabList.size >= 1) {
            if (position == 0) {
                bindingMainBrowser.webView.loadUrl(addTabList[position].url)
            } else {
                bindingMainBrowser.webView.loadUrl(addTabList[position - 1].url)
            }
        } else {
            bindingMainBrowser.webView.loadUrl(addTabList[position].url)
        }
        bindingMainBrowser.webView.clearHistory()
        bindingMainBrowser.webView.clearCache(true)
        bindingMainBrowser.webView.webViewClient = BrowserWebViewClient()
        return
    }

    private fun loadTabAtPositionDelayed(position: Int) {
        // close  action after delay
        updateProgress(progress)
        bindingMainBrowser.webView.settings.javaScriptEnabled = true
        bindingMainBrowser.webView.settings.domStorageEnabled = true
        bindingMainBrowser.webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        if (addTabList.size >= 1) {
            if (position == 0) {
                bindingMainBrowser.webView.loadUrl(addTabList[position].url)
            } else {
                bindingMainBrowser.webView.loadUrl(addTabList[position - 1].url)
            }
        } else {
            bindingMainBrowser.webView.loadUrl(addTabList[position].url)
        }
        bindingMainBrowser.webView.clearHistory()
        bindingMainBrowser.webView.clearCache(true)
        bindingMainBrowser.webView.webViewClient = BrowserWebViewClient()
        return
    }

    /**
     * Restarts the bar and reloads the launching intent's URL. This is used when the bookmark
     * screen returns OK without data.
     */
    private fun setupWebViewAfterResult() {
        updateProgress(progress)
        setupWebView()
    }

    /**
     * Ties the page to the chosen tab, so onPageFinished later updates that row and applies its
     * privateMode. Force dark switches now; the URL loads 1.5 s later. position indexes addTabList
     * in the order the grid was last built with.
     */
    override fun onOpenUrl(position: Int, url: String) {
        tabPosition = position
        selectedTab = position
        bindingMainBrowser.setNewTabLayout.visibility = View.GONE
        bindingMainBrowser.webViewRelative.visibility = View.VISIBLE
        bindingMainBrowser.flow.visibility = View.VISIBLE
        if (addTabList[position].privateMode == 1) {
            enableForceDark()
            Handler().postDelayed({ loadPrivateTab(position) }, 1500)
        } else {
            disableForceDark()
            Handler().postDelayed({ loadNormalTab(position) }, 1500)
        }
    }

    /**
     * loadPrivateTab and loadNormalTab have the same body. The private handling happens in
     * onPageFinished through the tab's privateMode.
     */
    private fun loadPrivateTab(position: Int) {
        // close  action after delay
        updateProgress(progress)
        bindingMainBrowser.webView.settings.javaScriptEnabled = true
        bindingMainBrowser.webView.settings.domStorageEnabled = true
        bindingMainBrowser.webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        bindingMainBrowser.webView.loadUrl(addTabList[position].url)
        bindingMainBrowser.webView.clearHistory()
        bindingMainBrowser.webView.clearCache(true)
        bindingMainBrowser.webView.webViewClient = BrowserWebViewClient()
        return
    }

    private fun loadNormalTab(position: Int) {
        // close  action after delay

        updateProgress(progress)
        bindingMainBrowser.webView.settings.javaScriptEnabled = true
        bindingMainBrowser.webView.settings.domStorageEnabled = true
        bindingMainBrowser.webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        bindingMainBrowser.webView.loadUrl(addTabList[position].url)
        bindingMainBrowser.webView.clearHistory()
        bindingMainBrowser.webView.clearCache(true)
        bindingMainBrowser.webView.webViewClient = BrowserWebViewClient()
    }

    /**
     * These listener callbacks have no action in this screen.
     */
    override fun onSelect(position: Int) {}
    override fun onLongClick(position: Int, img: ImageView) {}
    override fun onDelete(position: Int) {}
    override fun onCopy(position: Int) {}
    override fun onOpen(position: Int) {}
    override fun onShare(position: Int) {}

    /**
     * Back steps through, in order: page history, an open tab grid, an open popup. Only then does
     * the activity close. With ads enabled, an interstitial may be shown first, and finish runs
     * once it is dismissed or fails.
     */
    override fun onBackPressed() {
        if (bindingMainBrowser.webView.canGoBack()) {
            bindingMainBrowser.webView.goBack()
            bindingMainBrowser.flow.visibility = View.VISIBLE
            bindingMainBrowser.setNewTabLayout.visibility = View.GONE
        } else if (bindingMainBrowser.setNewTabLayout.visibility == View.VISIBLE) {
            bindingMainBrowser.webViewRelative.visibility = View.VISIBLE
            bindingMainBrowser.flow.visibility = View.VISIBLE
            bindingMainBrowser.setNewTabLayout.visibility = View.GONE
        } else if (moreMenuShowing) {
            popupWindow.dismiss()
            moreMenuShowing = false
        } else {

            // In both visibility branches the result is the same finish.
            if (!com.torrelin.smartvpn.VPNPRXY_SplashScreen.adsEnabled) {
                if (bindingMainBrowser.webViewRelative.visibility == View.VISIBLE) {
                    finish()
                } else {
                    finish()
                }
            } else {

                try {
                    // A cached interstitial is shown unless fullscreenWebBack equals "11",
                    // ignoring case. The callback below restarts the ad load and finishes whether
                    // the ad is dismissed or fails.
                    if (org.fenvevel.ads.AdHelper.interstitialAd != null && !com.torrelin.smartvpn.VPNPRXY_SplashScreen.fullscreenWebBack.equals("11", true)) {
                        // UsageMonitor.adShowing is set while an ad is on screen and cleared in
                        // both dismissal callbacks.
                        UsageMonitor.adShowing = true
                        org.fenvevel.ads.AdHelper.interstitialAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                UsageMonitor.adShowing = false
                                org.fenvevel.ads.AdHelper.loadInterstitial(applicationContext)
                                if (bindingMainBrowser.webViewRelative.visibility == View.VISIBLE) {
                                    finish()
                                } else {
                                    finish()
                                }
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                // Called when ad fails to show.
                                UsageMonitor.adShowing = false
                                org.fenvevel.ads.AdHelper.loadInterstitial(applicationContext)
                                if (bindingMainBrowser.webViewRelative.visibility == View.VISIBLE) {
                                    finish()
                                } else {
                                    finish()
                                }
                            }

                            override fun onAdShowedFullScreenContent() {
                                // The cached ad is cleared once it shows, so the same object is
                                // not shown twice. A replacement comes from loadInterstitial after
                                // dismissal.
                                org.fenvevel.ads.AdHelper.interstitialAd = null
                            }
                        }
                        org.fenvevel.ads.AdHelper.interstitialAd!!.show(this)
                    } else {
                        // With no cached ad, showPopup "1" loads one now, using fullscreenWebBack
                        // as the ad unit id, behind a non-cancelable progress dialog. Otherwise
                        // the activity finishes straight away.
                        if (!com.torrelin.smartvpn.VPNPRXY_SplashScreen.fullscreenWebBack.equals("11", true) && com.torrelin.smartvpn.VPNPRXY_SplashScreen.showPopup.equals("1", true)) {
                            val b = ProgressDialog(this@MainBrowserActivity)
                            b.setCancelable(false)
                            b.setMessage("Showing Ads...")
                            b.show()
                            InterstitialAd.load(this@MainBrowserActivity, com.torrelin.smartvpn.VPNPRXY_SplashScreen.fullscreenWebBack, ConsentSDK.getAdRequest(this@MainBrowserActivity), object : InterstitialAdLoadCallback() {
                                override fun onAdLoaded(minterstitialAd: InterstitialAd) {
                                    minterstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                                        override fun onAdDismissedFullScreenContent() {
                                            UsageMonitor.adShowing = false
                                            org.fenvevel.ads.AdHelper.loadInterstitial(applicationContext)
                                            finish()
                                        }

                                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                            UsageMonitor.adShowing = false
                                            org.fenvevel.ads.AdHelper.loadInterstitial(applicationContext)
                                            finish()
                                        }
                                    }
                                    UsageMonitor.adShowing = true
                                    // The progress dialog stays up until the ad has been asked to
                                    // show, then is dismissed if still visible.
                                    minterstitialAd.show(this@MainBrowserActivity)
                                    if (b.isShowing) {
                                        b.dismiss()
                                    }
                                }

                                // A failed load dismisses the progress dialog, restarts the cached
                                // ad load and finishes.
                                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                    if (b.isShowing) {
                                        b.dismiss()
                                    }
                                    org.fenvevel.ads.AdHelper.loadInterstitial(applicationContext)
                                    if (bindingMainBrowser.webViewRelative.visibility == View.VISIBLE) {
                                        finish()
                                    } else {
                                        finish()
                                    }
                                }
                            })
                        } else {
                            org.fenvevel.ads.AdHelper.loadInterstitial(applicationContext)
                            if (bindingMainBrowser.webViewRelative.visibility == View.VISIBLE) {
                                finish()
                            } else {
                                finish()
                            }
                        }
                    }
                } catch (e: Exception) {
                    org.fenvevel.ads.AdHelper.loadInterstitial(applicationContext)
                    if (bindingMainBrowser.webViewRelative.visibility == View.VISIBLE) {
                        finish()
                    } else {
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Each return closes the download dialog if it is still open (the first one stores an unshown
     * Dialog).
     */
    override fun onResume() {
        super.onResume()
        // No tab counts as selected after returning from another screen.
        selectedTab = -1
        // Removes the URL written by the download dialog's Yes button, so it does not persist past
        // the download screen.
        PrefsHelper.remove(this, "DownloadFileUrl")
        // Returning shows the page view, even if the tab grid was open before leaving.
        bindingMainBrowser.webViewRelative.visibility = View.VISIBLE
        bindingMainBrowser.flow.visibility = View.VISIBLE
        if (!::downDialog.isInitialized) downDialog = Dialog(this@MainBrowserActivity)
        if (downDialog.isShowing) {
            downDialog.dismiss()
        } else {
            downDialog.dismiss()
        }
        // Force dark is turned off on every return, even for a private tab. The next
        // onPageFinished applies the tab's setting again.
        disableForceDark()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 100 (requestStoragePermission and the download listener) counts as a grant;
        // any other result shows the snackbar.
        if (requestCode == 100 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadDownloadRequests()
        } else {
            // The indefinite snackbar stays until it is dismissed or replaced.
            Snackbar.make(bindingMainBrowser.rootLayout, R.string.permission_not_enabled, Snackbar.LENGTH_INDEFINITE)
                    .show()
        }
    }

    /**
     * Handles results only when resultCode is RESULT_OK; cancelled screens change nothing. In
     * incognito, privacy settings are applied first. Then the request code picks the URL extra, or
     * the voice-search path.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            bindingMainBrowser.flow.visibility = View.VISIBLE
            incognitoMode = PrefsHelper.getBoolean2(this@MainBrowserActivity, "incognitoMode", false)
            if (incognitoMode) {
                CookieManager.getInstance().setAcceptCookie(false)
                bindingMainBrowser.webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
                bindingMainBrowser.webView.settings.setAppCacheEnabled(false)
                bindingMainBrowser.webView.clearHistory()
                bindingMainBrowser.webView.clearCache(true)
                bindingMainBrowser.webView.clearFormData()
                bindingMainBrowser.webView.settings.savePassword = false
                bindingMainBrowser.webView.settings.saveFormData = false
            }
            // The history screen returns its URL in "myUrl". Without data, the launching intent's
            // URL is reloaded instead.
            if (requestCode == historyRequestCode) {
                pendingUrl = data?.getStringExtra("myUrl").toString()
                if (data != null) {
                    bindingMainBrowser.webViewRelative.visibility = View.VISIBLE
                    bindingMainBrowser.setNewTabLayout.visibility = View.GONE
                    bindingMainBrowser.flow.visibility = View.VISIBLE
                    Handler().postDelayed({ reloadPendingUrl() }, 1500)
                } else {
                    bindingMainBrowser.webViewRelative.visibility = View.VISIBLE
                    bindingMainBrowser.setNewTabLayout.visibility = View.GONE
                    bindingMainBrowser.flow.visibility = View.VISIBLE
                    Handler().postDelayed({ setupWebViewAfterMenu() }, 1500)
                }
            }
            // The bookmark screen returns its URL in "bookmarkUrl". Without data, the launching
            // intent's URL is reloaded.
            if (requestCode == bookmarkRequestCode) {
                pendingUrl = data?.getStringExtra("bookmarkUrl").toString()
                if (data != null) {
                    bindingMainBrowser.webViewRelative.visibility = View.VISIBLE
                    bindingMainBrowser.setNewTabLayout.visibility = View.GONE
                    bindingMainBrowser.flow.visibility = View.VISIBLE
                    Handler().postDelayed({ reloadPendingUrl() }, 1500)
                } else {
                    bindingMainBrowser.webViewRelative.visibility = View.VISIBLE
                    bindingMainBrowser.setNewTabLayout.visibility = View.GONE
                    bindingMainBrowser.flow.visibility = View.VISIBLE
                    Handler().postDelayed({ setupWebViewAfterResult() }, 1500)
                }
            }
            // result of the voice search
            if (requestCode == AppState.getDefaultLimit()) {
                if (resultCode == RESULT_OK && data != null) {
                    // Only the first recognition result is used. For example, "red shoes" becomes
                    // the query "red+shoes", since URLEncoder encodes a space as "+".
                    val result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)!!
                    AppState.setCurrentPath("" + result[0])
                    bindingMainBrowser.webViewRelative.visibility = View.VISIBLE
                    bindingMainBrowser.flow.visibility = View.VISIBLE
                    //  action after delay
                    bindingMainBrowser.webView.reload()
                    bindingMainBrowser.webView.settings.javaScriptEnabled = true
                    bindingMainBrowser.webView.settings.domStorageEnabled = true
                    bindingMainBrowser.webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
                    bindingMainBrowser.webView.loadUrl("https://www.google.co.id/search?q=" + URLEncoder.encode("" + AppState.getCurrentPath(), "UTF-8"))
                    bindingMainBrowser.webView.clearHistory()
                    bindingMainBrowser.webView.clearCache(true)
                    bindingMainBrowser.webView.webViewClient = BrowserWebViewClient()
                } else {
                    Toast.makeText(this, "Not Found", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    fun isMoreMenuShowing(): Boolean {
        return moreMenuShowing
    }

    fun setMoreMenuShowing(showing: Boolean) {
        this.moreMenuShowing = showing
    }

    fun setDesktopMode(enabled: Boolean) {
        this.desktopMode = enabled
    }

    /**
     * Held in the companion object, so one list is shared by every instance of this activity.
     * onCreate reassigns it each time.
     */
    companion object {
        lateinit var addTabList: ArrayList<TabModel>
    }
}
