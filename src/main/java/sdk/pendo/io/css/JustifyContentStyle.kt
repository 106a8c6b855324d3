/*
 * Models the justify-content declaration. Constants emit their css strings unchanged, so
 * FLEX_START writes "left" and FLEX_END writes "right", not their constant names.
 */
package sdk.pendo.io.css

class JustifyContentStyle(value: JustifyContentValue) : StyleProperty() {

    enum class JustifyContentValue(val css: String) {
        FLEX_START("left"),
        CENTER("center"),
        FLEX_END("right"),
        SPACE_BETWEEN("space-between"),
        SPACE_AROUND("space-around"),
        SPACE_EVENLY("space-evenly")
    }

    override val property: String = "justify-content"
    override val value: String = value.css
}
