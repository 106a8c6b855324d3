/*
 * Models the CSS display declaration; the chosen constant's css keyword becomes the value, so NONE
 * yields "display: none; ".
 */
package sdk.pendo.io.css

class DisplayStyle(value: DisplayValue) : StyleProperty() {

    enum class DisplayValue(val css: String) {
        FLEX("flex"),
        BLOCK("block"),
        INLINE("inline"),
        NONE("none")
    }

    override val property: String = "display"
    override val value: String = value.css
}
