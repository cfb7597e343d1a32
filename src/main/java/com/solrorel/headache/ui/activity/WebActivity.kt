/*
 * Shows a web page in a WebView built in code and configured by CommonUtils; subclasses choose the
 * address through url().
 */
package com.solrorel.headache.ui.activity

import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.solrorel.headache.api.Api
import com.solrorel.headache.utils.CommonUtils

/** A page of the web app. */
open class WebActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        CommonUtils.webViewSetting(webView.settings)
        // A WebViewClient keeps page navigation inside this WebView instead of handing links to a
        // browser app.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        webView.loadUrl(url())
    }

    open fun url() = Api.H5_URl
}

class HeadacheDiary : WebActivity()

/** The clinical project's page: loadUrl, or the EPRO page, for edcProjectId and groupId. */
class ClinicalMainActivity : WebActivity() {
    override fun url(): String {
        // An absent or empty loadUrl falls back to the EPRO page. edcProjectId is always appended
        // and groupId only when given, so extras 7 and 3 add edcProjectId=7&groupId=3 to the
        // query.
        val builder = Uri.parse(intent.getStringExtra("loadUrl").orEmpty().ifEmpty { Api.H5_EPRO_URl }).buildUpon()
            .appendQueryParameter("edcProjectId", intent.getStringExtra("edcProjectId"))
        intent.getStringExtra("groupId")?.let { builder.appendQueryParameter("groupId", it) }
        return builder.toString()
    }
}
