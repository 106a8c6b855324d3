/*
 * Writes any Int unchanged with a px suffix, so 6 gives "padding-inline-start: 6px; ".
 */
package sdk.pendo.io.css

class PaddingInlineStartStyle(value: Int) : StyleProperty() {

    override val property: String = "padding-inline-start"
    override val value: String = "${value}px"
}
