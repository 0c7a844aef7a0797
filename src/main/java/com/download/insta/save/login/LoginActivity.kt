package com.download.insta.save.login

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.download.insta.save.media.callback.MediaRepository
import com.download.insta.util.InstagramUtils

/**
 * Instagram's login page in a WebView; once a page finishes with a session cookie, the cookie is
 * kept for story downloads and the screen closes.
 */
class LoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // Checked on every finished page, the login page included; an empty cookie means
                // there is no session yet, and the screen stays open.
                val cookie = InstagramUtils.getSessionCookie(url)
                if (cookie.isNotEmpty()) {
                    InstagramUtils.setCookie(cookie)
                    finish()
                }
            }
        }
        // The base address must end with a slash for this path to join it.
        webView.loadUrl(MediaRepository.getBaseUrl() + "accounts/login/")
    }
}
