/*
 * Wraps a window's existing Window.Callback so that each callback is logged at debug level and
 * then forwarded to the wrapped callback, whose result is returned unchanged. When the wrapped
 * callback is null, methods returning Boolean yield false, those returning a View or ActionMode
 * yield null, and the rest do nothing. Touch events also reach a GestureDetector, but only after
 * the wrapped callback has handled them. Detaching from the window first calls the removal
 * function with the stored window hash code, then forwards the callback.
 */
package sdk.pendo.io.viewtree

import android.annotation.SuppressLint
import android.view.ActionMode
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.SearchEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent

import sdk.pendo.io.logging.PendoLogger

/**
 * Only originalCallback is exposed publicly; every other constructor value is private and fixed,
 * so the wrapper keeps no mutable state of its own.
 */
class PendoWindowCallback(
    val originalCallback: Window.Callback?,
    private val gestureDetector: GestureDetector,
    private val windowHashCode: Int,
    private val removeWindowFromList: (windowHashCode: Int) -> Unit
) : Window.Callback {

    companion object {
        /**
         * Shared log tag for every debug and error message this wrapper writes.
         */
        private const val TAG = "PendoWindowCallback"
    }

    override fun onCreatePanelView(featureId: Int): View? {
        PendoLogger.d(TAG, "onCreatePanelView $featureId")
        return originalCallback?.onCreatePanelView(featureId)
    }

    override fun onSearchRequested(): Boolean {
        PendoLogger.d(TAG, "onSearchRequested ")
        return originalCallback?.onSearchRequested() ?: false
    }

    override fun onWindowStartingActionMode(callback: ActionMode.Callback?): ActionMode? {
        PendoLogger.d(TAG, "onWindowStartingActionMode $callback")
        return originalCallback?.onWindowStartingActionMode(callback)
    }

    override fun onSearchRequested(searchEvent: SearchEvent?): Boolean {
        PendoLogger.d(TAG, "onSearchRequested $searchEvent")
        return originalCallback?.onSearchRequested(searchEvent) ?: false
    }

    override fun onWindowStartingActionMode(
        callback: ActionMode.Callback?,
        type: Int
    ): ActionMode? {
        PendoLogger.d(TAG, "onWindowStartingActionMode $callback $type")
        return originalCallback?.onWindowStartingActionMode(callback, type)
    }

    override fun dispatchGenericMotionEvent(event: MotionEvent?): Boolean {
        PendoLogger.d(TAG, "dispatchGenericMotionEvent $event")
        return originalCallback?.dispatchGenericMotionEvent(event) ?: false
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        PendoLogger.d(TAG, "dispatchKeyEvent $event")
        return originalCallback?.dispatchKeyEvent(event) ?: false
    }

    override fun dispatchKeyShortcutEvent(event: KeyEvent?): Boolean {
        PendoLogger.d(TAG, "dispatchKeyShortcutEvent $event")
        return originalCallback?.dispatchKeyShortcutEvent(event) ?: false
    }

    override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent?): Boolean {
        PendoLogger.d(TAG, "dispatchPopulateAccessibilityEvent $event")
        return originalCallback?.dispatchPopulateAccessibilityEvent(event) ?: false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        PendoLogger.d(TAG, "dispatchTouchEvent $event, originalCallback $originalCallback")
        // A null event skips the gesture detector and is still forwarded as null; with no wrapped
        // callback the result is false.
        return event?.let {
            // The gesture detector gets a copy, taken before the original callback handles the event
            val copiedEvent = MotionEvent.obtain(it)
            // The result is fixed before the detector runs and the detector's own return value is
            // ignored, so adding the detector never changes what the window reports as handled.
            val result = originalCallback?.dispatchTouchEvent(it) ?: false
            try {
                // Any Exception thrown by the detector is logged and swallowed, so a detector
                // failure cannot interrupt the app's touch handling.
                gestureDetector.onTouchEvent(copiedEvent)
            } catch (e: Exception) {
                PendoLogger.e(TAG, "Error processing touch event in gestureDetector", e)
            } finally {
                // Recycling in finally pairs each obtain with exactly one recycle, whether or not
                // the detector threw.
                copiedEvent.recycle()
            }
            // This return leaves dispatchTouchEvent itself, so the elvis branch below runs only
            // for a null event. For example, if the wrapped callback returns true and the detector
            // throws, the error is logged, the copy is recycled and true is returned.
            return result
        } ?: originalCallback?.dispatchTouchEvent(null) ?: false
    }

    override fun dispatchTrackballEvent(event: MotionEvent?): Boolean {
        PendoLogger.d(TAG, "dispatchTrackballEvent $event")
        return originalCallback?.dispatchTrackballEvent(event) ?: false
    }

    override fun onActionModeFinished(mode: ActionMode?) {
        PendoLogger.d(TAG, "onActionModeFinished $mode")
        originalCallback?.onActionModeFinished(mode)
    }

    override fun onActionModeStarted(mode: ActionMode?) {
        PendoLogger.d(TAG, "onActionModeStarted $mode")
        originalCallback?.onActionModeStarted(mode)
    }

    override fun onAttachedToWindow() {
        PendoLogger.d(TAG, "onAttachedToWindow ")
        originalCallback?.onAttachedToWindow()
    }

    override fun onContentChanged() {
        PendoLogger.d(TAG, "onContentChanged")
        originalCallback?.onContentChanged()
    }

    override fun onCreatePanelMenu(featureId: Int, menu: Menu): Boolean {
        PendoLogger.d(TAG, "onCreatePanelMenu $featureId $menu")
        return originalCallback?.onCreatePanelMenu(featureId, menu) ?: false
    }

    override fun onDetachedFromWindow() {
        PendoLogger.d(TAG, "onDetachedFromWindow ")
        // Removal runs before forwarding, so the window leaves the list even when there is no
        // wrapped callback or when the wrapped onDetachedFromWindow throws.
        removeWindowFromList(windowHashCode)
        originalCallback?.onDetachedFromWindow()
    }

    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean {
        PendoLogger.d(TAG, "onMenuItemSelected $featureId $item")
        return originalCallback?.onMenuItemSelected(featureId, item) ?: false
    }

    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
        PendoLogger.d(TAG, "onMenuOpened $featureId $menu")
        return originalCallback?.onMenuOpened(featureId, menu) ?: false
    }

    override fun onPanelClosed(featureId: Int, menu: Menu) {
        PendoLogger.d(TAG, "onPanelClosed $featureId $menu")
        originalCallback?.onPanelClosed(featureId, menu)
    }

    override fun onPreparePanel(featureId: Int, view: View?, menu: Menu): Boolean {
        PendoLogger.d(TAG, "onPreparePanel $featureId $view $menu")
        return originalCallback?.onPreparePanel(featureId, view, menu) ?: false
    }

    override fun onWindowAttributesChanged(attrs: WindowManager.LayoutParams?) {
        PendoLogger.d(TAG, "onWindowAttributesChanged $attrs")
        originalCallback?.onWindowAttributesChanged(attrs)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // The wrapped callback is logged here too, which shows in debug output whether focus
        // changes reach a real callback or none.
        PendoLogger.d(TAG, "onWindowFocusChanged $hasFocus, originalCallback $originalCallback")
        originalCallback?.onWindowFocusChanged(hasFocus)
    }
}
