/*
 * Defines two attribute ID arrays in ascending order; code reading styled attributes passes an
 * array and then reads each value by its index in that array.
 */
package androidx.coordinatorlayout;

public abstract class R$styleable
{
    public static final int[] CoordinatorLayout;
    public static final int[] CoordinatorLayout_Layout;
    
    static {
        final int[] coordinatorLayout = { 2130969382, 2130969955 };
        CoordinatorLayout = coordinatorLayout;
        final int[] coordinatorLayout_Layout = { 16842931, 2130969402, 2130969403, 2130969404, 2130969456, 2130969470, 2130969471 };
        CoordinatorLayout_Layout = coordinatorLayout_Layout;
    }
}
