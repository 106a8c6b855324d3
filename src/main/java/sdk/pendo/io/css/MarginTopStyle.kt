/*
 * Writes any Int unchanged with a px suffix, so 8 gives "margin-top: 8px; ".
 */
package sdk.pendo.io.css

class MarginTopStyle(value: Int) : StyleProperty() {

    override val property: String = "margin-top"
    override val value: String = "${value}px"
}
