/*
 * Turns any view into a mask node. A view whose runtime class has the simple name View becomes a
 * plain div. Any other class becomes a light grey box: a text node naming the class when
 * FrameworkDetector allows text nodes, and a div otherwise.
 */
package sdk.pendo.io.mapping

import android.graphics.Color
import android.view.Gravity
import android.view.View
import sdk.pendo.io.builder.MaskBuilder
import sdk.pendo.io.config.FrameworkDetector
import sdk.pendo.io.config.PrivacyMode
import sdk.pendo.io.css.DivElement
import sdk.pendo.io.css.MaskNode
import sdk.pendo.io.css.TextNode
import sdk.pendo.io.imaging.ViewBounds

internal class GenericViewMapper<T : View> :
    ViewMapper<T> {

    override fun map(id: Int, view: T, zIndex: Int, privacyMode: PrivacyMode): MaskNode {
        val rect = ViewBounds.boundsOf(view)

        // The match is on the exact simple name, so subclasses of View take the placeholder path
        // below.
        if (view::class.java.simpleName == "View") {
            return MaskBuilder.buildDivNode(id + 1, zIndex, rect, view)
        }

        // unknown views are drawn as a grey placeholder, labelled with the class name when text is supported
        val node = if (FrameworkDetector.supportsTextNodes()) {
            TextNode(id + 1, zIndex, view::class.java.simpleName).apply {
                setText(view::class.java.simpleName)
                // Caps the label height at 40: a 25-tall view gives 25, and a 120-tall view gives
                // 40.
                setMaxHeight(minOf(40, view.height))
                setTextGravity(Gravity.CENTER)
            }
        } else {
            DivElement(id + 1, zIndex, view::class.java.simpleName)
        }
        node.apply {
            setBounds(rect)
            setBackgroundColor(Color.LTGRAY)
        }
        return node
    }
}
