/*
 * Declares the Retrofit endpoints for sign-up, profile, avatar, password, email verification,
 * subscription and account deletion. Each call returns an RxJava Single or Completable, except one
 * suspend call that fetches a Canny SSO token.
 */
package co.torrolia.android.api

import co.torrolia.android.network.entities.account.AccountResponse
import co.torrolia.android.network.entities.canny.CannyResponse
import co.torrolia.android.network.entities.subscription.CancelSubscriptionResponse
import co.torrolia.android.network.entities.subscription.UpdateSubscriptionResponse
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path

interface AccountsApi {

    /**
     * Account fields are nested under account[...] keys, and Retrofit leaves out a field whose
     * value is null, so a null newsletter value is not sent.
     */
    @FormUrlEncoded
    @POST("accounts")
    fun signUp(
            @Field("device_id") deviceId: String,
            @Field("device_name") deviceName: String,
            @Field("account[name]") name: String,
            @Field("account[email]") email: String,
            @Field("account[password]") password: String,
            @Field("account[birth_month]") birthMonth: String,
            @Field("account[birth_day]") birthDay: String,
            @Field("account[newsletter]") aNewsletter: Int?
    ): Single<AccountResponse>

    @GET("accounts/current")
    fun getCurrentUser(): Single<AccountResponse>

    @FormUrlEncoded
    @PATCH("accounts/current")
    fun updateAccount(
            @Field("account[name]") name: String,
            @Field("account[email]") email: String,
            @Field("account[birth_month]") birthMonth: String,
            @Field("account[birth_day]") birthDay: String,
            @Field("account[newsletter]") aNewsletter: Int?
    ): Single<AccountResponse>

    /**
     * Uses the same path as updateAccount but sends a multipart body, so only the avatar part goes
     * out.
     */
    @Multipart
    @PATCH("accounts/current")
    fun updateAvatar(@Part aFile: MultipartBody.Part): Single<AccountResponse>

    @FormUrlEncoded
    @PUT("accounts/current/password")
    fun updatePassword(
            @Field("current_password") currentPassword: String,
            @Field("password") password: String
    ): Single<AccountResponse>

    @FormUrlEncoded
    @POST("accounts/current/email-verification")
    fun verifyEmail(@Field("code") code: String): Single<AccountResponse>

    /**
     * Sends a store purchase to the server, identified by package name, subscription id and
     * purchase token, along with the entry point it came from.
     */
    @FormUrlEncoded
    @POST("subscriptions/android")
    fun updateSubscription(
        @Field("package_name") aPackageName: String,
        @Field("subscription_id") aSubscriptionId: String,
        @Field("purchase_token") aPurchaseToken: String,
        @Field("entry_point") aEntryPoint: String
    ): Single<UpdateSubscriptionResponse>

    /**
     * The argument fills the path segment, and AccountsService passes a purchase token here.
     */
    @POST("subscriptions/android/{subscriptionId}/cancel")
    fun cancelSubscription(@Path("subscriptionId") aId: String): Single<CancelSubscriptionResponse>

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "accounts/current", hasBody = true)
    fun deleteAccount(@Field("password") aPassword: String?): Completable

    /**
     * As a suspend function it returns the body directly and throws on an HTTP error instead of
     * emitting one through a Single.
     */
    @POST("accounts/current/canny-sso")
    suspend fun generateCannySsoToken(): CannyResponse
}
