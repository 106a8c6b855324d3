/*
 * Defines two ascending attribute ID arrays of seven and fourteen entries; a value's position in
 * its array is the index used to read it from obtained attributes.
 */
package androidx.gridlayout;

public abstract class R$styleable
{
    public static final int[] GridLayout;
    public static final int[] GridLayout_Layout;
    
    static {
        final int[] gridLayout = { 2130968627, 2130968947, 2130968948, 2130969724, 2130969839, 2130969840, 2130970210 };
        GridLayout = gridLayout;
        final int[] gridLayout_Layout = { 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 2130969407, 2130969408, 2130969409, 2130969469, 2130969479, 2130969480, 2130969481 };
        GridLayout_Layout = gridLayout_Layout;
    }
}
