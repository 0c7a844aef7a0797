/*
 * Application subclass that, on creation, stores the application context in a static field and
 * sets up FileDownloader and the analytics helper.
 */
package com.download.insta.save

import android.app.Application
import android.content.Context
import com.liulishuo.filedownloader.FileDownloader
import d.c.a.analytics.AnalyticsHelper

class MyApplication : Application() {
    companion object {
        @JvmField
        var appContext: Context? = null

        fun getAppContext(): Context? = appContext
    }

    override fun onCreate() {
        super.onCreate()
        // Stored before the setup calls below, so code that reads appContext during them sees a
        // value; it stays null until onCreate runs.
        appContext = applicationContext
        FileDownloader.setup(this)
        AnalyticsHelper.instance.init(this)
    }
}
