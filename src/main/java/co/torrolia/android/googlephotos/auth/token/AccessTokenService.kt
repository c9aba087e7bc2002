package co.torrolia.android.googlephotos.auth.token

import co.torrolia.android.common.events.Outcome
import co.torrolia.android.googlephotos.db.GooglePhotosPreferences
import java.util.Date

/**
 * Exchanges the sign-in server auth code for a refresh token, keeps that token in
 * GooglePhotosPreferences, and turns it into access tokens for the Photos Library calls.
 */
internal class AccessTokenService(
    private val api: AccessTokenApi,
    private val preferences: GooglePhotosPreferences
) {

    /**
     * Stores the refresh token on success; the Fail carries the exchange error.
     */
    suspend fun fetchRefreshToken(serverAuthCode: String): Outcome<String> {
        return try {
            val response = api.exchangeAuthCode(serverAuthCode, CLIENT_ID, CLIENT_SECRET)
            val refreshToken = requireNotNull(response.refreshToken) { "Token response had no refresh token!" }
            preferences.refreshToken = refreshToken
            Outcome.Success(refreshToken)
        } catch (error: Throwable) {
            Outcome.Fail(error)
        }
    }

    /**
     * A fresh access token and its expiry, or an error when no refresh token is stored.
     */
    suspend fun fetchAccessToken(): Pair<String, Date> {
        val refreshToken = requireNotNull(getStoredRefreshToken()) { "No refresh token stored!" }
        val response = api.refreshAccessToken(refreshToken, CLIENT_ID, CLIENT_SECRET)
        val accessToken = requireNotNull(response.accessToken) { "Token response had no access token!" }
        val expiresInMillis = (response.expiresInSeconds ?: 0L) * 1000L
        return accessToken to Date(System.currentTimeMillis() + expiresInMillis)
    }

    fun getStoredRefreshToken(): String? {
        return preferences.refreshToken
    }

    fun clearRefreshToken() {
        preferences.refreshToken = null
    }

    companion object {
        // The web client that AuthModule asks the server auth code for.
        private const val CLIENT_ID = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"
        private const val CLIENT_SECRET = "YOUR_WEB_CLIENT_SECRET"
    }
}
