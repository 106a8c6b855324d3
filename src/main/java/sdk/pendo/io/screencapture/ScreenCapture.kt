package sdk.pendo.io.screencapture

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import kotlin.coroutines.resume
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import sdk.pendo.io.utilities.ScreenModel
import sdk.pendo.io.lifecycle.ActivityTracker
import sdk.pendo.io.logging.PendoLogger

class ScreenCapture(val screens: List<ScreenModel.ScreenItem>, private val finalBitmap: Bitmap, val listener: CaptureListener) {

    companion object

    fun captureScreens() {
        GlobalScope.launch {
            // The first screen is copied with PixelCopy, the rest are drawn onto the same bitmap
            val iterator = screens.iterator()
            // The screens list must not be empty, because next() throws NoSuchElementException on
            // an empty list.
            val copyResult = captureWithTimeout(iterator.next())
            if (copyResult == null || copyResult.first != PixelCopy.SUCCESS) {
                return@launch
            }
            while (iterator.hasNext()) {
                DecorViewCapture.captureScreenWithDecorView(iterator.next(), finalBitmap)
            }
            // The copy result is checked above, so a failed or timed-out copy does not reach
            // onCaptured.
            listener.onCaptured(finalBitmap)
        }
    }

    suspend fun captureWithTimeout(data: ScreenModel.ScreenItem): Pair<Int, Bitmap>? {
        var copyResultData: Pair<Int, Bitmap>? = null

        // Yields null if no callback arrives within 5000 ms. If PixelCopy.request throws, the
        // listener never fires, so the catch block ends the wait with an error code.
        withTimeoutOrNull(5000L) {
            suspendCancellableCoroutine<Pair<Int, Bitmap>> { continuation ->
                val listener = PixelCopy.OnPixelCopyFinishedListener { copyResult ->
                    if (copyResult != PixelCopy.SUCCESS) {
                        PendoLogger.e("PixelCopyCaptureScreen -> PixelCopyFinished: $copyResult")
                    }
                    // Resumes on failure codes too, so callers must check the code in first.
                    continuation.resume(Pair(copyResult, finalBitmap))
                }

                val activity = ActivityTracker.instance.currentActivity
                try {
                    PixelCopy.request(
                        activity.window,
                        data.bounds,
                        finalBitmap,
                        listener,
                        Handler(Looper.getMainLooper())
                    )
                } catch (e: Exception) {
                    PendoLogger.e(e, e.message, "PixelCopy.request")
                    continuation.resume(Pair(PixelCopy.ERROR_UNKNOWN, finalBitmap))
                }
            }
        }?.let { copyResultData = it }

        return copyResultData
    }
}
