/*
 * Reads the app's display metrics and writes a "display" object holding pixel width, pixel height,
 * density in dpi and an estimated diagonal size in inches into the JSON passed to collect. collect
 * only forwards its argument to addDisplayInfo, which changes that object in place.
 */
package sdk.pendo.io.displayinfo

import java.util.Locale
import kotlin.math.sqrt
import org.json.JSONObject
import sdk.pendo.io.PendoInternal
import sdk.pendo.io.utils.JsonUtils
import sdk.pendo.io.collectors.InfoCollectorBase

class DisplayInfoCollector: InfoCollectorBase() {

    private fun addDisplayInfo(info: JSONObject) {
        val displayMetrics = PendoInternal.getContext().resources.displayMetrics
        val height = displayMetrics.heightPixels
        val width = displayMetrics.widthPixels
        val density = displayMetrics.densityDpi

        // Dividing pixels by dpi gives inches per side, so 1080 px at 480 dpi is 2.25 in; the
        // diagonal then follows from Pythagoras over both sides.
        val wi: Double = (width / density.toDouble())
        val hi: Double = (height / density.toDouble())
        val x: Double = Math.pow(wi, 2.0)
        val y: Double = Math.pow(hi, 2.0)
        val screenInches: Double = sqrt(x + y)

        val displayInfo = JSONObject()
        JsonUtils.put(displayInfo, "width", width)
        JsonUtils.put(displayInfo, "height", height)
        JsonUtils.put(displayInfo, "density", density)
        JsonUtils.put(displayInfo, "size", String.format(Locale.US, "%.2f", screenInches).toDouble())

        JsonUtils.put(info, "display", displayInfo)
    }

    override fun collect(json: JSONObject) {
        addDisplayInfo(json)
    }
}
