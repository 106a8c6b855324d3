/*
 * Represents a div container node that collects child nodes and serializes them into a JSON array.
 * Its style always adds flex display and hidden overflow after whatever the inherited node style
 * contains.
 */
package sdk.pendo.io.css

import org.json.JSONArray

open class DivElement(id: Int, zIndex: Int, elementName: String) : MaskNode(id, zIndex, elementName, "div") {

    /**
     * The list is created on the first addChild, so a div with no children allocates no list.
     */
    private var children: MutableList<MaskNode>? = null

    private val displayStyle = DisplayStyle(DisplayStyle.DisplayValue.FLEX)
    private val overflowStyle = OverflowStyle(OverflowStyle.OverflowValue.HIDDEN)

    fun addChild(child: MaskNode) {
        if (children == null) children = mutableListOf()
        children?.add(child)
    }

    override fun toJsonArray(): JSONArray {
        val jsonArray = JSONArray()
        // Children are serialized in insertion order; if none were added the array is empty.
        children?.forEach { child ->
            jsonArray.put(child.toJson())
        }
        return jsonArray
    }

    override fun buildStyle(): StringBuilder {
        return StringBuilder().apply {
            // The inherited style comes first, so the display and overflow declarations follow it
            // in the string.
            append(super.buildStyle())
            append(displayStyle.toCss())
            append(overflowStyle.toCss())
        }
    }
}
