package com.solnonia.vtlib.rxjava;

import io.reactivex.rxjava3.core.Scheduler;

/**
 * The RxJava schedulers the presenters run their work on.
 */
public interface SchedulerProvider {
    Scheduler io();

    Scheduler ui();
}
