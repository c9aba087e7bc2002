package co.torrolia.android.googlephotos.library.data

import co.torrolia.android.common.dispatch.DispatcherProvider
import co.torrolia.android.googlephotos.auth.GoogleAuthRepo
import co.torrolia.android.googlephotos.auth.state.AuthState
import co.torrolia.android.googlephotos.auth.token.AccessTokenService
import com.google.api.gax.core.FixedCredentialsProvider
import com.google.api.gax.core.NoCredentialsProvider
import com.google.api.gax.grpc.InstantiatingGrpcChannelProvider
import com.google.api.gax.rpc.ApiException
import com.google.auth.oauth2.AccessToken
import com.google.auth.oauth2.GoogleCredentials
import com.google.photos.library.v1.PhotosLibraryClient
import com.google.photos.library.v1.PhotosLibrarySettings
import java.util.Date
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Builds a PhotosLibraryClient on an access token from the stored refresh token and rebuilds it
 * once that token has expired. Calls run on the IO dispatcher; only an Authenticated account may
 * call.
 */
internal class DefaultGooglePhotosClient(
    private val authRepo: GoogleAuthRepo,
    private val tokenService: AccessTokenService,
    private val dispatchers: DispatcherProvider
) : PhotosApiCaller {

    private val clientLock = Mutex()
    private var client: PhotosLibraryClient? = null
    private var expiry: Date = Date(0)

    override suspend fun <T> safeApiCall(block: suspend (PhotosLibraryClient) -> T): ApiResult<T> =
        withContext(dispatchers.ioDispatcher()) {
            if (authRepo.currentState() !is AuthState.Authenticated) {
                return@withContext ApiResult.Failure(ApiError.Unauthenticated)
            }
            try {
                ApiResult.Success(block(libraryClient()))
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                if (e.statusCode.code.httpStatusCode == 401) {
                    clientLock.withLock { closeClient() }
                    ApiResult.Failure(ApiError.Unauthenticated)
                } else {
                    ApiResult.Failure(e.asApiError())
                }
            } catch (e: Throwable) {
                e.asApiError()
            }
        }

    private suspend fun libraryClient(): PhotosLibraryClient = clientLock.withLock {
        // A minute of margin, so a token does not expire in the middle of a paged search.
        val current = client
        if (current != null && expiry.time - System.currentTimeMillis() > 60_000L) {
            return@withLock current
        }
        closeClient()
        val (accessToken, expiresAt) = tokenService.fetchAccessToken()
        val credentials = GoogleCredentials.create(AccessToken(accessToken, expiresAt))
        // The endpoint is a setting: the system property torrolia.google.photosEndpoint (host:port),
        // by default the library's own. A set one is a replacement on this machine: plaintext, and
        // so without the bearer credentials, which gRPC sends only over a private channel.
        val endpoint = System.getProperty("torrolia.google.photosEndpoint")
        val settings = PhotosLibrarySettings.newBuilder()
            .setCredentialsProvider(if (endpoint == null) FixedCredentialsProvider.create(credentials) else NoCredentialsProvider.create())
            .apply { if (endpoint != null) setTransportChannelProvider(InstantiatingGrpcChannelProvider.newBuilder().setEndpoint(endpoint).setChannelConfigurator { it.usePlaintext() }.build()) }
            .build()
        PhotosLibraryClient.initialize(settings).also {
            client = it
            expiry = expiresAt
        }
    }

    private fun closeClient() {
        client?.close()
        client = null
        expiry = Date(0)
    }
}
