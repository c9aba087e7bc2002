package co.torrolia.android.migration.drive

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The Google Drive Authentication tokens.
 */
@Parcelize
data class MigrationGDriveAuthentication(
    /** Used to access Google Drive. */
    @field:[Expose SerializedName("access_token")] val accessToken: String,
    /** Used to obtain a new [accessToken], once the current one expires. */
    @field:[Expose SerializedName("refresh_token")] val refreshToken: String,
    /** The moment in time, at which [accessToken] expires [ms]. */
    @field:[Expose SerializedName("expiry")] val expirationTimeMilliseconds: Long,
): Parcelable
