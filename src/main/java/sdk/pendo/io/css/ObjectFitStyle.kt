/*
 * Models the object-fit declaration, which controls how an image fills its box; each constant
 * supplies its exact CSS keyword.
 */
package sdk.pendo.io.css

class ObjectFitStyle(value: ObjectFitValue) : StyleProperty() {

    enum class ObjectFitValue(val css: String) {
        CONTAIN("contain"),
        COVER("cover"),
        FILL("fill"),
        SCALE_DOWN("scale-down")
    }

    override val property: String = "object-fit"
    override val value: String = value.css
}
