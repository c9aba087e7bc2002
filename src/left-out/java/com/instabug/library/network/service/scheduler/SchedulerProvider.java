/*
 * Returns the scheduler from io.reactivex.b0.a.c() through an instance method that a subclass can
 * override.
 */
package com.instabug.library.network.service.scheduler;

import io.reactivex.r;

public class SchedulerProvider {
    public r getScheduler() {
        return io.reactivex.b0.a.c();
    }
}
