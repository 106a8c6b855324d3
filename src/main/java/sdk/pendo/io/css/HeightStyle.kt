/*
 * Builds the CSS height declaration from an optional number and a unit. AUTO ignores the number,
 * so (50, LENGTH) gives "50px" and (50, AUTO) gives "auto".
 */
package sdk.pendo.io.css

class HeightStyle(height: Int?, value: HeightUnit) : StyleProperty() {

    enum class HeightUnit(val css: String) {
        LENGTH("px"),
        AUTO("auto"),
        PERCENT("%")
    }

    override val property: String = "height"

    override val value: String = if (height != null && value != HeightUnit.AUTO) {
        "${height}${value.css}"
    } else {
        value.css
    }
}
