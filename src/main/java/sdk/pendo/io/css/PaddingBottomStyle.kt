/*
 * Writes any Int unchanged with a px suffix, so 6 gives "padding-bottom: 6px; ".
 */
package sdk.pendo.io.css

class PaddingBottomStyle(value: Int) : StyleProperty() {

    override val property: String = "padding-bottom"
    override val value: String = "${value}px"
}
