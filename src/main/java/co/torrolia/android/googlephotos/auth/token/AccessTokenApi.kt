package co.torrolia.android.googlephotos.auth.token

import com.google.gson.annotations.SerializedName
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Google's OAuth token endpoint, relative to the Retrofit base URL.
 */
internal interface AccessTokenApi {

    /**
     * Exchanges a sign-in server auth code for an access token and a refresh token.
     */
    @FormUrlEncoded
    @POST("oauth2/v4/token")
    suspend fun exchangeAuthCode(
        @Field("code") serverAuthCode: String,
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("grant_type") grantType: String = "authorization_code",
        @Field("redirect_uri") redirectUri: String = ""
    ): TokenResponse

    /**
     * Trades the stored refresh token for a fresh access token.
     */
    @FormUrlEncoded
    @POST("oauth2/v4/token")
    suspend fun refreshAccessToken(
        @Field("refresh_token") refreshToken: String,
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("grant_type") grantType: String = "refresh_token"
    ): TokenResponse

    data class TokenResponse(
        @SerializedName("access_token") val accessToken: String?,
        @SerializedName("refresh_token") val refreshToken: String?,
        @SerializedName("expires_in") val expiresInSeconds: Long?
    )
}
