package co.torrolia.android.googlephotos.library.data

import com.google.photos.library.v1.PhotosLibraryClient

/**
 * Runs a call against the Photos Library client and wraps its outcome in an ApiResult.
 */
interface PhotosApiCaller {

    suspend fun <T> safeApiCall(block: suspend (PhotosLibraryClient) -> T): ApiResult<T>
}
