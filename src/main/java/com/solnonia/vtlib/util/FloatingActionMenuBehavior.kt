/*
 * A CoordinatorLayout behavior that hides a FloatingActionMenu's button when vertical scrolling
 * moves forward through content and shows it again on backward scrolling. The (Context,
 * AttributeSet) constructor lets the behavior be set from layout XML. The child view must be a
 * FloatingActionMenu, or the cast throws.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

import com.github.clans.fab.FloatingActionMenu

class FloatingActionMenuBehavior(
    context: Context,
    attrs: AttributeSet
) : CoordinatorLayout.Behavior<View>() {

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: View,
        directTargetChild: View, target: View, nestedScrollAxes: Int, type: Int
    ): Boolean {
        val menu = child as FloatingActionMenu
        // Accepting only vertical nested scrolls means onNestedScroll is called only for those.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: View,
        target: View, dxConsumed: Int, dyConsumed: Int,
        dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray
    ) {
        val menu = child as FloatingActionMenu
        // Positive dyConsumed means content scrolled toward its end, and negative means toward its
        // start. Zero changes nothing.
        if (dyConsumed != 0) {
            if (dyConsumed > 0 && menu.visibility == View.VISIBLE) {
                // Closes an open menu first, then hides its button.
                menu.hideMenuButton(true)
            } else if (dyConsumed < 0) {
                menu.showMenuButton(true)
            }

        }
    }
}
