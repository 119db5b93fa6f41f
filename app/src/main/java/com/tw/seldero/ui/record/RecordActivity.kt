/*
 * Shows the punch record web page in a WebView, with a back button, a progress bar and a retry
 * panel. The URL comes from RecordViewModel and is loaded once in onCreate and again on each
 * retry. A WebViewClient switches between the bar while loading, the page when finished and the
 * retry panel after a failure of the whole page, and it opens every followed link inside the same
 * WebView.
 */
package com.tw.seldero.ui.record

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.ViewModelProvider

import com.tw.seldero.R
import com.tw.seldero.ViewModelProviderFactory
import com.tw.seldero.databinding.ActivityRecordBinding
import com.tw.seldero.ui.base.BaseActivity

import javax.inject.Inject

class RecordActivity : BaseActivity<ActivityRecordBinding, RecordViewModel>(), RecordNavigator {
    private lateinit var mActivityRecordBinding: ActivityRecordBinding

    @Inject
    lateinit var mFactory: ViewModelProviderFactory
    /**
     * Assigned only in getViewModel, so getViewModel must have run before onCreate reads it, or
     * the lateinit access throws.
     */
    lateinit var mRecordViewModel: RecordViewModel

    companion object {
        /**
         * Builds the explicit intent that callers use to open this screen.
         */
        fun newIntent(context: Context) =
            Intent(context, RecordActivity::class.java)
    }

    override fun getBindingVariable(): Int {
        return 1
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_record
    }

    override fun getViewModel(): RecordViewModel {
        // Uses the injected factory, so mFactory must be injected before this runs;
        // ViewModelProvider returns the same instance for this activity across configuration
        // changes.
        mRecordViewModel = ViewModelProvider(this, mFactory).get(RecordViewModel::class.java)
        return mRecordViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mActivityRecordBinding = viewDataBinding
        // Relies on super.onCreate having already set viewDataBinding and created the view model,
        // so these lines must stay after it.
        mRecordViewModel.setNavigator(this)

        mActivityRecordBinding.tvBack.setOnClickListener { onBackPressed() }

        // Retry hides the panel before reloading, because onPageFinished shows the page only while
        // the panel is not visible.
        mActivityRecordBinding.btnRetry.setOnClickListener {
            mActivityRecordBinding.vRetry.visibility = View.GONE
            mActivityRecordBinding.progressBar.visibility = View.VISIBLE
            mActivityRecordBinding.webview.loadUrl(mRecordViewModel.getUrl())
        }

        // 允許使用javascript
        mActivityRecordBinding.webview.settings.javaScriptEnabled = true
        // 載入的網頁為當前顯示寬度
        mActivityRecordBinding.webview.settings.loadWithOverviewMode = true
        // Together with loadWithOverviewMode, lays the page out at its viewport width and zooms
        // out to fit the screen.
        mActivityRecordBinding.webview.settings.useWideViewPort = true

        mActivityRecordBinding.webview.webViewClient = object : WebViewClient() {
            // Every navigation stays in this WebView: the page hides behind the progress bar, the
            // URL is loaded here, and returning true skips the default handling. A null url is
            // loaded as an empty string.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                with(mActivityRecordBinding) {
                    progressBar.visibility = View.VISIBLE
                    webview.visibility = View.GONE
                    view?.loadUrl(url ?: "")
                }
                return true
            }

            // After a failed load the retry panel stays in place of the error page.
            override fun onPageFinished(view: WebView?, url: String?) {
                with(mActivityRecordBinding) {
                    if (vRetry.visibility != View.VISIBLE) webview.visibility = View.VISIBLE
                    progressBar.visibility = View.GONE
                }
            }

            // Older error callback covering the whole page: page and bar are hidden and the retry
            // panel is shown.
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                with(mActivityRecordBinding) {
                    webview.visibility = View.GONE
                    progressBar.visibility = View.GONE
                    vRetry.visibility = View.VISIBLE
                }
            }

            // This variant fires for any failing resource on the page; only a failed main frame
            // swaps in the retry panel.
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                if (!request.isForMainFrame) return
                with(mActivityRecordBinding) {
                    webview.visibility = View.GONE
                    progressBar.visibility = View.GONE
                    vRetry.visibility = View.VISIBLE
                }
            }

        }

        // The first load starts only after the client is set, so its finish and errors go through
        // the handlers above.
        mActivityRecordBinding.webview.loadUrl(mRecordViewModel.getUrl())
    }

    override fun onBackPressed() {
        // Sets fade animations, then finishes without calling the default back handling.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }
}
