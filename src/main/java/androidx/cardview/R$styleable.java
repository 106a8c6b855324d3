/*
 * Holds a single attribute ID array, kept in ascending order, that styled-attribute lookups index
 * by position.
 */
package androidx.cardview;

public abstract class R$styleable
{
    public static final int[] CardView;
    
    static {
        final int[] cardView = { 16843071, 16843072, 2130968781, 2130968782, 2130968783, 2130968785, 2130968786, 2130968787, 2130968984, 2130968985, 2130968987, 2130968988, 2130968990 };
        CardView = cardView;
    }
}
