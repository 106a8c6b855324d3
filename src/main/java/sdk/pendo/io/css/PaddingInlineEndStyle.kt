/*
 * Writes any Int unchanged with a px suffix, so 6 gives "padding-inline-end: 6px; ".
 */
package sdk.pendo.io.css

class PaddingInlineEndStyle(value: Int) : StyleProperty() {

    override val property: String = "padding-inline-end"
    override val value: String = "${value}px"
}
