/*
 * Wraps RestoreApi and NoAuthenticationApi for restore. It lists snapshots in the server's order,
 * resolves a snapshot URL to its manifest, fetches snippet content by hash, and downloads files by
 * link. fetchManifest chains two requests, and the manifest GET starts only after the snapshot
 * reply supplies its manifest link.
 */
package co.torrolia.android.api;

import co.torrolia.android.network.entities.manifest.BackupManifest;
import co.torrolia.android.network.entities.snapshots.BackupSnapshot;
import co.torrolia.android.network.entities.snapshots.SnapshotResponse;
import co.torrolia.android.network.entities.snippets.SnippetContentPost;
import co.torrolia.android.restore.SnippetIndex;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class RestoreRepository {

    private RestoreApi restoreApi;
    private NoAuthenticationApi noAuthApi;

    public RestoreRepository(RestoreApi restoreApi,
                             NoAuthenticationApi noAuthApi) {
        this.restoreApi = restoreApi;
        this.noAuthApi = noAuthApi;
    }

    private List<BackupSnapshot> snapshotsFrom(SnapshotResponse response) {
        Map<String, BackupSnapshot> index = response.getSnapshotEntities().getSnapshotsMap();
        // A null or empty map gives an empty list without reading meta. Otherwise every meta ID is
        // looked up in order, and a missing entity adds null. For example, meta [a, b] with only a
        // mapped gives [snapA, null].
        if (index == null || index.isEmpty()) {
            return new ArrayList<>();
        } else {
            List<String> snapshotIDs = response.getSnapshotMeta().getSnapshots();
            List<BackupSnapshot> snapshots = new ArrayList<>();
            for (String id : snapshotIDs)
                snapshots.add(index.get(id));
            return snapshots;
        }
    }

    /**
     * Both download methods use the same streaming GET, so the caller has to read and close the
     * returned ResponseBody.
     */
    public Single<ResponseBody> downloadSnapshotFile(String encryptedFileLink) {
        return noAuthApi.downloadFile(encryptedFileLink);
    }

    public Single<ResponseBody> downloadRawFile(String rawFileLink) {
        return noAuthApi.downloadFile(rawFileLink);
    }

    public Single<BackupManifest> fetchManifest(String snapshotWithLinks) {
        return restoreApi.getSnapshot(snapshotWithLinks)
                .flatMap(snapshotResp ->
                        noAuthApi.getManifest(snapshotResp.getSnapshotLinks().getGetManifestLink())
                );
    }

    public Single<List<BackupSnapshot>> listSnapshots() {
        return restoreApi.listBackupSnapshots().map(this::snapshotsFrom);
    }

    public Single<SnippetIndex> fetchSnippetContent(List<String> hashIDs) {
        return restoreApi.snippetContent(new SnippetContentPost(hashIDs)).map(SnippetIndex::from);
    }
}
