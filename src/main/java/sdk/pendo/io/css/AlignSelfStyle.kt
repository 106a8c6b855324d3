/*
 * Describes the per-item CSS align-self declaration; each enum constant carries the exact keyword
 * written into the style string.
 */
package sdk.pendo.io.css

class AlignSelfStyle(value: AlignSelfValue) : StyleProperty() {

    enum class AlignSelfValue(val css: String) {
        FLEX_START("flex-start"),
        CENTER("center"),
        FLEX_END("flex-end")
    }

    override val property: String = "align-self"
    override val value: String = value.css
}
