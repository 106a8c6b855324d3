package com.solnonia.testing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.time.Duration

/**
 * A window as the driver sees it on the phone its test gives (the test's qualifiers): the
 * controls and texts that the code looks up (views with an id) that are 0 px, off the screen or drawn over
 * by another view, and taps by touch at a view's centre. With -Dscreens.dir=DIR each [check] also writes the
 * window's picture (native graphics) and a list of its views' sizes and places there.
 */
object Screens {
    private val dir = System.getProperty("screens.dir")?.let { File(it).apply { mkdirs() } }

    /** A driver's tap at [view]'s centre, through its window (a 0 px, covered or off-screen view gets none). */
    fun tap(view: View) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)) // the double-tap guards drop a tap within a second
        val at = centreInWindow(view)
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, time, action, at.x.toFloat(), at.y.toFloat(), 0)
            view.rootView.dispatchTouchEvent(event)
            event.recycle()
        }
        ShadowLooper.idleMainLooper()
    }

    /** The faults of the window [root] is in, as "name: fault" lines; [name] names its picture. */
    fun check(root: View, name: String): List<String> {
        val window = root.rootView
        ShadowLooper.idleMainLooper()
        val faults = mutableListOf<String>()
        val lines = mutableListOf<String>()
        val screen = window.resources.displayMetrics.let { Rect(0, 0, it.widthPixels, it.heightPixels) }
        fun visit(view: View, depth: Int, scrolled: Rect?) {
            if (view.visibility != View.VISIBLE) return
            val box = onScreen(view)
            val id = idName(view)
            val text = (view as? TextView)?.text?.toString()?.take(30)
            lines += "  ".repeat(depth) + "${view.javaClass.simpleName} ${id ?: ""} $box ${text?.let { "\"$it\"" } ?: ""}"
            // the area the view must lie in: the screen, or the list or scroll view that brings it there
            val area = scrolled ?: screen
            if (id != null && used(view)) {
                val label = "$name: $id (${view.javaClass.simpleName})"
                when {
                    view.width == 0 || view.height == 0 -> faults += "$label is 0 px (${view.width}x${view.height})"
                    !Rect(area).contains(centre(view)) -> faults += "$label is off the screen at $box"
                    // a row that its list has scrolled out of sight is brought back by scrolling, not covered
                    scrolled == null || shown(view) -> coveredBy(window, view)?.let { faults += "$label is covered by $it" }
                }
                if (view is TextView && view.text.isNotEmpty() && view !is EditText && (view.background == null || view.background is ColorDrawable) && sameColour(view.currentTextColor, background(view)))
                    faults += "$label has text in its background's colour"
            }
            if (view is ViewGroup) {
                // what a list or scroll view holds is brought onto the screen by scrolling it; the view must show itself
                val scrolls = view is ScrollView || view is NestedScrollView || view is AbsListView || view is RecyclerView
                val holds = when (view) { is AbsListView -> view.count; is RecyclerView -> view.adapter?.itemCount ?: 0; else -> view.childCount }
                if (scrolls && (box.height() == 0 && holds > 0 || !Rect(area).intersects(box.left, box.top, box.right, box.bottom + 1)))
                    faults += "$name: ${view.javaClass.simpleName} ${id ?: ""} is off the screen or 0 px at $box"
                val inner = if (scrolls) Rect(box.left, Int.MIN_VALUE / 2, box.right, Int.MAX_VALUE / 2) else scrolled
                for (i in 0 until view.childCount) {
                    val child = view.getChildAt(i)
                    if (view is DrawerLayout) {
                        // a shut drawer lies off the screen till it is opened, and an open one lies over the content
                        val isDrawer = (child.layoutParams as DrawerLayout.LayoutParams).gravity != 0
                        val filling = generateSequence(child) { (it as? ViewGroup)?.takeIf { g -> g.childCount > 0 }?.getChildAt(0) }
                            .takeWhile { it.width == child.width && it.height == child.height }
                        if (isDrawer && view.isDrawerVisible(child) && filling.none { it.background != null })
                            faults += "$name: the open drawer ${child.javaClass.simpleName} has no background: the content shows through it"
                        val anyOpen = view.isDrawerOpen(GravityCompat.START) || view.isDrawerOpen(GravityCompat.END)
                        if (if (isDrawer) !view.isDrawerVisible(child) else anyOpen) continue
                    }
                    visit(child, depth + 1, inner)
                }
            }
        }
        visit(window, 0, null)
        dir?.let { out ->
            File(out, "$name.txt").writeText((lines + faults).joinToString("\n"))
            if (window.width > 0 && window.height > 0) {
                val picture = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
                window.draw(Canvas(picture))
                File(out, "$name.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
        return faults
    }

    /** A control or a text (a container that code fills is checked through what it holds). */
    private fun used(view: View) = view is TextView || view is Spinner || (view is ImageView && view.drawable != null)

    private fun idName(view: View) = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null

    private fun onScreen(view: View) = IntArray(2).also { view.getLocationOnScreen(it) }
        .let { Rect(it[0], it[1], it[0] + view.width, it[1] + view.height) }

    private fun centre(view: View) = onScreen(view).let { Rect(it.centerX(), it.centerY(), it.centerX() + 1, it.centerY() + 1) }

    /** [view]'s centre in its window's coordinates (those of getGlobalVisibleRect). */
    private fun centreInWindow(view: View) = IntArray(2).also { view.getLocationInWindow(it) }
        .let { Point(it[0] + view.width / 2, it[1] + view.height / 2) }

    /** Whether [view]'s centre is in the part of it that its parents leave visible. */
    private fun shown(view: View) = centreInWindow(view).let { c -> Rect().let { view.getGlobalVisibleRect(it) && it.contains(c.x, c.y) } }

    /** The view drawn later than [view] (not its own ancestor or child) whose visible part shows over its centre, if any. */
    private fun coveredBy(window: View, view: View): String? {
        val (x, y) = centreInWindow(view).let { it.x to it.y }
        var top: View? = null
        fun visit(v: View) {
            // what a list or scroll view clips away (a row half past its edge) covers nothing
            if (v.visibility != View.VISIBLE || !Rect().let { r -> v.getGlobalVisibleRect(r) && r.contains(x, y) }) return
            if (v === view) { top = v; return }
            // a leaf, or a group that paints (a ColorDrawable's alpha is its colour's)
            if (v !is ViewGroup || (v.background?.alpha ?: 0) > 0) top = v
            if (v is ViewGroup) for (i in 0 until v.childCount) visit(v.getChildAt(i))
        }
        visit(window)
        val cover = top ?: return null
        if (cover === view || generateSequence(view.parent as? View) { it.parent as? View }.any { it === cover }) return null
        return cover.javaClass.simpleName + (idName(cover)?.let { " $it" } ?: "")
    }

    /** The colour behind [view]: its own or the nearest ancestor's plain background (white where none says). */
    private fun background(view: View): Int = generateSequence(view) { it.parent as? View }
        .mapNotNull { (it.background as? ColorDrawable)?.color?.takeIf { c -> Color.alpha(c) > 0 } }.firstOrNull() ?: Color.WHITE

    private fun sameColour(a: Int, b: Int) =
        Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 60
}
