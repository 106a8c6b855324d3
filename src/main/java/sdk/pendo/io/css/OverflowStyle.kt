/*
 * Models the CSS overflow declaration. DivElement uses HIDDEN, and each constant's css keyword is
 * emitted unchanged.
 */
package sdk.pendo.io.css

class OverflowStyle(value: OverflowValue) : StyleProperty() {

    enum class OverflowValue(val css: String) {
        VISIBLE("visible"),
        HIDDEN("hidden"),
        SCROLL("scroll"),
        AUTO("auto")
    }

    override val property: String = "overflow"
    override val value: String = value.css
}
