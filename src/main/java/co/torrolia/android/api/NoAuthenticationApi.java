/*
 * Declares Retrofit calls that take absolute URLs: fetching a manifest, downloading and uploading
 * files, and trading a refresh token for a new access token at a fixed endpoint. The downloads are
 * @Streaming, so their bodies are read as they are consumed instead of being buffered whole.
 */
package co.torrolia.android.api;

import co.torrolia.android.migration.drive.MigrationGDriveAuthentication;
import co.torrolia.android.network.entities.manifest.BackupManifest;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface NoAuthenticationApi {

    @GET
    Single<BackupManifest> getManifest(@Url String getManifestLink);

    /**
     * Wrapping the body in Response exposes the status code and headers. AssetFileCache needs
     * these to tell 200 from 304.
     */
    @GET
    @Streaming
    Single<Response<ResponseBody>> downloadFile(@Url String getSnippetLink, @HeaderMap Map<String, String> headers);

    @GET
    @Streaming
    Single<ResponseBody> downloadFile(@Url String getSnippetLink);

    @PUT
    Single<ResponseBody> uploadFile(@Body RequestBody body,
                               @Url String uploadLocation,
                               @HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST("https://auth.example/android/refresh")
    Single<MigrationGDriveAuthentication> getNewAccessToken(@Field("refresh_token") String refreshToken);

}
