/*
 * Turns a list of sessions into upload batches: ListUtils.split cuts the list into chunks by
 * batchSize, and each chunk becomes one SessionsBatchDTO whose form depends on how many sessions
 * it holds.
 */
package com.instabug.library.sessionsync;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.instabug.library.model.session.CoreSession;
import com.instabug.library.model.session.SessionMapper;
import com.instabug.library.model.session.SessionRemoteEntity;
import com.instabug.library.model.session.SessionsBatchDTO;
import com.instabug.library.util.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DefaultSessionBatchSplitter implements SessionBatchSplitter {

    @NonNull
    private List<SessionsBatchDTO> toBatchDtos(@NonNull List<List<CoreSession>> batches) {
        List<SessionsBatchDTO> batchDtos = new ArrayList<>();
        for (List<CoreSession> batch : batches) {
            batchDtos.add(toBatchDto(batch));
        }
        return batchDtos;
    }

    @NonNull
    private SessionsBatchDTO toBatchDto(
            @NonNull List<CoreSession> sessions
    ) {
        // The chunk size picks the conversion: an empty chunk yields a DTO with no common fields
        // and no entities, a single session is mapped alone without merging, and two or more go to
        // SessionMerger, whose mergeSessions expects at least two.
        switch (sessions.size()) {
            case 0:
                return SessionMapper.toDTO(Collections.<String, Object>emptyMap(), Collections.<SessionRemoteEntity>emptyList());
            case 1:
                return SessionMapper.toDTO(SessionMapper.toRemoteEntity(sessions.get(0)));
            default:
                return SessionMerger.mergeSessions(sessions);
        }
    }

    @NonNull
    @Override
    public List<SessionsBatchDTO> splitToBatches(@NonNull List<CoreSession> sessions, @IntRange(from = 1) int batchSize) {
        return toBatchDtos(ListUtils.split(sessions, batchSize));
    }
}
