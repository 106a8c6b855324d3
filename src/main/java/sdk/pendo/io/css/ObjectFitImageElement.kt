/*
 * Serializes a bitmap as an img node with a base64 WebP data URI source and an optional object-fit
 * declaration that defaults to contain. setObjectFit only affects output if it is called before
 * writeJson, and passing null drops the declaration.
 */
package sdk.pendo.io.css

import android.graphics.Bitmap
import org.json.JSONArray
import org.json.JSONObject
import sdk.pendo.io.imaging.BitmapUtils

class ObjectFitImageElement(id: Int, zIndex: Int, imageBitmap: Bitmap, elementName: String) :
    MaskNode(id, zIndex, elementName, "img") {

    private val bitmap = imageBitmap
    private var objectFit: ObjectFitStyle? = ObjectFitStyle(ObjectFitStyle.ObjectFitValue.CONTAIN)

    override fun writeJson(jsonObj: JSONObject, styleContent: StringBuilder) {
        val attributes = JSONObject()
        BitmapUtils.toBase64(bitmap)?.let { base64 ->
            attributes.put("src", "data:image/webp;base64,$base64")
            // The object-fit rule is appended only when encoding succeeds, so a bitmap that cannot
            // be encoded produces a style without it.
            objectFit?.let { styleContent.append(it.toCss()) }
        }
        jsonObj.put("attributes", attributes.put("style", styleContent.toString()))
    }

    fun setObjectFit(objectFit: ObjectFitStyle?) {
        this.objectFit = objectFit
    }

    /**
     * Image nodes return an empty array because they hold no children.
     */
    override fun toJsonArray(): JSONArray {
        return JSONArray()
    }
}
