/*
 * Models the CSS position declaration. Each constant's css string equals its lowercased name,
 * which is the form BitmapImageElement writes.
 */
package sdk.pendo.io.css

class PositionStyle(value: PositionValue) : StyleProperty() {

    enum class PositionValue(val css: String) {
        ABSOLUTE("absolute"),
        RELATIVE("relative"),
        FIXED("fixed"),
        STICKY("sticky")
    }

    override val property: String = "position"
    override val value: String = value.css

}
