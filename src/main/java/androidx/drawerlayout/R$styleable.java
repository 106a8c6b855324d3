/*
 * Holds one attribute ID array with a single entry, read by index.
 */
package androidx.drawerlayout;

public abstract class R$styleable
{
    public static final int[] DrawerLayout;
    
    static {
        final int[] drawerLayout = { 2130969094 };
        DrawerLayout = drawerLayout;
    }
}
