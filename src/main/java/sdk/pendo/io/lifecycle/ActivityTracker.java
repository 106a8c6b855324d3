/*
 * Keeps an ordered list of live activities and a lifecycle event stream, shared through one lazily
 * created instance. Callers push and pop activities; the newest entry is the current activity, and
 * a pop that empties the list keeps the removed activity as the top activity. Lifecycle events
 * enter through emitLifecycle and are exposed raw or per event type, with resume, pause and
 * destroy streams handed to a disposables holder.
 */
package sdk.pendo.io.lifecycle;

import android.annotation.SuppressLint;
import android.app.Activity;

import coil.size.ViewSizeResolver$_CC;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import sdk.pendo.io.common.ActivityHolder;
import sdk.pendo.io.common.LifecycleResult;
import sdk.pendo.io.core.Observable;
import sdk.pendo.io.events.LifecycleBinder;
import sdk.pendo.io.events.LifecycleEvent;
import sdk.pendo.io.filters.EventFilter;
import sdk.pendo.io.logging.PendoLogger;
import sdk.pendo.io.observers.LifecycleDisposables;
import sdk.pendo.io.subjects.BehaviorSubject;

public final class ActivityTracker {

    private static volatile ActivityTracker instance;
    private final BehaviorSubject<Boolean> initialized;
    private final BehaviorSubject<LifecycleEvent> lifecycleSubject;
    private final BehaviorSubject<ArrayList<Activity>> activitiesSubject;
    // Holds the last activity removed when the activity list became empty.
    private final BehaviorSubject<ActivityHolder<Activity>> topActivitySubject;
    /**
     * Set by skipNextChange and consumed by whichever push or pop runs next, since both share this
     * flag.
     */
    private final AtomicBoolean ignoreNextChange;
    private final LifecycleDisposables disposables;

    @SuppressLint("CheckResult")
    private ActivityTracker() {
        initialized = BehaviorSubject.createDefault(false);
        lifecycleSubject = BehaviorSubject.create();
        activitiesSubject = BehaviorSubject.createDefault(new ArrayList<>());
        topActivitySubject = BehaviorSubject.createDefault(new ActivityHolder<>(null));
        ignoreNextChange = new AtomicBoolean(false);
        // lifecycleSubject must already be assigned here, because all three streams passed in are
        // built from it.
        disposables = new LifecycleDisposables(resumeLifecycle(), pauseLifecycle(), destroyLifecycle());

        // Marks the tracker as initialized once a create event arrives.
        onCreateEvents()
                .a(lifecycleResult -> markInitialized(lifecycleResult), ActivityTracker::logCreateError);
    }

    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }

        return instance;
    }

    public synchronized void pushActivity(Activity activity) {
        // getAndSet reads and clears the flag in one step, so exactly one change after
        // skipNextChange is skipped.
        if (!ignoreNextChange.getAndSet(false)) {
            final ArrayList<Activity> activities = activitiesSubject.getValue();
            activities.add(activity);
            activitiesSubject.onNext(activities);
        }
    }

    public synchronized void popActivity(Activity activity) {
        if (!ignoreNextChange.getAndSet(false)) {
            final ArrayList<Activity> activities = activitiesSubject.getValue();
            // Removing an activity that is not listed changes nothing, yet if the list is then
            // empty that activity still becomes the top one.
            activities.remove(activity);
            if (activities.isEmpty()) {
                // Example: with [A, B], popping B leaves [A] and top untouched; popping A then
                // empties the list and stores A as top.
                topActivitySubject.onNext(new ActivityHolder<>(activity));
            }
            activitiesSubject.onNext(activities);
        }
    }

    /**
     * Clears the top activity holder if it holds the activity with the given class name.
     */
    public synchronized void clearTopIfMatches(String activityClassName) {
        ActivityHolder<Activity> holder = topActivitySubject.getValue();
        // The isEmpty check keeps get() from being called on a holder built from null.
        if (!holder.isEmpty() && holder.get().getLocalClassName().equals(activityClassName)) {
            topActivitySubject.onNext(new ActivityHolder<>(null));
        }
    }

    public List<Activity> getActivities() {
        return activitiesSubject.getValue();
    }

    public synchronized Activity getCurrentActivity() {
        List<Activity> activities = activitiesSubject.getValue();
        // Example: with three activities this returns index 2, the latest pushed; an empty list
        // gives null.
        if (activities.size() - 1 >= 0) {
            return activities.get(activities.size() - 1);
        }

        return null;
    }

    public synchronized Activity getTopActivity() {
        // At start and after clearTopIfMatches, the holder read here was built from null.
        return topActivitySubject.getValue().get();
    }

    public String getCurrentActivityName() {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return null;
        }

        return activity.getLocalClassName();
    }

    public Observable<LifecycleEvent> getLifecycleObservable() {
        return lifecycleSubject;
    }

    public Observable<LifecycleEvent> destroyLifecycle() {
        // Each of the destroy, pause and resume streams passes the shared subject through an
        // EventFilter for one event type.
        return getLifecycleObservable().a(new EventFilter(LifecycleEvent.DESTROY));
    }

    public Observable<LifecycleEvent> pauseLifecycle() {
        return getLifecycleObservable().a(new EventFilter(LifecycleEvent.PAUSE));
    }

    public Observable<LifecycleEvent> resumeLifecycle() {
        return getLifecycleObservable().a(new EventFilter(LifecycleEvent.RESUME));
    }

    public Observable<LifecycleResult> onCreateEvents() {
        return getLifecycleObservable()
                .a(new EventFilter(LifecycleEvent.CREATE))
                .map(ActivityTracker::newEmptyResult);
    }

    public Observable<Activity> observeActivity(LifecycleEvent event) {
        return activitiesSubject
                .a((List<Activity> activities) -> activities != null && !activities.isEmpty())
                .map(activities -> (Activity) ViewSizeResolver$_CC.m(1, activities))
                .a(LifecycleBinder.bindUntilEvent(lifecycleSubject, event));
    }

    public void emitLifecycle(LifecycleEvent event) {
        lifecycleSubject.onNext(event);
    }

    // The next push or pop of an activity is ignored.
    public synchronized void skipNextChange() {
        ignoreNextChange.set(true);
    }

    public void dispose() {
        disposables.dispose();
    }

    private void markInitialized(LifecycleResult result) {
        // The result argument is unused; any create event sets the flag to true, and nothing shown
        // sets it back.
        initialized.onNext(true);
    }

    private static LifecycleResult newEmptyResult(LifecycleEvent lifecycleEvent) {
        return new LifecycleResult();
    }

    private static void logCreateError(Throwable error) {
        PendoLogger.w(error, "First Activity on create observable error");
    }
}
