/*
 * Holds one twelve-entry attribute ID array, ascending, whose positions serve as indices into
 * obtained styled attributes.
 */
package androidx.recyclerview;

public abstract class R$styleable
{
    public static final int[] RecyclerView;
    
    static {
        final int[] recyclerView = { 16842948, 16842987, 16842993, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969400, 2130969834, 2130969919, 2130969935 };
        RecyclerView = recyclerView;
    }
}
