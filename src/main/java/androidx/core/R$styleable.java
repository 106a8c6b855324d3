/*
 * Builds six attribute ID arrays in a static initializer, each sorted ascending so
 * styled-attribute lookups can match them. Several arrays share IDs: both color-item arrays
 * contain 16843173, and the provider-fallback array reuses IDs from the family and font arrays, so
 * changing one ID means checking every array that lists it.
 */
package androidx.core;

public abstract class R$styleable
{
    public static final int[] ColorStateListItem;
    public static final int[] FontFamily;
    public static final int[] FontFamilyFont;
    public static final int[] FontFamilyProviderFallback;
    public static final int[] GradientColor;
    public static final int[] GradientColorItem;
    
    static {
        final int[] colorStateListItem = { 16843173, 16843551, 16844359, 2130968632, 2130969383 };
        ColorStateListItem = colorStateListItem;
        final int[] fontFamily = { 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246 };
        FontFamily = fontFamily;
        final int[] fontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969237, 2130969247, 2130969248, 2130969249, 2130970198 };
        FontFamilyFont = fontFamilyFont;
        // Holds only three IDs, all taken from the two arrays above rather than new ones.
        final int[] fontFamilyProviderFallback = { 2130969245, 2130969246, 2130969248 };
        FontFamilyProviderFallback = fontFamilyProviderFallback;
        final int[] gradientColor = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
        GradientColor = gradientColor;
        final int[] gradientColorItem = { 16843173, 16844052 };
        GradientColorItem = gradientColorItem;
    }
}
