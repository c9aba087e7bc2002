/*
 * Parcelable value pairing an email with an optional avatar Uri, so it can travel in Bundles.
 */
package co.torrolia.android.googlephotos.auth.view

import android.net.Uri
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
internal data class AuthenticatedGoogleUserState(
    val email: String,
    val avatarUrl: Uri?,
) : Parcelable
