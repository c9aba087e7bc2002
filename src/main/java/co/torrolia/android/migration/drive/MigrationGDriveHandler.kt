/*
 * Downloads files from a Google Drive app data folder into the app's cache directory, using a
 * Drive client built from a stored client-secret file and tokens supplied by the caller. initDrive
 * must run before getAppFolderEntries or downloadFile, because both use the lateinit driveService.
 * Listing walks result pages through queryFiles. On failure, each operation posts a
 * MigrationGDriveError event on the default EventBus and retries after a fixed delay. A 4xx
 * HttpResponseException stops the retries, except that a 401 token error during download first
 * refreshes the token through noAuthenticationApi and then rebuilds the client.
 */
package co.torrolia.android.migration.drive

import android.util.Log
import co.torrolia.android.api.NoAuthenticationApi
import co.torrolia.android.common.helpers.Logger
import co.torrolia.android.common.ktx.getSimpleNameOrEmpty
import co.torrolia.android.projects.AppFileStore
import com.google.api.client.auth.oauth2.TokenResponseException
import com.google.api.client.googleapis.auth.oauth2.GoogleClientSecrets
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential
import com.google.api.client.http.HttpResponseException
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.jackson2.JacksonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.model.File
import com.google.api.services.drive.model.FileList
import com.google.common.base.Throwables
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class MigrationGDriveHandler(private val fileStore: AppFileStore,
                             private val noAuthenticationApi: NoAuthenticationApi) {
    /**
     * Prefix for user-facing error events; the exception's localized message is appended to it.
     */
    private val networkErrorMessage = "Unable to connect. Please check your network connection. "
    private val retryDelayMillis = 2000L

    /**
     * Accessing this before initDrive completes throws UninitializedPropertyAccessException.
     */
    private lateinit var driveService: Drive
    /**
     * Set by initDrive and read by refreshAccessToken, so after a refresh it holds whatever
     * refresh token the new authentication carried.
     */
    private var refreshToken = ""

    // Client errors (4xx) are rethrown instead of being retried
    private fun rethrowIfClientError(e: Exception) {
        // For example, a 404 propagates to the caller, while a 500 or any non-HTTP exception
        // returns normally so the caller delays and retries.
        if (e is HttpResponseException && e.statusCode in 400..499) throw e
    }

    suspend fun downloadFile(file: File): java.io.File {
        val baseDir = java.io.File(fileStore.cacheDir, ".").canonicalFile
        val tempFile = java.io.File(fileStore.cacheDir, file.name)
        val canonicalTarget = tempFile.canonicalFile
        // A name such as "../x" resolves outside cacheDir and is rejected, as is a name like "."
        // that resolves to cacheDir itself.
        if (canonicalTarget == baseDir || !canonicalTarget.toPath().startsWith(baseDir.toPath())) {
            throw IllegalArgumentException("Invalid file name: ${file.name}")
        }
        try {
            // Clears any copy left by an earlier attempt so each retry writes from scratch.
            tempFile.delete()
            FileOutputStream(tempFile).use { outputStream ->
                driveService.files().get(file.id)
                        .executeMediaAndDownloadTo(outputStream)
            }
            return tempFile
        } catch (e: Exception) {
            // TokenResponseException is a subclass of HttpResponseException, so this branch must
            // come first, or rethrowIfClientError would rethrow the 401 instead of refreshing.
            // This path retries without a delay.
            if (e is TokenResponseException && e.statusCode == 401) {
                refreshAccessToken()
            } else {
                Logger.logMessage(Log.INFO, "Failed to download file from GDrive", mapOf("File name:" to file.name, "Exception" to Throwables.getStackTraceAsString(e)))
                EventBus.getDefault().post(MigrationGDriveError("$networkErrorMessage${e.localizedMessage ?: ""}"))
                rethrowIfClientError(e)
                delay(retryDelayMillis)
            }
            // Retries recursively with no attempt limit; it returns only after a download succeeds
            // or a client error is thrown.
            return downloadFile(file)
        }
    }


    suspend fun getAppFolderEntries() = withContext(Dispatchers.Default) {
        val appFileList = mutableListOf<File>()
        var pageToken: String? = null

        // The first call passes a null token; the loop ends when Drive returns no nextPageToken
        // for the last page.
        do {
            val result = queryFiles(pageToken)
            appFileList.addAll(result.files)
            pageToken = result.nextPageToken
        } while (pageToken != null)
        appFileList
    }

    /**
     * Replaces driveService on each call, so calling it again after a token refresh makes later
     * requests use the new credential.
     */
    suspend fun initDrive(migrationGDriveAuthentication: MigrationGDriveAuthentication) = withContext(Dispatchers.IO) {
        val jsonInputStream = FileInputStream(fileStore.getDriveClientSecretFile())
        val clientSecrets = GoogleClientSecrets.load(JacksonFactory.getDefaultInstance(),
                InputStreamReader(jsonInputStream))

        val credential = GoogleCredential.Builder()
                .setTransport(NetHttpTransport())
                .setJsonFactory(JacksonFactory.getDefaultInstance())
                .setClientSecrets(clientSecrets)
                .build()

        credential.accessToken = migrationGDriveAuthentication.accessToken
        credential.refreshToken = migrationGDriveAuthentication.refreshToken
        credential.expirationTimeMilliseconds = migrationGDriveAuthentication.expirationTimeMilliseconds
        // Kept so refreshAccessToken can request a new access token without the caller supplying
        // it again.
        refreshToken = credential.refreshToken

        // The root URL is a setting: the system property torrolia.google.driveRootUrl, by default Google's.
        driveService = Drive.Builder(NetHttpTransport(), JacksonFactory(), credential)
                .setRootUrl(System.getProperty("torrolia.google.driveRootUrl", Drive.DEFAULT_ROOT_URL))
                .setApplicationName("Daily Clips")
                .build()
    }

    /**
     * The query covers only the appDataFolder space and asks only for the listed fields, at up to
     * 1000 entries per page. Failures are retried like downloads, keeping the same pageToken so
     * the same page is requested again.
     */
    private suspend fun queryFiles(pageToken: String?): FileList {
        try {
            val query = driveService.files().list()
                    .setSpaces("appDataFolder")
                    .setFields("nextPageToken, files(id, name, parents, mimeType, size, modifiedTime)")
                    .setPageSize(1000)

            // The first request is sent without a page token.
            if (pageToken != null) query.pageToken = pageToken
            return query.execute()

        } catch (e: Exception) {
            Logger.logMessage(Log.INFO, "Failed to query files from GDrive App Folder", mapOf("Exception" to Throwables.getStackTraceAsString(e)))
            EventBus.getDefault().post(MigrationGDriveError("$networkErrorMessage${e.localizedMessage ?: ""}"))
            rethrowIfClientError(e)
            delay(retryDelayMillis)
            return queryFiles(pageToken)
        }
    }

    /**
     * Any failure here, client errors included, is retried every retryDelayMillis with no limit.
     * After a successful refresh, downloadFile's recursive call uses the rebuilt client.
     */
    private suspend fun refreshAccessToken() {
        EventBus.getDefault().post(MigrationGDriveError("Updating access token"))
        try {
            val migrationGDriveAuthentication = noAuthenticationApi.getNewAccessToken(refreshToken).await()
            initDrive(migrationGDriveAuthentication)

        } catch (e: Exception) {
            Logger.logExceptionWithParams("Failed to refresh access token, retrying..", e, null)
            EventBus.getDefault().post(MigrationGDriveError("Failed to refresh access token, retrying...${e.localizedMessage ?: ""}"))
            delay(retryDelayMillis)
            refreshAccessToken()
        }
    }

    companion object {
        private val TAG = getSimpleNameOrEmpty()
    }
}
