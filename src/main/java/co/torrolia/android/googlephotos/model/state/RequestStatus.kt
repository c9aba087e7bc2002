/*
 * Holds request progress: whether it is loading and an optional ApiError.
 */
package co.torrolia.android.googlephotos.model.state

import co.torrolia.android.googlephotos.library.data.ApiError

data class RequestStatus(val isLoading: Boolean = false, val error: ApiError? = null)
