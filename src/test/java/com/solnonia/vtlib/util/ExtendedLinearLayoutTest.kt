package com.solnonia.vtlib.util

import android.app.Application
import android.view.View.MeasureSpec
import com.solnonia.evvivan.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** ExtendedLinearLayout inflated with isSquare: measured square on the smaller side its parent gives. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExtendedLinearLayoutTest {
    @Test
    fun squareLayoutTakesTheSmallerSide() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.isSquare, "true").build()
        val layout = ExtendedLinearLayout(RuntimeEnvironment.getApplication(), attrs)
        // width fixed at 100, height wrap-content within 500
        layout.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST))
        assertEquals(listOf(100, 100), listOf(layout.measuredWidth, layout.measuredHeight))
    }
}
