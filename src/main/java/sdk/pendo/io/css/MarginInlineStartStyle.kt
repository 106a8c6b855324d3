/*
 * Writes any Int unchanged with a px suffix, so 4 gives "margin-inline-start: 4px; ".
 */
package sdk.pendo.io.css

class MarginInlineStartStyle(value: Int) : StyleProperty() {

    override val property: String = "margin-inline-start"
    override val value: String = "${value}px"
}
