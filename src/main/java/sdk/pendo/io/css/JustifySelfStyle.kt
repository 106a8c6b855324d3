/*
 * Models the justify-self declaration for a single item by writing the selected constant's css
 * keyword, so CENTER gives "justify-self: center; ".
 */
package sdk.pendo.io.css

class JustifySelfStyle(value: JustifySelfValue) : StyleProperty() {

    enum class JustifySelfValue(val css: String) {
        START("start"),
        LEFT("left"),
        CENTER("center"),
        END("end"),
        RIGTH("right")
    }

    override val property: String = "justify-self"
    override val value: String = value.css
}
