/*
 * Sends the email verification request off the main thread and publishes the outcome through
 * verificationResult. On success it saves the returned account, posts Success, and starts a backup
 * configuration check three seconds later. On failure it posts an Error carrying
 * RetrofitException's user message. Request subscriptions are disposed when the model is cleared.
 */
package co.torrolia.android.onboarding.verifyemail

import android.os.Handler
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.torrolia.android.BackupFlow
import co.torrolia.android.api.AccountsService
import co.torrolia.android.network.RetrofitException
import co.torrolia.android.network.entities.account.ResponseProfile
import co.torrolia.android.projects.SessionStore
import co.torrolia.android.threading.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class VerifyEmailModel(
    private var interactorSchedulers: SchedulerProvider,
    private var accountService: AccountsService,
    private var backupHandler: BackupFlow,
    private var sessionStore: SessionStore,
    private val handler: Handler
) : ViewModel() {

    private val disposables = CompositeDisposable()

    val verificationResult = MutableLiveData<VerifyEmailResult>()

    /**
     * Set when a request starts. The activity reads it to avoid sending again after recreation.
     */
    var requested = false
        private set

    fun verifyEmail(token: String) {
        requested = true
        // The request runs on the io scheduler and its callbacks run on the main thread. Each
        // call, including a retry, adds another subscription whose result goes to the same
        // LiveData.
        disposables.add(accountService.verifyEmail(token)
            .observeOn(interactorSchedulers.mainThread())
            .subscribeOn(interactorSchedulers.io())
            .subscribe(::postSuccess, ::postError)
        )
    }

    override fun onCleared() {
        disposables.dispose()
    }

    private fun postError(e: Throwable) {
        // postValue delivers on the main thread. If two values are posted before delivery,
        // observers receive only the last one.
        verificationResult.postValue(VerifyEmailResult.Error(RetrofitException.getUserMessage(e)))
    }

    private fun postSuccess(data: ResponseProfile) {
        // The account is stored before Success is posted, so it is already saved when observers
        // react.
        sessionStore.setAccount2(data.account)

        verificationResult.postValue(VerifyEmailResult.Success)

        // Results of the delayed backup configuration check are ignored
        handler.postDelayed({
            backupHandler.checkBackupConfiguration().subscribe({}, {})
        }, 3000)
    }
}
