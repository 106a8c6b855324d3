/*
 * Animator listener whose tag, from 0 to 15, fixes the type of the object held in this$0 and what
 * each of the four callbacks does with it. Most tags clear a stored animator or reset state on
 * end, some forward events to another listener, and tags 8 and 11 react to repeats. Any callback
 * without a case for the tag falls back to AnimatorListenerAdapter, whose methods do nothing. A
 * cancelled animator also reports its end, so tag 1, handled in both callbacks, resets the same
 * fields twice.
 */
package androidx.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewOverlay;

import androidx.appcompat.widget.ActionBarOverlayLayout;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat$AnimationCallback;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.BaseMotionStrategy;
import com.google.android.material.loadingindicator.LoadingIndicatorAnimatorDelegate;
import com.google.android.material.motion.MaterialBottomContainerBackHelper;
import com.google.android.material.progressindicator.LinearIndeterminateContiguousAnimatorDelegate;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.slider.BaseSlider;
import com.google.android.material.textfield.DropdownMenuEndIconDelegate;
import com.google.android.material.tooltip.TooltipDrawable;
import com.google.android.material.transformation.ExpandableTransformationBehavior;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Iterator;

public final class Transition$3 extends AnimatorListenerAdapter {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Object this$0;

    /**
     * Takes the target object first and the tag second.
     */
    public /* synthetic */ Transition$3(Object obj, int i) {
        super();
        this.$r8$classId = i;
        this.this$0 = obj;
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
        switch (this.$r8$classId) {
            case 1:
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) this.this$0;
                // Clears the stored animator and the fling flag, so no reference to the stopped
                // animator remains; end does the same.
                actionBarOverlayLayout.mCurrentActionBarTopAnimator = null;
                actionBarOverlayLayout.mAnimatingForFling = false;
                return;
            case 2:
                ((ViewPropertyAnimatorListener) this.this$0).onAnimationCancel();
                return;
            case 7:
                ((BaseMotionStrategy) this.this$0).onAnimationCancel();
                return;
            default:
                super.onAnimationCancel(animator);
                return;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        switch (this.$r8$classId) {
            case 0:
                ((Transition) this.this$0).end();
                animator.removeListener(this);
                return;
            case 1:
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) this.this$0;
                actionBarOverlayLayout.mCurrentActionBarTopAnimator = null;
                actionBarOverlayLayout.mAnimatingForFling = false;
                return;
            case 2:
                ((ViewPropertyAnimatorListener) this.this$0).onAnimationEnd();
                return;
            case 3:
                AnimatedVectorDrawableCompat animatedVectorDrawableCompat = (AnimatedVectorDrawableCompat) this.this$0;
                // Copies the callbacks first so a callback that registers or unregisters during
                // the loop can't disturb the iteration; start does the same.
                ArrayList arrayList = new ArrayList(animatedVectorDrawableCompat.mAnimationCallbacks);
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    ((Animatable2Compat$AnimationCallback) arrayList.get(i)).onAnimationEnd(animatedVectorDrawableCompat);
                }
                return;
            case 4:
                ((HideBottomViewOnScrollBehavior) this.this$0).currentAnimator = null;
                return;
            case 5:
                ((HideViewOnScrollBehavior) this.this$0).currentAnimator = null;
                return;
            case 6:
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) this.this$0;
                // Sets state 5, then requests a layout only while the view reference exists and
                // still yields a view.
                bottomSheetBehavior.setStateInternal(5);
                Reference viewRef = bottomSheetBehavior.viewRef;
                if (viewRef != null && viewRef.get() != null) {
                    ((View) bottomSheetBehavior.viewRef.get()).requestLayout();
                    return;
                }
                return;
            case 7:
                ((BaseMotionStrategy) this.this$0).onAnimationEnd();
                return;
            case 9:
                MaterialBottomContainerBackHelper materialBottomContainerBackHelper = (MaterialBottomContainerBackHelper) this.this$0;
                // Puts the view back at zero translation and resets the back progress to zero.
                materialBottomContainerBackHelper.view.setTranslationY(0.0f);
                materialBottomContainerBackHelper.updateBackProgress(0.0f);
                return;
            case 10:
                View view = (View) this.this$0;
                // A null target is skipped; otherwise the view becomes VISIBLE (0).
                if (view != null) {
                    view.setVisibility(0);
                    return;
                }
                return;
            case 12:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.this$0;
                // Same steps as tag 6, applied to the side sheet.
                sideSheetBehavior.setStateInternal(5);
                Reference sideSheetViewRef = sideSheetBehavior.viewRef;
                if (sideSheetViewRef != null && sideSheetViewRef.get() != null) {
                    ((View) sideSheetBehavior.viewRef.get()).requestLayout();
                    return;
                }
                return;
            case 13:
                // Removes every label tooltip from the content view's overlay; with no content
                // view nothing is removed.
                super.onAnimationEnd(animator);
                BaseSlider baseSlider = (BaseSlider) this.this$0;
                View contentView = com.google.android.material.internal.ViewUtils.getContentView(baseSlider);
                ViewOverlay viewOverlay = contentView == null ? null : contentView.getOverlay();
                if (viewOverlay != null) {
                    Iterator it = baseSlider.labels.iterator();
                    while (it.hasNext()) {
                        viewOverlay.remove((TooltipDrawable) it.next());
                    }
                    return;
                }
                return;
            case 14:
                DropdownMenuEndIconDelegate dropdownMenuEndIconDelegate = (DropdownMenuEndIconDelegate) this.this$0;
                // Refreshes the icon before the fade-in starts, so the new state is in place when
                // it fades in.
                dropdownMenuEndIconDelegate.refreshIconState();
                dropdownMenuEndIconDelegate.fadeInAnim.start();
                return;
            case 15:
                ((ExpandableTransformationBehavior) this.this$0).currentAnimation = null;
                return;
            default:
                super.onAnimationEnd(animator);
                return;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationRepeat(Animator animator) {
        switch (this.$r8$classId) {
            case 8:
                super.onAnimationRepeat(animator);
                LoadingIndicatorAnimatorDelegate loadingIndicatorAnimatorDelegate = (LoadingIndicatorAnimatorDelegate) this.this$0;
                // Pre-increments the target so the spring heads to the new value; from 3 it
                // animates toward 4, and the target grows by one with each repeat.
                loadingIndicatorAnimatorDelegate.springAnimation.animateToFinalPosition(++loadingIndicatorAnimatorDelegate.morphFactorTarget);
                return;
            case 11:
                super.onAnimationRepeat(animator);
                LinearIndeterminateContiguousAnimatorDelegate linearIndeterminateContiguousAnimatorDelegate = (LinearIndeterminateContiguousAnimatorDelegate) this.this$0;
                // Cycles the colour index with wrap-around: with 3 colours it goes 1, 2, 0. An
                // empty colour array would make the modulo throw ArithmeticException.
                linearIndeterminateContiguousAnimatorDelegate.newIndicatorColorIndex = (linearIndeterminateContiguousAnimatorDelegate.newIndicatorColorIndex + 1) % linearIndeterminateContiguousAnimatorDelegate.baseSpec.indicatorColors.length;
                linearIndeterminateContiguousAnimatorDelegate.dirtyColors = true;
                return;
            default:
                super.onAnimationRepeat(animator);
                return;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
        // Tags 2, 3 and 7 forward the start, and tag 7 also passes the animator along.
        switch (this.$r8$classId) {
            case 2:
                ((ViewPropertyAnimatorListener) this.this$0).onAnimationStart();
                return;
            case 3:
                AnimatedVectorDrawableCompat animatedVectorDrawableCompat = (AnimatedVectorDrawableCompat) this.this$0;
                ArrayList arrayList = new ArrayList(animatedVectorDrawableCompat.mAnimationCallbacks);
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    ((Animatable2Compat$AnimationCallback) arrayList.get(i)).onAnimationStart(animatedVectorDrawableCompat);
                }
                return;
            case 7:
                ((BaseMotionStrategy) this.this$0).onAnimationStart(animator);
                return;
            default:
                super.onAnimationStart(animator);
                return;
        }
    }

    /**
     * Fixes the tag to 2 and keeps only the listener; the view argument is not stored.
     */
    public Transition$3(ViewPropertyAnimatorListener viewPropertyAnimatorListener, View view) {
        super();
        this.$r8$classId = 2;
        this.this$0 = viewPropertyAnimatorListener;
    }
}
