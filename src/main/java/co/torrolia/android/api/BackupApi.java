/*
 * Declares the Retrofit calls used to back up: creating a snapshot from a manifest, sending
 * snippet contents, finalizing a snapshot, and setting this device as the backup device. Each call
 * returns an RxJava Single that emits one parsed reply or an error.
 */
package co.torrolia.android.api;

import co.torrolia.android.network.entities.account.AccountResponse;
import co.torrolia.android.network.entities.backup.CreateSnapshotPost;
import co.torrolia.android.network.entities.backup.CreateSnapshotResponse;
import co.torrolia.android.network.entities.backup.UploadSnippetsPost;
import co.torrolia.android.network.entities.backup.UploadSnippetsResponse;
import co.torrolia.android.network.entities.snapshots.SnapshotResponse;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface BackupApi {

    @POST("snapshots")
    Single<CreateSnapshotResponse> createBackupSnapshot(@Body CreateSnapshotPost backupPost);

    @POST("snippets")
    Single<UploadSnippetsResponse> uploadSnippetContents(@Body UploadSnippetsPost snippetsPost);

    @POST
    Single<SnapshotResponse> finalizeSnapshot(@Url String finalizeUrl);

    /**
     * The three values travel as form-encoded fields in the PUT body, not as JSON.
     */
    @FormUrlEncoded
    @PUT("accounts/current/backup-device")
    Single<AccountResponse> setBackupDevice(@Field("device_id") String deviceID, @Field("device_name") String deviceName,
                                       @Field("platform") String platform);

}
