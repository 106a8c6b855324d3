/*
 * Captures a hand-drawn signature from a gesture overlay and hands it back to the hosting activity
 * as a Base64 string. The clear button wipes the pad. The done button renders the current
 * gesture's path into a bitmap sized to its bounding box, passes it through resize with 500 and
 * encodes it, then sets the activity result and finishes. An empty pad yields RESULT_CANCELED with
 * no extra, so callers should read EXTRA_SIGNATURE_RESULT_KEY only on RESULT_OK.
 */
package com.solnonia.vtlib.signature

import android.app.Activity
import android.content.Intent
import android.gesture.GestureOverlayView
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.resize
import com.solnonia.vtlib.util.extensions.toBase64String

/**
 * Signature fragment.
 */
class SignatureFragment : VtFragment(), View.OnClickListener {

    /**
     * Assigned in onCreateView before the click listeners are attached, so onClick never reads it
     * uninitialized.
     */
    lateinit var gestureView: GestureOverlayView

    /**
     * Inflate the layout for this fragment.
     *
     * @param inflater LayoutInflater
     * @param container ViewGroup?
     * @param savedInstanceState Bundle?
     * @return View?
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_signature_change, container, false)

        gestureView = view.findViewById<View>(R.id.signaturePad) as GestureOverlayView

        val clearButton: View = view.findViewById(R.id.signatureClearBtn)
        val doneButton: View = view.findViewById(R.id.signatureDoneBtn)

        clearButton.setOnClickListener(this)
        doneButton.setOnClickListener(this)

        return view
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.signatureClearBtn -> {
                gestureView.cancelClearAnimation()
                gestureView.clear(true)
                (gestureView as ViewGroup).removeAllViews()
            }

            R.id.signatureDoneBtn -> {
                var base64Signature: String? = null

                val gesture = gestureView.gesture
                if (gesture != null) {
                    // Five pixels of padding keep edge strokes from being clipped and keep the
                    // size above zero for a single tap; for example, a 300.4 x 120.9 box gives a
                    // 305 x 125 bitmap.
                    val sigWidth = gesture.boundingBox.width().toInt() + 5
                    val sigHeight = gesture.boundingBox.height().toInt() + 5

                    val sigBitmap = Bitmap.createBitmap(sigWidth, sigHeight, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(sigBitmap)

                    val paint = Paint()
                    paint.isAntiAlias = true
                    paint.isDither = true
                    paint.color = Color.BLACK
                    paint.style = Paint.Style.STROKE
                    paint.strokeJoin = Paint.Join.ROUND
                    paint.strokeCap = Paint.Cap.ROUND

                    val path = gesture.toPath()
                    val bounds = RectF()
                    path.computeBounds(bounds, true)

                    // Takes the smaller of the width and height ratios so the path fits both ways;
                    // for bounds of 300 x 120 in a 305 x 125 bitmap, the ratios are about 1.017
                    // and 1.042, so 1.017 wins.
                    var scale = sigWidth / bounds.width()
                    if (scale > sigHeight / bounds.height()) scale = sigHeight / bounds.height()

                    // Divided by scale because canvas.scale below also scales the stroke, keeping
                    // it near 10 pixels wide in the bitmap.
                    paint.strokeWidth = (10.0f) / scale

                    // Center image in bitmap, scale it to bitmap size
                    path.offset(
                            -bounds.left + ((sigWidth - bounds.width() * scale) / 2),
                            -bounds.top + ((sigHeight - bounds.height() * scale) / 2)
                    )

                    canvas.translate(0F, 0F)
                    canvas.scale(scale, scale)
                    canvas.drawPath(path, paint)

                    val scaledBitmap = resize(sigBitmap, 500)
                    base64Signature = scaledBitmap.toBase64String()
                }

                val returnIntent = Intent()
                // Null only when no gesture was drawn.
                if (base64Signature != null) {
                    returnIntent.putExtra("EXTRA_SIGNATURE_RESULT_KEY", base64Signature)
                    requireActivity().setResult(Activity.RESULT_OK, returnIntent)
                } else {
                    requireActivity().setResult(Activity.RESULT_CANCELED, returnIntent)
                }

                requireActivity().finish()
            }
        }
    }
}
