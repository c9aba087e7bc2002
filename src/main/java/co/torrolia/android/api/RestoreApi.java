/*
 * Declares the Retrofit calls used to restore: listing backup snapshots, fetching one snapshot
 * through a full URL, and posting a list of hashes to get snippet links.
 */
package co.torrolia.android.api;

import co.torrolia.android.network.entities.snapshots.SnapshotResponse;
import co.torrolia.android.network.entities.snippets.SnippetContentPost;
import co.torrolia.android.network.entities.snippets.SnippetsResponse;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface RestoreApi {

    @GET("snapshots")
    Single<SnapshotResponse> listBackupSnapshots();

    @POST
    Single<SnapshotResponse> getSnapshot(@Url String snapshotWithLinks);

    @POST("snippets/links")
    Single<SnippetsResponse> snippetContent(@Body SnippetContentPost linksRequest);

}
