/*
 * Handles an email verification link by reading a token from the intent's data URI and passing it
 * to VerifyEmailModel, then reacting to the result LiveData. An Error result opens
 * RetryVerifyEmailDialogFragment: OK resends the same token and Cancel finishes the activity. A
 * Success result shows a snackbar and, one second later, restarts the app at SplashActivity in a
 * fresh task. The model's requested flag and the remembered prior value keep a recreated activity
 * from resending the request or replaying an old result.
 */
package co.torrolia.android.onboarding.verifyemail

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import co.torrolia.android.R
import co.torrolia.android.di.ComponentProvider
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.di.component.ActivityComponent
import co.torrolia.android.di.providers.ActivityModule
import co.torrolia.android.di.viewmodel.ViewModelFactory
import co.torrolia.android.onboarding.SplashActivity
import co.torrolia.android.widget.SnackbarHelper
import javax.inject.Inject

class VerifyEmailActivity : AppCompatActivity(), ComponentProvider<ActivityComponent>,
    RetryVerifyEmailDialogFragment.RetryResultListener {
    @Inject
    lateinit var snackbarDisplayer: SnackbarHelper
    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    /**
     * Built in onCreate before injection, so calling getComponent before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var component: ActivityComponent

    /**
     * Created lazily from the injected factory, so it must not be touched before the injection
     * call.
     */
    private val viewModel: VerifyEmailModel by viewModels { viewModelFactory }

    private lateinit var token: String

    override fun getComponent(): ActivityComponent = component

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        component = EntryPoints.getApplicationComponent(this)
            .createActivityComponent(ActivityModule(this))
        component.injectVerifyEmailActivity(this)

        setContentView(R.layout.activity_verify_email)

        // A missing data URI or missing token parameter yields null. The activity then finishes
        // and returns before any observer or request is set up, so every later use of token sees a
        // value.
        token = try {
            intent.data?.getQueryParameter("token")
        } catch (e: NullPointerException) {
            null
        } ?: run {
            finish()
            return
        }

        // The observer is registered before the first request, so the first result is delivered.
        // A model kept across recreation has already sent the request and its last result was
        // handled.
        val handledResult = viewModel.verificationResult.value
        viewModel.verificationResult.observe(this, Observer {
            // Identity check: LiveData hands its stored value to a new observer right away. That
            // value was already handled before recreation, so only a newly posted object is acted
            // on.
            if (it !== handledResult) emailVerificationResult(it)
        })
        if (!viewModel.requested) {
            requestEmailVerification()
        }
    }

    private fun emailVerificationResult(result: VerifyEmailResult) {
        when (result) {
            is VerifyEmailResult.Error -> {
                // Shown without a tag; the dialog calls back through RetryResultListener.
                RetryVerifyEmailDialogFragment.newInstance(result.errorMessage)
                    .show(supportFragmentManager, null)
            }

            is VerifyEmailResult.Success -> {
                snackbarDisplayer.showInfo(getString(R.string.verifying_email_success))
                // The one-second delay lets the success snackbar be seen before the screen
                // changes.
                Handler().postDelayed({
                    openSplashScreen()
                }, 1000)
            }
        }
    }

    override fun onRetryConfirmed() {
        // Retries with the token already read in onCreate.
        requestEmailVerification()
    }

    override fun onRetryCancelled() {
        finish()
    }

    override fun finish() {
        // Every exit path uses this override, including a missing token and a cancelled retry, so
        // each gets the same closing animation.
        super.finish()
        overridePendingTransition(R.anim.stay, R.anim.slide_in_down)
    }

    private fun requestEmailVerification() {
        snackbarDisplayer.showInfo(getString(R.string.verifying_email_in_progress))
        viewModel.verifyEmail(token)
    }

    private fun openSplashScreen() {
        val splashActivityIntent = Intent(this, SplashActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes this activity and the rest of the task, so
        // Back cannot return to the verification screen.
        splashActivityIntent.addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        )
        startActivity(splashActivityIntent)

        overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
    }
}
