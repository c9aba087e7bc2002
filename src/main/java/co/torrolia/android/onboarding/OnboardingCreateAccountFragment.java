/*
 * Offers three ways forward from the create-account screen: Google sign-in, email sign-up, or
 * switching to sign-in, each routed through the hosting OnboardingActivity. Google sign-in opens
 * the account picker for a result and hands the server auth code to the injected presenter, which
 * reports back through onSuccess or showError. A non-cancelable progress dialog covers the wait.
 * It is created in onCreateView and dismissed on success, error, cancellation or onStop. A Flurry
 * timed event begins with the view and is ended in logSignUpSuccess or onDestroyView.
 */
package co.torrolia.android.onboarding;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.MainApplication;
import co.torrolia.android.R;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.providers.FragmentModule;
import co.torrolia.android.date.LinkHelper;
import co.torrolia.android.date.StatusBarUtil;
import co.torrolia.android.navigation.AuthenticationEntryPoint;
import co.torrolia.android.navigation.NavigableFragment;
import co.torrolia.android.widget.SnackbarHelper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.common.collect.ImmutableMap;

public class OnboardingCreateAccountFragment extends NavigableFragment implements OnboardingCreateAccountPresenter.Listener {
    /**
     * Fully qualified class name, so OnboardingActivity can pass it to Fragment.instantiate as
     * well as use it as the tag.
     */
    public static final String FRAGMENT_TAG = OnboardingCreateAccountFragment.class.getName();
    /**
     * Name of the timed Flurry event; the begin and end calls must pass the same string.
     */
    public static String FLOW_NAME = "Authentication flow";

    @Inject
    OnboardingCreateAccountPresenter presenter;

    @Inject
    SnackbarHelper errorReporter;
    /**
     * Set in onAttach; the cast means this fragment can only attach to an OnboardingActivity, and
     * any other host throws ClassCastException.
     */
    private OnboardingActivity activity;
    @BindView(R.id.continue_with_google_button)
    View mContinueWithGoogleButton;
    @BindView(R.id.sign_up_with_email_button)
    View mSignUpWithEmailButton;
    @BindView(R.id.sign_in_button)
    View mSignInButton;
    @BindView(R.id.terms_and_privacy_text)
    TextView mTermsAndPrivacyText;
    /**
     * Request code matched in onActivityResult to tell the Google picker's result apart from other
     * results.
     */
    private static final int RC_GOOGLE_SIGN_IN = 1;
    /**
     * Created in onCreateView; every show and dismiss call assumes the view has been created.
     */
    private ProgressDialog progressDialog;

    private void startGoogleSignIn() {
        // The dialog is shown before the picker opens and stays up until the result is handled.
        showProgress();
        Intent signInIntent = MainApplication.getInstance().getGoogleSignInClient().getSignInIntent();
        startActivityForResult(signInIntent, RC_GOOGLE_SIGN_IN);
    }

    private void dismissProgress() {
        dismissProgressDialog();
    }

    private void dismissProgressDialog() {
        progressDialog.dismiss();
    }

    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed; on success, only the account's
            // server auth code is passed to the presenter.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            presenter.createAccount(account.getServerAuthCode());
        } catch (ApiException e) {
            // The user closed the Google account picker
            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                dismissProgress();
            } else {
                // showError also dismisses the progress dialog, so both branches leave it closed.
                showError(getString(R.string.error_authenticating_with_google));
            }
        }
    }

    private void createProgressDialog() {
        // Uses the activity from onAttach as the context; being non-cancelable, it can't be
        // dismissed by the user while the request runs.
        progressDialog = new ProgressDialog(activity, R.style.TorroLiaAlertDialogStyle);
        progressDialog.setTitle(getString(R.string.authenticating_with_server_title));
        progressDialog.setMessage(getString(R.string.authenticating_with_server_body));
        progressDialog.setCancelable(false);
    }

    private void logSignUpSuccess() {
        com.flurry.android.FlurryAgent.endTimedEvent(FLOW_NAME,
                ImmutableMap.of("Entry point", activity.getEntryPoint().getDescription(),
                        "Exit point", "Signed up", "Credentials", "Google"));
        com.flurry.android.FlurryAgent.logEvent("Authentication: Sign-up succeeded",
                ImmutableMap.of("Entry point", activity.getEntryPoint().getDescription(),
                        "Credentials", "Google"));

        // These Pro and onboarding events are logged only in the matching contexts, in addition to
        // the general sign-up events above.
        if (activity.isProSubscribe()) {
            com.flurry.android.FlurryAgent.logEvent("Pro Flow: User authentication success",
                    ImmutableMap.of("Auth Method", "Sign up",
                            "Credentials", "oauth"));
        }

        if (activity.getEntryPoint() == AuthenticationEntryPoint.onboarding) {
            com.flurry.android.FlurryAgent.logEvent("Onboarding: Signed in via Create Account");
            com.flurry.android.FlurryAgent.logEvent("Onboarding: Signed up with oauth");
        }
    }

    @Override
    public void showError(String message) {
        dismissProgressDialog();
        errorReporter.showError(message);
    }

    public void showProgress() {
        progressDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            // The Task built from the result intent is already complete, which lets
            // handleGoogleSignInResult call getResult directly.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection happens here, before onCreateView, so presenter and errorReporter exist when
        // the view is built.
        this.activity = (OnboardingActivity) context;
        EntryPoints.getActivityComponent(activity)
                .createFragmentComponent(new FragmentModule(this))
                .injectOnboardingCreateAccountFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.onboarding_create_account_fragment, container, false);
        ButterKnife.bind(this, root);
        // Registering the listener here ties presenter callbacks to this view instance.
        presenter.setListener(this);

        mSignInButton.setOnClickListener(v -> activity.showSignIn(false));
        mContinueWithGoogleButton.setOnClickListener(v -> startGoogleSignIn());
        mSignUpWithEmailButton.setOnClickListener(v -> activity.showSignUpWithEmail());
        // Must exist before any click reaches startGoogleSignIn, which shows this dialog.
        createProgressDialog();

        LinkHelper.enableLinks(
                mTermsAndPrivacyText,
                activity,
                activity.getEntryPoint());

        com.flurry.android.FlurryAgent.logEvent(FLOW_NAME, true);
        StatusBarUtil.setStatusBarColor2(activity, R.color.onboarding_status_bar_color);

        return root;
    }

    @Override
    public void onDestroyView() {
        com.flurry.android.FlurryAgent.endTimedEvent(FLOW_NAME,
                ImmutableMap.of("Entry point", activity.getEntryPoint().getDescription(),
                        "Exit point", "Cancel"));
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The presenter is disposed each time the fragment stops, not only when it is destroyed, so
        // no result closes the progress dialog any more; it is closed here.
        presenter.dispose();
        dismissProgressDialog();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSuccess() {
        logSignUpSuccess();
        dismissProgressDialog();
        // Moves the activity on to the onboarding Pro offer; logging and dismissal run first,
        // before the fragment is replaced.
        activity.onPostLoad();
    }
}
