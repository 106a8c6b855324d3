/*
 * Describes the CSS align-items declaration for a flex container; each of the three enum constants
 * supplies the exact keyword it emits.
 */
package sdk.pendo.io.css

class AlignItemsStyle(value: AlignItemsValue) : StyleProperty() {

    enum class AlignItemsValue(val css: String) {
        FLEX_START("flex-start"),
        CENTER("center"),
        FLEX_END("flex-end")
    }

    override val property: String = "align-items"
    override val value: String = value.css
}
