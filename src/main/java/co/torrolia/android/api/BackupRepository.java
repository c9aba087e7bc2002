/*
 * Turns BackupApi and NoAuthenticationApi calls into backup steps that return app entities. It
 * fills in device identity from DeviceSessionStore: the Android ID and model name, with the
 * platform fixed to "Android". createSnapshot and registerDevice send the same three values. Each
 * method only builds a Single, and nothing reaches the network until it is subscribed.
 */
package co.torrolia.android.api;

import co.torrolia.android.network.DeviceSessionStore;
import co.torrolia.android.network.entities.account.ResponseProfile;
import co.torrolia.android.network.entities.backup.CreateSnapshotPost;
import co.torrolia.android.network.entities.backup.ResponseCreateSnapshot;
import co.torrolia.android.network.entities.backup.SnippetUploadParams;
import co.torrolia.android.network.entities.backup.UploadSnippetsPost;
import co.torrolia.android.network.entities.backup.UploadSnippetsResponse;
import co.torrolia.android.network.entities.manifest.BackupManifest;
import co.torrolia.android.network.entities.snapshots.BackupSnapshot;
import co.torrolia.android.network.entities.snapshots.SnapshotEntities;
import co.torrolia.android.network.entities.snapshots.SnapshotMeta;
import co.torrolia.android.network.entities.snapshots.SnapshotResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BackupRepository {

    private DeviceSessionStore deviceInfo;
    private BackupApi backupApi;
    private NoAuthenticationApi noAuthApi;

    public BackupRepository(DeviceSessionStore deviceInfo,
                            BackupApi backupApi,
                            NoAuthenticationApi noAuthApi) {
        this.deviceInfo = deviceInfo;
        this.backupApi = backupApi;
        this.noAuthApi = noAuthApi;
    }

    /**
     * Returns the entity for the first ID listed in meta. Throws IllegalStateException when meta is
     * missing, lists no IDs, or the entity map is empty. A map without that ID gives null from Map.get.
     */
    private BackupSnapshot extractSnapshot(SnapshotResponse snapshotResp) {
        SnapshotMeta meta = snapshotResp.getSnapshotMeta();
        // The || short-circuits, so getSnapshots() is never called on a null meta. For a null meta
        // the message below reads "null".
        if (meta == null || meta.getSnapshots().isEmpty()) {
            String errorMessage = "No snapshot ID found in meta: " + meta;
            throw new IllegalStateException(errorMessage);
        } else {
            // Only the first listed ID counts. For example, meta listing [a, b] returns the entity
            // for a, and b is ignored.
            String snapshotId = meta.getSnapshots().get(0);
            SnapshotEntities entities = snapshotResp.getSnapshotEntities();
            // This check only tells whether the map has any entries. It does not check that
            // snapshotId is one of them.
            if (entities == null || entities.getSnapshotsMap().isEmpty()) {
                String errorMessage = String.format("Snapshot ID %s found in meta but the entity is missing.", snapshotId);
                throw new IllegalStateException(errorMessage);
            } else
                return entities.getSnapshotsMap().get(snapshotId);
        }
    }

    /**
     * The manifest is sent together with this device's identity. The reply is reshaped by
     * ResponseCreateSnapshot.from.
     */
    public Single<ResponseCreateSnapshot> createSnapshot(BackupManifest manifest) {
        CreateSnapshotPost post = new CreateSnapshotPost();
        post.setManifest(manifest);
        post.setDeviceId(deviceInfo.getAndroidId());
        post.setDeviceName(deviceInfo.getDeviceModel());
        post.setPlatform("Android");
        return backupApi.createBackupSnapshot(post).map(ResponseCreateSnapshot::from);
    }

    /**
     * An IllegalStateException from extractSnapshot is thrown inside map, so subscribers receive
     * it through onError rather than as a direct throw.
     */
    public Single<BackupSnapshot> finalizeSnapshot(String finalizeUrl) {
        return backupApi.finalizeSnapshot(finalizeUrl).map(this::extractSnapshot);
    }

    public Single<ResponseProfile> registerDevice() {
        return backupApi.setBackupDevice(deviceInfo.getAndroidId(), deviceInfo.getDeviceModel(), "Android").map(ResponseProfile::from);
    }

    /**
     * The reply is reduced to a list of per-snippet upload parameters by
     * UploadSnippetsResponse.from.
     */
    public Single<List<SnippetUploadParams>> uploadSnippets(UploadSnippetsPost snippetsPost) {
        return backupApi.uploadSnippetContents(snippetsPost).map(UploadSnippetsResponse::from);
    }

    /**
     * The body's media type is taken from the Content-Type entry in headers. The same map is sent
     * unchanged with the PUT. ignoreElement drops the response body, so callers learn only success
     * or failure.
     */
    public Completable uploadFile(File file, String uploadUrl, Map<String, String> headers) {
        String contentType = headers.get("Content-Type");
        MediaType mediaType = MediaType.parse(contentType);
        RequestBody body = RequestBody.create(mediaType, file);
        return noAuthApi.uploadFile(body, uploadUrl, headers).ignoreElement();
    }
}
