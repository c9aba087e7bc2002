/*
 * Declares the Retrofit session endpoints. Email sign-in and Google sign-in return an account
 * response, two calls end sessions, and a check-in posts a request object as its body.
 */
package co.torrolia.android.api

import co.torrolia.android.network.entities.account.AccountResponse
import co.torrolia.android.network.entities.checkin.CheckInRequest
import co.torrolia.android.network.entities.checkin.CheckInResponse
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HTTP
import retrofit2.http.POST

interface SessionsApi {

    @FormUrlEncoded
    @POST("sessions")
    fun signIn(
            @Field("device_id") deviceId: String?,
            @Field("device_name") deviceName: String?,
            @Field("email") email: String?,
            @Field("password") password: String?
    ): Single<AccountResponse>

    /**
     * Ends the current session and sends no body.
     */
    @DELETE("sessions/current")
    fun signOut(): Completable

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "sessions", hasBody = true)
    fun signOutAllOtherSessions(@Field("password") aPassword: String?): Completable

    @FormUrlEncoded
    @POST("sessions/google")
    fun authenticateWithGoogle(
            @Field("device_id") aDeviceId: String?,
            @Field("device_name") aDeviceName: String?,
            @Field("auth_code") aAuthCode: String?
    ): Single<AccountResponse>

    /**
     * The request object is serialized by the configured Retrofit converter rather than sent as
     * form fields.
     */
    @POST("sessions/check-in")
    fun checkIn(@Body checkInRequest: CheckInRequest): Single<CheckInResponse>
}
