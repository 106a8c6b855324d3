/*
 * Writes any Int unchanged with a px suffix, so 4 gives "margin-inline-end: 4px; ".
 */
package sdk.pendo.io.css

class MarginInlineEndStyle(value: Int) : StyleProperty() {

    override val property: String = "margin-inline-end"
    override val value: String = "${value}px"
}
