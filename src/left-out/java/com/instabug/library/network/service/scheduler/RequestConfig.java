/*
 * Holds, without change after construction, the RequestManager, the SchedulerProvider and the
 * optional Request.Callbacks for a request. Because the constructor is protected, only subclasses
 * or classes in this package can create one.
 */
package com.instabug.library.network.service.scheduler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.instabug.library.network.Request;
import com.instabug.library.network.RequestManager;

public class RequestConfig {

    @NonNull
    private final RequestManager manager;
    @NonNull
    private final SchedulerProvider schedulerProvider;
    /**
     * May be null, so callers of getCallbacks must check for null before reporting results.
     */
    @Nullable
    private final Request.Callbacks callbacks;

    protected RequestConfig(
            @NonNull RequestManager manager,
            @NonNull SchedulerProvider schedulerProvider,
            @Nullable Request.Callbacks callbacks
    ) {
        this.manager = manager;
        this.schedulerProvider = schedulerProvider;
        this.callbacks = callbacks;
    }

    @Nullable
    public Request.Callbacks getCallbacks() {
        return callbacks;
    }

    @NonNull
    public RequestManager getManager() {
        return manager;
    }

    @NonNull
    public SchedulerProvider getSchedulerProvider() {
        return schedulerProvider;
    }
}
