/*
 * Mirrors a SeekBar as a vertically centred div holding a snapshot of the track, then the thumb
 * placed absolutely at the horizontal point that matches the current progress. Both children take
 * their bitmap sizes and the view's padding. The div is id + 1 and the track id + 2; the thumb is
 * id + 3, or id + 2 when no track bitmap was made. A missing thumb, or one that cannot become a
 * bitmap, returns the div with only the track.
 */
package sdk.pendo.io.mapping

import android.graphics.Rect
import android.view.Gravity
import android.widget.SeekBar
import sdk.pendo.io.builder.MaskBuilder
import sdk.pendo.io.config.PrivacyMode
import sdk.pendo.io.css.HeightStyle
import sdk.pendo.io.css.MaskNode
import sdk.pendo.io.css.ObjectFitStyle
import sdk.pendo.io.css.PositionStyle
import sdk.pendo.io.css.WidthConstraint
import sdk.pendo.io.imaging.DrawableBitmaps
import sdk.pendo.io.imaging.ViewBounds

internal class SeekBarMapper : ViewMapper<SeekBar> {
    override fun map(id: Int, view: SeekBar, zIndex: Int, privacyMode: PrivacyMode): MaskNode {
        val bounds = ViewBounds.boundsOf(view)
        val rateNodeId = id + 1
        val root = MaskBuilder.buildDivNode(rateNodeId, zIndex, Rect(bounds), view).apply {
            setVerticalAlignment(Gravity.CENTER_VERTICAL)
        }

        val progressDrawable = view.progressDrawable
        val backgroundBitmap = DrawableBitmaps.toBitmap(progressDrawable.current)
        backgroundBitmap?.let {
            root.addChild(
                MaskBuilder.buildBitmapNode(
                    id = id + 2,
                    zIndex = zIndex,
                    bounds = null,
                    bitmap = it,
                    tag = "SeekbarTrack",
                ).apply {
                    setWidth(WidthConstraint(it.width, WidthConstraint.WidthUnit.LENGTH))
                    setHeight(HeightStyle(it.height, HeightStyle.HeightUnit.LENGTH))
                    setObjectFit(ObjectFitStyle(ObjectFitStyle.ObjectFitValue.COVER))

                    setPadding(
                        paddingStart = view.paddingStart,
                        paddingTop = view.paddingTop,
                        paddingEnd = view.paddingEnd,
                        paddingBottom = view.paddingBottom
                    )
                })
        }

        val drawable = view.thumb ?: return root
        val thumbDrawable =
            DrawableBitmaps.toBitmap(drawable.current) ?: return root
        root.addChild(
            MaskBuilder.buildBitmapNode(
                id = if (backgroundBitmap != null) id + 3 else id + 2,
                zIndex = zIndex,
                bounds = null,
                bitmap = thumbDrawable,
                tag = "SeekbarThumb",
            ).apply {
                setWidth(WidthConstraint(thumbDrawable.width, WidthConstraint.WidthUnit.LENGTH))
                setHeight(HeightStyle(thumbDrawable.height, HeightStyle.HeightUnit.LENGTH))
                setObjectFit(ObjectFitStyle(ObjectFitStyle.ObjectFitValue.COVER))

                setPadding(
                    paddingStart = view.paddingStart,
                    paddingTop = view.paddingTop,
                    paddingEnd = view.paddingEnd,
                    paddingBottom = view.paddingBottom
                )

                // The offset needs the track width, so without a track bitmap it is 0.
                val thumbOffset = computeThumbOffset(view, backgroundBitmap?.width, thumbDrawable.width)
                setLeft(thumbOffset)
                setPosition(PositionStyle(PositionStyle.PositionValue.ABSOLUTE))
            })

        return root
    }

    /**
     * Centres the thumb on the progress point along the track bitmap: progress 30 of max 100 on a
     * 200-wide track with a 20-wide thumb gives 200 × 0.3 − 10 = 50. If computing the rate throws,
     * the rate is 1.0, which places the thumb at the end of the track.
     */
    private fun computeThumbOffset(view: SeekBar, trackWidth: Int?, thumbWidth: Int): Int {
        val progressRate = try {
            view.progress.toFloat() / view.max
        } catch (_: Exception) {
            1.0f
        }
        val trackW = trackWidth ?: return 0
        // Half the thumb width is subtracted, so at progress 0 a 20-wide thumb gets offset −10 and
        // starts before the track.
        return (trackW * progressRate).toInt() - (thumbWidth / 2)
    }
}
