/*
 * Serializes a bitmap as an img node. Its src is a base64 WebP data URI, a relative position
 * declaration is added to the caller's accumulated style, and the result is stored under
 * attributes.style.
 */
package sdk.pendo.io.css

import android.graphics.Bitmap
import org.json.JSONArray
import org.json.JSONObject
import sdk.pendo.io.imaging.BitmapUtils

class BitmapImageElement(id: Int, zIndex: Int, imageBitmap: Bitmap, elementName: String) :
    TextNode(id, zIndex, elementName, "img") {

    private val bitmap = imageBitmap

    /**
     * If BitmapUtils.toBase64 returns null, the src attribute is left out but the style is still
     * written.
     */
    override fun writeJson(jsonObj: JSONObject, styleContent: StringBuilder) {
        val attributes = JSONObject()
        BitmapUtils.toBase64(bitmap)?.let { base64 ->
            attributes.put("src", "data:image/webp;base64,$base64")
        }
        // Uses the lowercased name of the enum constant, giving "position: relative;" without the
        // trailing space that toCss would add.
        styleContent.append(
            "position: ${
                PositionStyle.PositionValue.RELATIVE.name.lowercase()
            };"
        )
        jsonObj.put("attributes", attributes.put("style", styleContent.toString()))
    }

    /**
     * Image nodes return an empty array because they hold no children.
     */
    override fun toJsonArray(): JSONArray {
        return JSONArray()
    }
}
