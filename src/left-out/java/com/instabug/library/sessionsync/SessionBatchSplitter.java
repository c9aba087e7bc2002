/*
 * Contract for turning a list of sessions into SessionsBatchDTO batches, with batchSize annotated
 * to be at least 1.
 */
package com.instabug.library.sessionsync;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.instabug.library.model.session.CoreSession;
import com.instabug.library.model.session.SessionsBatchDTO;

import java.util.List;

public interface SessionBatchSplitter {
    @NonNull
    List<SessionsBatchDTO> splitToBatches(@NonNull List<CoreSession> sessions, @IntRange(from = 1) int batchSize);
}
