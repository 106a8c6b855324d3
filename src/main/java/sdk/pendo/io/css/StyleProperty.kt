/*
 * Base type for the declaration classes; toCss joins property and value as "property: value; ",
 * for example "margin-top: 8px; ".
 */
package sdk.pendo.io.css

/**
 * Because the class is sealed, every subclass must be declared in this package and module.
 */
sealed class StyleProperty {
    abstract val property: String
    abstract val value: String

    fun toCss(): String = "$property: $value; "
}
