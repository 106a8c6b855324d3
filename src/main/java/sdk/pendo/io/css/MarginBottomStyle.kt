/*
 * Writes any Int unchanged with a px suffix, so 12 gives "margin-bottom: 12px; ".
 */
package sdk.pendo.io.css

class MarginBottomStyle(value: Int) : StyleProperty() {

    override val property: String = "margin-bottom"
    override val value: String = "${value}px"
}
