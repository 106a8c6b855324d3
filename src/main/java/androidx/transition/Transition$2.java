/*
 * Animator listener whose tag picks one of four jobs: keeping a Transition's current-animator list
 * and a running-animator map in step, finishing a window-insets animation, closing a navigation
 * drawer, or showing an overlay drawable on a circular-reveal widget only while an animation runs.
 * The two Object fields hold whatever objects the chosen job needs and are cast back in each
 * branch.
 */
package androidx.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsAnimationCompat$Impl21;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.navigation.NavigationView;

public final class Transition$2 extends AnimatorListenerAdapter {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Object val$runningAnimators;
    public final /* synthetic */ Object this$0;

    /**
     * obj goes into val$runningAnimators and other into this$0, so callers must pass them in the
     * order each branch casts.
     */
    public /* synthetic */ Transition$2(int i, Object obj, Object other) {
        super();
        this.$r8$classId = i;
        this.val$runningAnimators = obj;
        this.this$0 = other;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        switch (this.$r8$classId) {
            // Drops the ended animator from both the running map and the transition's current
            // list, undoing the add made in onAnimationStart.
            case 0:
                ((ArrayMap) this.val$runningAnimators).remove(animator);
                ((Transition) this.this$0).mCurrentAnimators.remove(animator);
                return;
            case 1:
                WindowInsetsAnimationCompat windowInsetsAnimationCompat = (WindowInsetsAnimationCompat) this.val$runningAnimators;
                // Sets the fraction to 1 before the end is dispatched, so listeners see the
                // animation as complete.
                windowInsetsAnimationCompat.mImpl.setFraction(1.0f);
                WindowInsetsAnimationCompat$Impl21.dispatchOnEnd((View) this.this$0, windowInsetsAnimationCompat);
                return;
            case 2:
                DrawerLayout drawerLayout = (DrawerLayout) this.val$runningAnimators;
                // Closes the drawer without animating, then sets the scrim colour to this fixed
                // value.
                drawerLayout.closeDrawer((NavigationView) this.this$0, false);
                drawerLayout.setScrimColor(-1728053248);
                return;
            // Every tag from 3 up clears the overlay drawable, so tag 3 shows it only between
            // start and end.
            default:
                ((CircularRevealWidget) this.val$runningAnimators).setCircularRevealOverlayDrawable(null);
                return;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
        switch (this.$r8$classId) {
            case 0:
                ((Transition) this.this$0).mCurrentAnimators.add(animator);
                return;
            case 3:
                ((CircularRevealWidget) this.val$runningAnimators).setCircularRevealOverlayDrawable((Drawable) this.this$0);
                return;
            default:
                super.onAnimationStart(animator);
                return;
        }
    }

    /**
     * Tag 0 constructor; the transition goes into this$0 and the map into val$runningAnimators.
     */
    public Transition$2(Transition transition, ArrayMap arrayMap) {
        super();
        this.$r8$classId = 0;
        this.this$0 = transition;
        this.val$runningAnimators = arrayMap;
    }
}
