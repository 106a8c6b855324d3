/*
 * Reads every stored page entry from the DAO on the IO dispatcher, then switches to the main
 * thread and loads each URL in its own short-lived WebView. Pages are loaded one after another,
 * each suspending until its page finishes. The run succeeds only if every page finished with no
 * resource or HTTP error; one failure fails the run, though later pages are still loaded. Each
 * WebView is destroyed once its page completes or its wait is cancelled.
 */
package com.solnonia.vtlib.work.workers

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.WebPageCacheInfo
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * Worker to cache web pages into web view cache.
 */

class CacheWebPagesWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val webPageCacheInfoDao: WebPageCacheInfoDao,
    private val dispatcherProvider: CoroutineDispatcherProvider
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        return withContext(dispatcherProvider.io) {
            val pages = webPageCacheInfoDao.getAll()
            // WebView must be used on the main thread
            val completed = withContext(Dispatchers.Main) {
                // The cast gives access to url. map loads the pages in sequence because loadPage
                // suspends until its page is done.
                pages.map { page -> loadPage((page as WebPageCacheInfo).url) }
            }
            // With no stored pages, all() on the empty list is true, so the run succeeds.
            if (completed.all { it }) Result.success() else Result.failure()
        }
    }

    // Loads the page in a WebView and resumes with true if it loaded without errors
    private suspend fun loadPage(url: String): Boolean = suspendCancellableCoroutine { continuation ->
        val webView = WebView(applicationContext)
        webView.webViewClient = CustomWebViewClient { isError ->
            if (continuation.isActive) {
                continuation.resume(!isError)
                // Destroy is posted, which defers it until this client callback has returned.
                Handler(Looper.getMainLooper()).post { webView.destroy() }
            }
        }
        continuation.invokeOnCancellation {
            Handler(Looper.getMainLooper()).post {
                webView.stopLoading()
                webView.destroy()
            }
        }
        webView.loadUrl(url)
    }

    class CustomWebViewClient(val onComplete: (Boolean) -> Unit) : WebViewClient() {

        /**
         * The flag is never reset, so any error reported during the load, including one for a
         * subresource, marks the whole page as failed.
         */
        var isError = false

        override fun onPageFinished(view: WebView, url: String) {
            onComplete.invoke(isError)
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            isError = true
        }

        override fun onReceivedHttpError(
            view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
            isError = true
        }
    }
}
