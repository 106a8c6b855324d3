/*
 * Writes any Int unchanged with a px suffix, so 6 gives "padding-top: 6px; ".
 */
package sdk.pendo.io.css

class PaddingTopStyle(value: Int) : StyleProperty() {

    override val property: String = "padding-top"
    override val value: String = "${value}px"
}
