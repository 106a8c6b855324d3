/*
 * Draws a progress ring: onDraw strokes a light-gray 270-degree track, overlays the finished-color
 * arc for progress / max, and centers the value text, with the suffix when enabled, plus an
 * optional caption; each setter invalidates so the next frame shows the change.
 */
package com.solnonia.vtlib.circularprogressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A clock arc: an open 270-degree ring filled by progress / max, with the remaining time in the
 * middle and a caption under it. State 1 is a running clock; any other state is stopped.
 */
class ArcProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Only stored and read back through state; onDraw does not use it.
     */
    private var currentState = 0
    private var finishedStrokeColor = Color.GRAY
    private var bottomSubtext: String? = null
    private var showSuffix = false

    val state: Int get() = currentState

    /**
     * Zero or negative becomes 1, so the sweep division in onDraw never divides by zero.
     */
    var max: Int = 100
        set(value) { field = if (value > 0) value else 1; invalidate() }

    /**
     * Clamped to 0..max when set, e.g. 150 with max 100 stores 100.
     */
    var progress: Int = 0
        set(value) { field = value.coerceIn(0, max); invalidate() }

    var valueText: String? = null
        set(value) { field = value; invalidate() }

    var suffixText: String? = null
        set(value) { field = value; invalidate() }

    var textColor: Int = Color.BLACK
        set(value) { field = value; invalidate() }

    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val oval = RectF()

    fun setState(state: Int) {
        currentState = state
        invalidate()
    }

    fun setFinishedStrokeColor(color: Int) {
        finishedStrokeColor = color
        invalidate()
    }

    fun setBottomSubtext(text: String?) {
        bottomSubtext = text
        invalidate()
    }

    fun setSuffixDisplay(display: Boolean) {
        showSuffix = display
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 8% of the shorter side, also used as the inset: a 200 x 200 view gets a 16 px stroke and
        // an oval from 16 to 184.
        val stroke = width.coerceAtMost(height) * 0.08f
        arcPaint.strokeWidth = stroke
        oval.set(stroke, stroke, width - stroke, height - stroke)

        arcPaint.color = Color.LTGRAY
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, arcPaint)
        arcPaint.color = finishedStrokeColor
        // Float math: progress 50 of max 100 sweeps 270 * 50 / 100 = 135 degrees from the start
        // angle.
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE * progress / max, false, arcPaint)

        textPaint.color = textColor
        textPaint.textSize = height * 0.18f
        val value = (valueText ?: "") + if (showSuffix) suffixText.orEmpty() else ""
        canvas.drawText(value, width / 2f, height / 2f, textPaint)
        bottomSubtext?.let {
            textPaint.textSize = height * 0.1f
            canvas.drawText(it, width / 2f, height * 0.85f, textPaint)
        }
    }

    companion object {
        /**
         * Canvas angles run clockwise from 3 o'clock, so the arc starts lower left, ends lower
         * right after 270, and leaves the gap at the bottom.
         */
        private const val START_ANGLE = 135f
        private const val SWEEP_ANGLE = 270f
    }
}
