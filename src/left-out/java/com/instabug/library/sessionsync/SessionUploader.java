/*
 * Sends one SessionsBatchDTO over the network: the DTO is serialized to JSON, wrapped in a
 * Request, and passed to the injected NetworkClient.
 */
package com.instabug.library.sessionsync;

import androidx.annotation.NonNull;

import com.instabug.library.model.session.SessionMapper;
import com.instabug.library.model.session.SessionsBatchDTO;
import com.instabug.library.network.NetworkClient;
import com.instabug.library.network.Request;
import com.instabug.library.sync.base.RemoteDataSource;
import com.instabug.library.util.SchedulerProvider;

public class SessionUploader extends RemoteDataSource<SessionsBatchDTO, Void> {

    private final NetworkClient networkClient;
    private final SchedulerProvider scheduler;

    public SessionUploader(@NonNull NetworkClient networkClient,
                           @NonNull SchedulerProvider scheduler) {
        this.networkClient = networkClient;
        this.scheduler = scheduler;
    }

    public io.reactivex.a upload(@NonNull SessionsBatchDTO sessionDto) {
        String payload = SessionMapper.toJson(sessionDto);
        Request request = SessionMapper.toRequest(payload);
        // The request result is passed through U with 3 and the scheduler from the injected
        // SchedulerProvider, then through G; the scheduler field is used only here.
        return networkClient
                .doRequest(request)
                .U(3, scheduler.getScheduler())
                .G();
    }
}
