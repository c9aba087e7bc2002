/*
 * Wraps AccountsApi with input formatting, session handling and the mapping of network responses
 * to app-level result types. Birth month and day are turned into strings before they are sent, and
 * signUp stores the returned session through SessionManager. Avatar uploads first compress the
 * image into a cache file, and deleteAccount signs out locally only after the server call
 * succeeds. Most calls return RxJava types that do nothing until subscribed, while the Canny token
 * call is a suspend function that returns an ApiResult.
 */
package co.torrolia.android.api

import co.torrolia.android.SessionManager
import co.torrolia.android.date.StringFormatUtil
import co.torrolia.android.date.ThumbnailHelper
import co.torrolia.android.navigation.ProEntryPoint
import co.torrolia.android.network.ApiResult
import co.torrolia.android.network.DeviceSessionStore
import co.torrolia.android.network.entities.account.AccountResponse
import co.torrolia.android.network.entities.account.ResponseAuthentication
import co.torrolia.android.network.entities.account.ResponseProfile
import co.torrolia.android.network.entities.subscription.CancelSubscriptionResponse
import co.torrolia.android.network.entities.subscription.ResponseCancelSubscription
import co.torrolia.android.network.entities.subscription.ResponseUpdateSubscription
import co.torrolia.android.network.entities.subscription.UpdateSubscriptionResponse
import co.torrolia.android.network.safeApiCall
import co.torrolia.android.projects.AppFileStore
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Function
import java.io.File
import kotlinx.coroutines.Dispatchers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

open class AccountsService(mAccountsApi: AccountsApi, mEntitiesPrefs: DeviceSessionStore, mSessionHandler: SessionManager,
                      mFileStore: AppFileStore) {

    private val accountsApi: AccountsApi = mAccountsApi
    private val entitiesPrefs: DeviceSessionStore = mEntitiesPrefs
    private val sessionHandler: SessionManager = mSessionHandler
    private val fileStore: AppFileStore = mFileStore

    /**
     * The device id and model come from stored device data. On success the returned token and
     * account are saved, and the Completable finishes when that save finishes. A failed request or
     * a failed save is passed on as an error.
     */
    fun signUp(name: String, email: String, password: String, aBirthMonth: Int?, aBirthDay: Int?, aNewsletter: Int?): Completable {
        val birthMonth = StringFormatUtil.nullToEmpty(aBirthMonth)
        val birthDay = StringFormatUtil.nullToEmpty(aBirthDay)
        val deviceToken = entitiesPrefs.androidId
        val deviceName = entitiesPrefs.deviceModel
        return accountsApi.signUp(deviceToken, deviceName, name, email, password, birthMonth, birthDay, aNewsletter)
                .flatMapCompletable { accountResponse ->
                    val auth = ResponseAuthentication.from(accountResponse)
                    sessionHandler.saveSession(auth.sessionToken, auth.account)
                }
    }

    /**
     * Birth values are formatted the same way as in signUp, and the server's account response is
     * mapped to a profile.
     */
    fun updateAccount(name: String, email: String, aBirthMonth: Int?, aBirthDay: Int?, aNewsletter: Int?): Single<ResponseProfile> {
        val birthMonth = StringFormatUtil.nullToEmpty(aBirthMonth)
        val birthDay = StringFormatUtil.nullToEmpty(aBirthDay)
        return accountsApi.updateAccount(name, email, birthMonth, birthDay, aNewsletter)
                .map(UpdateAccountMapper)
    }

    /**
     * The image is compressed into avatar.jpg in the cache directory, then uploaded as a multipart
     * part named avatar with a JPEG media type. The same file name is reused on every call.
     */
    fun updateAvatar2(pathToAvatar: File): Single<ResponseProfile> {
        val destFile = File(fileStore.getCacheDir(), "avatar.jpg")

        return ThumbnailHelper.compressThumbnail(pathToAvatar, destFile)
                .flatMap { file ->
                    val requestBody = file.asRequestBody("image/jpeg".toMediaType())
                    val part = MultipartBody.Part.createFormData("avatar", "avatar.jpg", requestBody)
                    accountsApi.updateAvatar(part).map(UpdateAvatarMapper)
                }
    }

    fun updatePassword(currentPassword: String, password: String): Single<ResponseProfile> {
        return accountsApi.updatePassword(currentPassword, password)
                .map(UpdatePasswordMapper)
    }

    fun verifyEmail(token: String): Single<ResponseProfile> {
        return accountsApi.verifyEmail(token)
                .map(VerifyEmailMapper)
    }

    fun updateSubscription(subscriptionId: String, purchaseToken: String, proEntryPoint: ProEntryPoint)
        : Single<ResponseUpdateSubscription> {
        // The package name is a literal here rather than read from the build. The entry point is
        // sent as its constant name.
        return accountsApi.updateSubscription("co.torrolia.android", subscriptionId,
            purchaseToken, proEntryPoint.name)
                .map(UpdateSubscriptionMapper)
    }

    /**
     * The parameter is used as the subscription id path segment of the cancel endpoint.
     */
    fun cancelSubscription(purchaseToken: String): Single<ResponseCancelSubscription> {
        return accountsApi.cancelSubscription(purchaseToken)
                .map(CancelSubscriptionMapper)
    }

    fun deleteAccount(password: String): Completable {
        // signOutLocally() is called when this chain is built, but its Completable is subscribed
        // only after the server delete completes. If the delete fails, the local session is left
        // as it is.
        return accountsApi.deleteAccount(password)
                .andThen(sessionHandler.signOutLocally())
    }

    suspend fun generateCannySsoToken(): ApiResult<String> {
        // The token is fetched through safeApiCall with Dispatchers.IO. The !! operators throw a
        // NullPointerException when the response has no Canny metadata or no token.
        return safeApiCall(Dispatchers.IO) {
            return@safeApiCall accountsApi.generateCannySsoToken().cannyMeta!!.ssoToken!!
        }
    }

    //region Mappers
    private object UpdateAccountMapper : Function<AccountResponse, ResponseProfile> {
        /**
         * Each account-based mapper builds a ResponseProfile from the response in the same way,
         * and each is kept as a separate object for its call.
         */
        override fun apply(accountResponse: AccountResponse): ResponseProfile {
            return ResponseProfile.from(accountResponse)
        }
    }

    private object UpdateAvatarMapper : Function<AccountResponse, ResponseProfile> {
        override fun apply(accountResponse: AccountResponse): ResponseProfile {
            return ResponseProfile.from(accountResponse)
        }
    }

    private object VerifyEmailMapper : Function<AccountResponse, ResponseProfile> {
        override fun apply(accountResponse: AccountResponse): ResponseProfile {
            return ResponseProfile.from(accountResponse)
        }
    }

    /**
     * Subscription responses are converted by their own from() factories, and the cancel mapper
     * below does the same for cancellations.
     */
    private object UpdateSubscriptionMapper : Function<UpdateSubscriptionResponse, ResponseUpdateSubscription> {
        override fun apply(aResponse: UpdateSubscriptionResponse): ResponseUpdateSubscription {
            return ResponseUpdateSubscription.from(aResponse);
        }
    }

    private object CancelSubscriptionMapper : Function<CancelSubscriptionResponse, ResponseCancelSubscription> {
        override fun apply(aResponse: CancelSubscriptionResponse): ResponseCancelSubscription {
            return ResponseCancelSubscription.from(aResponse);
        }
    }

    private object UpdatePasswordMapper : Function<AccountResponse, ResponseProfile> {
        override fun apply(accountResponse: AccountResponse): ResponseProfile {
            return ResponseProfile.from(accountResponse)
        }
    }
    //endregion
}
