/*
 * Turns a seeked transition into a spring-driven animation toward the end of the TransitionSet.
 * ensureAnimation builds the spring once, seeds it with the current play time and with a velocity
 * estimated from recent (time, play time) samples in a ring buffer, and registers this controller
 * as its update listener. animateToEnd drives the spring to one past the total duration when the
 * controller is ready; otherwise it only records the request.
 */
package androidx.transition;

import android.view.animation.AnimationUtils;

import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.internal.http.StatusLine;

public final class Transition$SeekController extends TransitionListenerAdapter {
    public final TransitionSet this$0;
    public boolean mIsReady = false;
    /**
     * Starts at -1; ensureAnimation uses it both as the spring's start value and as the newest
     * velocity sample.
     */
    public long mCurrentPlayTime = -1;
    /**
     * Pending request; animateToEnd sets it to 1 when called before the controller is ready.
     */
    public int mOnReady = 0;
    public Runnable mResetToStartState = null;
    public boolean mIsCanceled = false;
    public SpringAnimation mSpringAnimation = null;
    // Ring buffer of 20 (time, play time) samples used to estimate the velocity.
    public final StatusLine mVelocityTracker = new StatusLine(2, '\0');

    /**
     * code is the index of the newest sample, and every time slot starts at Long.MIN_VALUE, which
     * the velocity walk treats as empty.
     */
    public Transition$SeekController(TransitionSet transitionSet) {
        this.this$0 = transitionSet;
        long[] times = new long[20];
        this.mVelocityTracker.protocol = times;
        this.mVelocityTracker.message = new float[20];
        this.mVelocityTracker.code = 0;
        Arrays.fill(times, Long.MIN_VALUE);
    }

    public final void animateToEnd() {
        if (this.mIsReady) {
            ensureAnimation();
            // Target is one past the total duration, matching the upper bound set in
            // ensureAnimation.
            this.mSpringAnimation.animateToFinalPosition(this.this$0.mTotalDuration + 1);
        } else {
            // Not ready yet: records the request as 1 and drops any pending reset runnable.
            this.mOnReady = 1;
            this.mResetToStartState = null;
        }
    }

    public final void ensureAnimation() {
        // Only the first call builds the spring; later calls keep the existing one and its
        // velocity.
        if (this.mSpringAnimation != null) {
            return;
        }
        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
        float playTime = (float) this.mCurrentPlayTime;
        StatusLine tracker = this.mVelocityTracker;
        float[] values = (float[]) tracker.message;
        long[] times = (long[]) tracker.protocol;
        // Advances the index before writing, so code always points at the newest sample; 19 wraps
        // to 0.
        int nextIndex = (tracker.code + 1) % 20;
        tracker.code = nextIndex;
        times[nextIndex] = currentAnimationTimeMillis;
        values[nextIndex] = playTime;
        FloatValueHolder floatValueHolder = new FloatValueHolder();
        floatValueHolder.mValue = 0.0f;
        this.mSpringAnimation = new SpringAnimation(floatValueHolder);
        SpringForce springForce = new SpringForce();
        // A damping ratio of 1 is critical damping, so the spring settles without overshoot;
        // stiffness 200 sets its speed.
        springForce.setDampingRatio(1.0f);
        springForce.setStiffness(200.0f);
        SpringAnimation springAnimation = this.mSpringAnimation;
        springAnimation.mSpring = springForce;
        // Starts from the current play time, replacing the holder's initial 0.
        springAnimation.mValue = (float) this.mCurrentPlayTime;
        springAnimation.mStartValueIsSet = true;
        ArrayList updateListeners = springAnimation.mUpdateListeners;
        // Listeners can only be added while the spring is idle; the contains check keeps this
        // controller from being registered twice.
        if (springAnimation.mRunning) {
            throw new UnsupportedOperationException("Error: Update listeners must be added beforethe animation.");
        }
        if (!updateListeners.contains(this)) {
            updateListeners.add(this);
        }
        SpringAnimation animationWithVelocity = this.mSpringAnimation;
        float velocity = 0.0f;
        int index = tracker.code;
        // Estimates a velocity only if the newest slot holds a sample; otherwise it stays 0.
        if (index != 0 || times[index] != Long.MIN_VALUE) {
            long newestTime = times[index];
            long previousTime = newestTime;
            int sampleCount = 0;
            // Count the recent samples that have no large gap between them.
            while (true) {
                long sampleTime = times[index];
                if (sampleTime == Long.MIN_VALUE) {
                    break;
                }
                float gap = Math.abs(sampleTime - previousTime);
                // Stops at an empty slot, at a sample more than 100 ms older than the newest, or
                // at a gap over 40 ms from the next newer sample; index 0 wraps back to 19.
                if (newestTime - sampleTime > 100 || gap > 40.0f) {
                    break;
                }
                if (index == 0) {
                    index = 20;
                }
                index--;
                sampleCount++;
                if (sampleCount >= 20) {
                    break;
                }
                previousTime = sampleTime;
            }
            // Fewer than two usable samples leave the velocity at 0.
            if (sampleCount >= 2) {
                if (sampleCount == 2) {
                    int last = tracker.code;
                    int previous = last == 0 ? 19 : last - 1;
                    // Two samples use a plain slope in play time per second: 100 to 116 over 16 ms
                    // is 1 per ms, times 1000 gives 1000. Equal times leave the velocity at 0.
                    float duration = (float) (times[last] - times[previous]);
                    if (duration != 0.0f) {
                        velocity = (values[last] - values[previous]) / duration * 1000.0f;
                    }
                } else {
                    int last = tracker.code;
                    // start is the oldest counted sample and end the slot after the newest, both
                    // wrapped into 0 to 19; with code 1 and 3 samples, start is 19 and end is 2.
                    int start = (((last - sampleCount) + 1) + 20) % 20;
                    int end = ((last + 1) + 20) % 20;
                    long lastTime = times[start];
                    float lastValue = values[start];
                    int firstStep = start + 1;
                    int i = firstStep % 20;
                    float work = 0.0f;
                    while (i != end) {
                        long time = times[i];
                        long delta = time - lastTime;
                        if (delta != 0) {
                            float value = values[i];
                            // The velocity implied by the work so far, sign(work)·sqrt(2|work|),
                            // is compared with each segment's velocity to add energy-like work,
                            // and the first segment's share is halved. Samples with equal times
                            // are skipped without moving the last value.
                            float previousVelocity = (float) (Math.signum(work) * Math.sqrt(Math.abs(work) * 2.0f));
                            float currentVelocity = (value - lastValue) / ((float) delta);
                            float newWork = Math.abs(currentVelocity) * (currentVelocity - previousVelocity) + work;
                            if (i == firstStep) {
                                newWork *= 0.5f;
                            }
                            work = newWork;
                            lastValue = value;
                            lastTime = time;
                        }
                        i = (i + 1) % 20;
                    }
                    // Converts the work back to a velocity and scales it from per ms to per
                    // second; for play times 0, 10, 20 at 0, 10, 20 ms the work is 0.5 after each
                    // step, giving sqrt(1) × 1000 = 1000.
                    velocity = (float) (Math.signum(work) * Math.sqrt(Math.abs(work) * 2.0f));
                    velocity *= 1000.0f;
                }
            }
        }
        animationWithVelocity.mVelocity = velocity;
        SpringAnimation configuredAnimation = this.mSpringAnimation;
        // Bounds the spring one unit past each end, -1 to total duration + 1, so the target used
        // by animateToEnd lies inside the range; the minimum visible change of 4 sets how fine a
        // change the spring tracks.
        configuredAnimation.mMaxValue = this.this$0.mTotalDuration + 1;
        configuredAnimation.mMinValue = -1.0f;
        configuredAnimation.mMinVisibleChange = 4.0f;
        // Registers an end listener that calls back into this controller.
        Transition$SeekController$$ExternalSyntheticLambda0 endListener = new Transition$SeekController$$ExternalSyntheticLambda0(this);
        ArrayList endListeners = configuredAnimation.mEndListeners;
        if (endListeners.contains(endListener)) {
            return;
        }
        endListeners.add(endListener);
    }

    @Override // androidx.transition.TransitionListenerAdapter
    public final void onTransitionCancel(Transition transition) {
        this.mIsCanceled = true;
    }
}
