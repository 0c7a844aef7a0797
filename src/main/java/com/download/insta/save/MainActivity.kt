/*
 * Runs the app's main screen: a two-page ViewPager fed by SectionsPagerAdapter and linked to a
 * TabLayout, a navigation drawer, a toolbar menu for deleting history items, storage-permission
 * requests, a rate prompt and a native ad shown in a quit dialog. Delete actions from the menu go
 * to the history fragment that the adapter returns. Selecting the second tab resets the toolbar to
 * its normal delete state. Selecting the first tab hides every delete item and may show the rate
 * dialog 50 ms later. The four menu item fields exist only after onCreateOptionsMenu runs. Back
 * presses close the drawer first, then either leave at once or, once a native ad has loaded, open
 * the quit dialog.
 */
package com.download.insta.save

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager

import com.download.insta.save.help.HelpActivity
import com.download.insta.util.InstagramUtils
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.instagram.video.downloader.instasave.R
import d.c.a.analytics.AnalyticsHelper
import d.c.a.dialog.RateDialog

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Starts false, so onCreate always calls requestStoragePermissions; it becomes true when
     * nothing is missing or when the permission result reports no denial.
     */
    private var permissionGranted = false

    /**
     * Passed to requestStoragePermissions and compared in onRequestPermissionsResult; a result
     * carrying any other code falls into the permission-dialog branch.
     */
    private val PERMISSION_REQUEST_CODE = 1001

    private var viewPager: ViewPager? = null

    /**
     * Badge on the second tab; hidden at creation and whenever that tab is selected, and shown
     * only through setIndicatorVisible.
     */
    private var tabIndicator: BadgeDrawable? = null
    private var secondTab: TabLayout.Tab? = null
    private var firstTab: TabLayout.Tab? = null
    /**
     * Holds the "url" extra of the launching or latest intent, or the value given to setUrl; null
     * when the extra is absent.
     */
    private var url: String? = null
    /**
     * While false, showRateDialog returns at once; the drawer's rate item opens a RateDialog
     * regardless of this flag.
     */
    private var rateEnabled: Boolean = false
    /**
     * Null until the ad loader delivers an ad; once non-null, back presses show the quit dialog
     * instead of leaving directly.
     */
    private var nativeAd: UnifiedNativeAd? = null

    // 清除菜单项（删除选中 / 返回 / 全选 / 取消全选）
    private lateinit var deleteMenuItem: MenuItem  // 删除选中的项目
    /**
     * These lateinit fields throw when read before onCreateOptionsMenu; the mode-switching methods
     * catch that and do nothing.
     */
    private lateinit var deleteSelectMenuItem: MenuItem  // 进入删除选择模式
    private lateinit var deleteUndoMenuItem: MenuItem  // 返回/退出清除模式
    private lateinit var deleteAllMenuItem: MenuItem  // 全选/取消全选所有项目

    /**
     * Main-looper handler used to delay the rate dialog; also returned by getHandler.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Ads are initialised here, before onResume's first loadAd call.
        com.google.android.gms.ads.MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setTitle(R.string.b_)
        setSupportActionBar(toolbar)

        // The menu handlers cast the pager adapter back to SectionsPagerAdapter to reach the
        // history fragment, so the adapter must keep this type.
        val pagerAdapter = SectionsPagerAdapter(this, supportFragmentManager)
        viewPager = findViewById(R.id.view_pager)
        viewPager?.adapter = pagerAdapter
        val tabs = findViewById<TabLayout>(R.id.tabs)
        tabs.setupWithViewPager(viewPager)
        // The tab fields are assigned only after this listener is attached; until then both are
        // null and no non-null tab matches either branch.
        tabs?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                InstagramUtils.instance.logDebug("  tab?.text"+tab?.text)
                // Tabs are matched by reference against the tab objects stored below.
                if(tab == secondTab){
                    tabIndicator?.setVisible(false)

                    enterUndoMode()
                } else if (tab == firstTab){
                    // 退出清理模式，退回到上一级菜单
                    exitSelectionMode()
                    // exitSelectionMode runs first and synchronously; the rate dialog is posted 50
                    // ms later on the main looper.
                    handler.postDelayed({
                        showRateDialog()
                    }, 50)
                }

            }

        })
        // Read after setupWithViewPager, which creates one tab per adapter page, so indexes 0 and
        // 1 refer to the first two pages.
        firstTab = tabs.getTabAt(0)
        secondTab = tabs.getTabAt(1)
        // getOrCreateBadge creates the badge on first use; it is hidden right away so it appears
        // only when setIndicatorVisible(true) is called.
        tabIndicator = secondTab?.getOrCreateBadge()
        tabIndicator?.setVisible(false)
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val navigationView : NavigationView = findViewById(R.id.nav_view)
        val toggle = ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)


        drawer.addDrawerListener(toggle)
        // Matches the toggle's hamburger icon to the drawer's current open or closed state.
        toggle.syncState()
        navigationView.setNavigationItemSelectedListener(this)
        // On a fresh instance the flag is still false, so this request always runs;
        // requestStoragePermissions itself sets the flag when nothing is missing.
        if (!permissionGranted) {
            requestStoragePermissions(PERMISSION_REQUEST_CODE)
        }
        url = intent?.getStringExtra("url")
    }

    /**
     * 显示评分提示对话框
     * 如果不应该显示则跳过
     */
    fun showRateDialog() {
        // Any exception from the rate dialog is caught and ignored, so the delayed call cannot
        // crash the activity.
        try{
            if (!rateEnabled) return
            if(!RateDialog.companion.shouldShowRate(applicationContext)) return
            val rateDialog = RateDialog(this)
            rateDialog.setTitleRes(R.string.zf_fx)
            rateDialog.setListener(DialogCallback())
            rateDialog.show()
        }catch (e:Exception){
        }


    }
    /**
     * Both callbacks are empty, so cancelling or rejecting the rate dialog triggers nothing here.
     */
    private class DialogCallback : RateDialog.RateListener{
        override fun onCancelled() {
        }

        override fun onRejected() {
        }
    }

    /**
     * 跳转到第一个页面
     */
    fun goToFirstPage() {
        // 跳转到第一个页面
        if (viewPager?.currentItem == 1) {
            // Only page 1 moves, with smooth scrolling; the linked TabLayout then selects the
            // first tab, which runs exitSelectionMode and the delayed rate prompt.
            viewPager?.setCurrentItem(0, true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 设置 URL
     */
    fun setUrl(url: String?) {
        this.url = url;
    }

    /**
     * 设置是否显示评分提示
     */
    fun setRateEnabled(rateEnabled: Boolean) {
        this.rateEnabled = rateEnabled
    }

    /**
     * Returning true displays the menu; each item's starting visibility comes from R.menu.main.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        deleteMenuItem = menu.findItem(R.id.action_delete)
        deleteSelectMenuItem = menu.findItem(R.id.action_delete_select)
        deleteUndoMenuItem = menu.findItem(R.id.action_delete_undo)
        deleteAllMenuItem = menu.findItem(R.id.action_delete_all)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()
        return when (id) {
            R.id.action_delete -> {
                // 删除选中的项目
                val adapter = viewPager?.adapter as SectionsPagerAdapter
                // The ?. call makes this a no-op when the adapter has no history fragment.
                adapter.getHistoryFragment()?.deleteSelectedItems()
                true
            }
            R.id.action_delete_select -> {
                // 进入删除选择模式
                enterDeleteSelectMode()
                true
            }
            R.id.action_delete_undo -> {
                // 返回 / 退出删除模式
                enterUndoMode()
                true
            }
            R.id.action_delete_all -> {
                // 全选 / 取消全选
                val adapter = viewPager?.adapter as SectionsPagerAdapter
                adapter.getHistoryFragment()?.toggleSelectAll()
                true
            }
            R.id.action_instagram -> {
                // openInstagram returning false means the app could not be opened, so a short
                // toast is shown.
                if (!InstagramUtils.instance.openInstagram(this)) {
                    Toast.makeText(this, getString(R.string.tip_open_error_instagram), Toast.LENGTH_SHORT).show()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * 进入删除选择模式
     */
    private fun enterDeleteSelectMode() {
        try{
            // The select item is hidden and the delete, back and select-all items are shown; the
            // cleared title makes room for them.
            val adapter = viewPager?.adapter as SectionsPagerAdapter
            adapter.getHistoryFragment()?.showSelectCheckboxes()
            deleteSelectMenuItem.isVisible = false  // 隐藏"删除选中"按钮
            deleteUndoMenuItem.isVisible = true     // 显示"返回"按钮
            deleteMenuItem.isVisible = true         // 显示"删除"按钮
            deleteAllMenuItem.isVisible = true      // 显示"全选/取消全选"按钮
            title = ""  // 标题清空
        }catch (e:Exception){

        }
    }

    /**
     * 进入返回模式
     */
    fun enterUndoMode() {
        try{
            // A visible select-all item marks selection mode; only then are checkboxes hidden and
            // selections cleared before the menu returns to its normal state.
            if (deleteAllMenuItem.isVisible) {
                val adapter = viewPager?.adapter as SectionsPagerAdapter
                adapter.getHistoryFragment()?.hideSelectCheckboxes()
                adapter.getHistoryFragment()?.setAllSelected(false)
            }
            // Normal state: only the enter-selection item is visible and the app title is
            // restored.
            deleteSelectMenuItem.isVisible = true  // 显示"删除选中"按钮
            deleteUndoMenuItem.isVisible = false     // 隐藏"返回"按钮
            deleteMenuItem.isVisible = false         //  隐藏"删除选中"按钮
            deleteAllMenuItem.isVisible = false      // 隐藏"全选/取消全选"按钮
            setTitle(R.string.b_)
        }catch (e:Exception){

        }
    }

    /**
     * 退出清除模式并隐藏所有清除菜单项
     */
    fun exitSelectionMode() {
        try{
            // 恢复清理模式下的菜单项状态
            if (deleteAllMenuItem.isVisible) {
                val adapter = viewPager?.adapter as SectionsPagerAdapter
                adapter.getHistoryFragment()?.hideSelectCheckboxes()
                adapter.getHistoryFragment()?.setAllSelected(false)
            }

            // Unlike enterUndoMode, this also hides the enter-selection item, so the first tab
            // shows no delete items at all.
            deleteSelectMenuItem.isVisible = false
            deleteUndoMenuItem.isVisible = false
            deleteMenuItem.isVisible = false
            deleteAllMenuItem.isVisible = false
            setTitle(R.string.b_)
        }catch (e:Exception){

        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            R.id.nav_clear_cookie -> {
                showClearCookieDialog()
            }
            R.id.nav_help -> {
                val intent = Intent(this, HelpActivity::class.java)
                startActivity(intent)

            }
            R.id.nav_rate -> {
                val rateDialog = RateDialog(this)
                rateDialog.show()
            }

            R.id.nav_send -> {
                InstagramUtils.instance.openDefaultPost(this)

            }
            R.id.nav_share -> {

                // The share text fills string e3 with the app name and a store link built from
                // this package name.
                val shareContent = getString(R.string.e3,getString(R.string.b_), "   https://play.google.com/store/apps/details?id=" + getPackageName())
                InstagramUtils.instance.shareText(this, shareContent)

            }

        }

        // The drawer closes after any item, including ids not handled above.
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        // Returning false leaves the tapped item unhighlighted in the NavigationView.
        return false
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.instance.onResume(this)
        // A new ad load starts on every resume; a successful load replaces nativeAd.
        loadAd()
        InstagramUtils.instance.logDebug("MainActivity onResume")

    }

    override fun onPause() {
        super.onPause()
        AnalyticsHelper.instance.onPause(this)
        InstagramUtils.instance.logDebug("MainActivity onPause")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces url with the new intent's extra, which is null when that extra is absent.
        url = intent?.getStringExtra("url")
        InstagramUtils.instance.logDebug("onNewIntent "+ url)
    }

    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else if(nativeAd ==null){
            super.onBackPressed()
        }else{
            showQuitDialog()
        }
    }

    private fun loadAd() {
        val builder = com.google.android.gms.ads.AdLoader.Builder(this,"ca-app-pub-0000000000000000/0000000000")
        // The failure listener is empty, so after a failed load nativeAd keeps whatever value it
        // already had.
        builder.forUnifiedNativeAd { unifiedNativeAd ->
            // Assign native ad object to our member variable.
            nativeAd = unifiedNativeAd
        }

        val adLoader: com.google.android.gms.ads.AdLoader = builder.withAdListener(object : com.google.android.gms.ads.AdListener() {
            override fun onAdFailedToLoad(i: Int) {
            }
        }).withNativeAdOptions(com.google.android.gms.ads.formats.NativeAdOptions.Builder().build()).build()

        // Load the Native ads
        adLoader.loadAd(com.google.android.gms.ads.AdRequest.Builder().addTestDevice("5EA3C89EF75F38EA7DF4AB4880BC04CB").build())
    }


    private fun showClearCookieDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.im)
        builder.setMessage(R.string.c9)

        // Yes clears the stored cookie and confirms with a long toast; No only dismisses through
        // the empty listener.
        builder.setPositiveButton(android.R.string.yes) { _, _ ->
            InstagramUtils.instance.clearCookie()
            Toast.makeText(applicationContext, R.string.ek, Toast.LENGTH_LONG).show()
        }

        builder.setNegativeButton(android.R.string.no, NoOpClickListener)

        builder.show()
    }

    private object NoOpClickListener:DialogInterface.OnClickListener{
        override fun onClick(p0: DialogInterface?, p1: Int) {
        }

    }
    private fun showQuitDialog() {

        // Styled bottom dialog holding the loaded native ad and a quit button.
        val dialog = Dialog(this, R.style.BottomDialog)
        val inflater: LayoutInflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.dialog_quit_ads, null)
        val adView: TemplateView = view.findViewById(R.id.template)
        val quit: TextView = view.findViewById(R.id.tv_quit)
        InstagramUtils.instance.logDebug("onUnifiedNativeAdLoaded")
        val styles: NativeTemplateStyle = NativeTemplateStyle.Builder().withMainBackgroundColor(ColorDrawable(Color.WHITE)).build()
        adView.setVisibility(View.VISIBLE)
        adView.setStyles(styles)
        adView.setNativeAd(nativeAd)

        dialog.setContentView(view)
        // The view was inflated with no parent, so it has layout params only after setContentView
        // attaches it; this read must come after that call.
        val params: ViewGroup.LayoutParams = view.getLayoutParams()
        // Setting the width to the screen width in pixels makes the dialog span the full width.
        params.width = resources.displayMetrics.widthPixels

        view.setLayoutParams(params)
        // The window is asserted non-null and placed at the bottom with the BottomDialog
        // animation.
        dialog.getWindow()!!.setGravity(Gravity.BOTTOM)
        dialog.getWindow()!!.setWindowAnimations(R.style.BottomDialog_Animation)
        dialog.show()

        // super.onBackPressed runs the default back handling and skips this class's override, so
        // the quit dialog does not open again; if it throws, the process is killed.
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.dismiss()
                try {
                    super.onBackPressed()
                } catch (e: Exception) {
                    android.os.Process.killProcess(android.os.Process.myPid())

                }
                return@OnKeyListener true
            } else {
                return@OnKeyListener false
            }
        })

        // The quit text dismisses the dialog and leaves the same way, without the kill fallback.
        quit.setOnClickListener {
            dialog.dismiss()
            super.onBackPressed()
        }
    }
    /**
     * 设置标签指示器是否可见
     */
    fun setIndicatorVisible(visible: Boolean) {

        // The safe call makes this a no-op before onCreate has created the badge.
        tabIndicator?.setVisible(visible)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Both conditions must hold. For example, grantResults [GRANTED, DENIED] returns false and
        // shows the dialog.
        if (requestCode == this.PERMISSION_REQUEST_CODE && allPermissionsGranted(grantResults)) {
            permissionGranted = true
        } else {
            // 没有权限，显示一个对话框，提示用户需要权限才能使用该应用程序
            showPermissionDialog()
        }
    }

    /**
     * @param requestCode 请求码
     */
    fun requestStoragePermissions(requestCode: Int) {
        // 如果没有权限的话，需要申请权限
        val permissionList = ArrayList<String>()
        // 申请写入外部存储权限
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Each permission is checked separately and only missing ones are requested: with
            // write granted and read missing, the array holds only READ_EXTERNAL_STORAGE.
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        // 申请读取外部存储权限
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        // 如果有缺少的权限，就进行申请
        if (permissionList.size == 0) {
            // 如果都有权限了
            permissionGranted = true
        } else {
            // 如果有权限缺少，就申请
            val permissions = permissionList.toTypedArray<String>()
            // The answer arrives in onRequestPermissionsResult with this same requestCode.
            androidx.core.app.ActivityCompat.requestPermissions(this, permissions, requestCode)
        }
    }

    // 检查是否拥有所有权限
    private fun allPermissionsGranted(grantResults: IntArray): Boolean {
        // Any single denial fails the check; an empty array has no denial, so it returns true.
        for (grantResult in grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false
            }
        }
        return true
    }

    /**
     * 没有拿到权限，显示一个对话框，提示用户需要授予权限才能使用应用程序
     */
    private fun showPermissionDialog() {
        // The dialog cannot be cancelled, so the user must press a button: the positive one asks
        // again if permission is still missing, and the negative one finishes the activity.
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.ins_tip)
                .setMessage(R.string.ins_without_permission)
                .setPositiveButton(R.string.ins_wraning) { dialog, which ->
                    if (!this.isPermissionGranted()) {
                        this.requestStoragePermissions(this.PERMISSION_REQUEST_CODE)
                    }
                }
                .setNegativeButton(android.R.string.no) { dialog, which -> this.finish() }
                .setCancelable(false)
                .show()
    }

    /**
     * These accessors return the current field values; getUrl gives the latest intent extra or
     * setUrl value, and the tab getters return null before onCreate.
     */
    fun getUrl(): String? {
        return this.url
    }

    fun getPermissionRequestCode(): Int {
        return this.PERMISSION_REQUEST_CODE
    }

    fun isPermissionGranted(): Boolean {
        return this.permissionGranted
    }

    fun getFirstTab(): TabLayout.Tab? {
        return this.firstTab
    }

    fun getSecondTab(): TabLayout.Tab? {
        return this.secondTab
    }

    fun getHandler(): Handler {
        return this.handler
    }

    fun getTabIndicator(): BadgeDrawable? {
        return this.tabIndicator
    }


}
