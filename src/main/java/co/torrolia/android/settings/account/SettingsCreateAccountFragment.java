/*
 * Offers Google sign-in and email sign-in or sign-up from settings, and tracks the attempt as a
 * timed analytics event. onAttach casts the host and injects the navigator, presenter and toaster,
 * which onCreateView then wires to the buttons. A Google tap shows a blocking progress dialog and
 * launches the sign-in intent. onActivityResult passes the server auth code to the presenter,
 * which answers through onSuccess or onError, and both close the dialog. onStop drops pending
 * presenter work and closes the dialog.
 */
package co.torrolia.android.settings.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.MainApplication;
import co.torrolia.android.R;
import co.torrolia.android.date.LinkHelper;
import co.torrolia.android.date.StatusBarUtil;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.providers.FragmentModule;
import co.torrolia.android.navigation.AuthenticationEntryPoint;
import co.torrolia.android.navigation.BaseNavigationActivity;
import co.torrolia.android.navigation.FragmentNavigator;
import co.torrolia.android.navigation.NavigableFragment;
import co.torrolia.android.onboarding.OnboardingCreateAccountFragment;
import co.torrolia.android.onboarding.OnboardingSignInFragment;
import co.torrolia.android.onboarding.OnboardingSignUpWithEmailFragment;
import co.torrolia.android.widget.SnackbarHelper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.common.collect.ImmutableMap;

public class SettingsCreateAccountFragment
        extends NavigableFragment
        implements SettingsCreateAccountPresenter.SignInListener {

    public static final String TAG = SettingsCreateAccountFragment.class.getName();

    /**
     * Filled by the injection call in onAttach. The navigator, presenter and toaster are all used
     * from onCreateView onward, so they must be set by then.
     */
    FragmentNavigator navigator;

    SettingsCreateAccountPresenter presenter;

    SnackbarHelper toaster;

    @BindView(R.id.continue_with_google_button)
    View mContinueWithGoogleButton;
    @BindView(R.id.sign_in_with_email_button)
    View mSignInWithEmailButton;
    @BindView(R.id.sign_up_with_email_button)
    View mSignUpWithEmailButton;
    @BindView(R.id.terms_and_privacy_text)
    TextView mTermsAndPrivacyText;

    /**
     * Created again in each onCreateView. Every show and dismiss call expects it to exist, so none
     * may run before the view is made.
     */
    private ProgressDialog progressDialog;

    /**
     * The attaching context, cast in onAttach. A host that is not a BaseNavigationActivity fails
     * there with a ClassCastException.
     */
    private BaseNavigationActivity host;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (BaseNavigationActivity) context;
        // Injection runs here, before onCreateView, because that method calls
        // presenter.setListener straight away.
        EntryPoints.getActivityComponent(host)
                .createFragmentComponent(new FragmentModule(this))
                .injectSettingsCreateAccountFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_create_account_fragment, container, false);
        ButterKnife.bind(this, view);
        // The presenter keeps this fragment as its listener and reads it when signIn subscribes,
        // so this must run before any button can start a sign-in.
        presenter.setListener(this);
        mSignInWithEmailButton.setOnClickListener(v -> navigateToSignIn());
        mContinueWithGoogleButton.setOnClickListener(v -> signInWithGoogle());
        mSignUpWithEmailButton.setOnClickListener(v -> navigateToSignUp());

        // Built before any click can reach showProgress.
        createProgressDialog();
        LinkHelper.enableLinks(mTermsAndPrivacyText, host, host.getEntryPoint());

        // Starts the timed flow event. It is ended with exit point "Cancel" in onDestroyView, or
        // with "Signed up" in onSuccess.
        com.flurry.android.FlurryAgent.logEvent(OnboardingCreateAccountFragment.FLOW_NAME, true);
        if (host.getEntryPoint() == AuthenticationEntryPoint.onboarding) {
            com.flurry.android.FlurryAgent.logEvent("Onboarding: Authenticate");
        }

        StatusBarUtil.setStatusBarColor2(host, R.color.onboarding_status_bar_color);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Ends the flow event started in onCreateView, recording a cancel exit together with the
        // host's entry point.
        com.flurry.android.FlurryAgent.endTimedEvent(OnboardingCreateAccountFragment.FLOW_NAME,
                ImmutableMap.of("Entry point", host.getEntryPoint().getDescription(),
                        "Exit point", "Cancel"));

        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops a sign-in still in flight, so a result that arrives after the screen stops is
        // never delivered, so its progress dialog is closed here.
        presenter.clearSubscriptions();
        dismissProgress();
    }

    @Override
    public void handleBackPress() {
        // Only logs, and only for the onboarding entry point; the back navigation itself is not
        // done here.
        if (host.getEntryPoint() == AuthenticationEntryPoint.onboarding) {
            com.flurry.android.FlurryAgent.logEvent("Onboarding: Cancel create account");
        }
    }

    @Override
    public void onSuccess() {
        // Ends the timed flow event as a Google sign-up, then logs the success. In the pro
        // subscribe flow it logs one more event.
        com.flurry.android.FlurryAgent.endTimedEvent(OnboardingCreateAccountFragment.FLOW_NAME,
                ImmutableMap.of("Entry point", host.getEntryPoint().getDescription(),
                        "Exit point", "Signed up",
                        "Credentials", "Google"));
        com.flurry.android.FlurryAgent.logEvent("Authentication: Sign-up succeeded",
                ImmutableMap.of("Entry point", host.getEntryPoint().getDescription(),
                        "Credentials", "Google"));
        if (host.isProSubscribe()) {
            com.flurry.android.FlurryAgent.logEvent("Pro Flow: User authentication success",
                    ImmutableMap.of("Auth Method", "Sign up",
                            "Credentials", "oauth"));
        }
        // The dialog is closed before control passes to host.setupViews.
        dismissProgress();
        host.setupViews();
    }

    @Override
    public void onError(String message) {
        // Closes the blocking dialog, then shows the presenter's message through the toaster.
        dismissProgress();
        toaster.showError(message);
    }

    private void createProgressDialog() {
        progressDialog = new ProgressDialog(host, R.style.TorroLiaAlertDialogStyle);
        progressDialog.setTitle(getString(R.string.authenticating_with_server_title));
        progressDialog.setMessage(getString(R.string.authenticating_with_server_body));
        // Back presses and outside taps cannot close it; only dismissProgress does.
        progressDialog.setCancelable(false);
    }

    private void signInWithGoogle() {
        // Progress is shown before the sign-in activity launches. The cancel and error branches of
        // handleGoogleSignInResult close it when no auth code reaches the presenter.
        showProgress();
        GoogleSignInClient googleSignInClient = MainApplication.getInstance().getGoogleSignInClient();
        // Request code 1 is the one onActivityResult checks to route this result back.
        startActivityForResult(googleSignInClient.getSignInIntent(), 1);
        if (host.isProSubscribe()) {
            com.flurry.android.FlurryAgent.logEvent("Pro Flow: User will auth via google (Step 1)");
        }
    }

    public void showProgress() {
        progressDialog.show();
    }

    private void navigateToSignIn() {
        // Replaces the current screen with the email sign-in fragment.
        navigator.replaceFragment(OnboardingSignInFragment.tag, OnboardingSignInFragment.createArguments(false), true, true);
    }

    private void navigateToSignUp() {
        navigator.navigateToAnimated(OnboardingSignUpWithEmailFragment.tag, true);
    }

    private void dismissProgress() {
        progressDialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code used in signInWithGoogle is handled; other codes are ignored after
        // the super call.
        if (requestCode == 1) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        }
    }

    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, so reaching the
            // next line means an account was returned.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // Only the account's server auth code goes to the presenter, which passes it to
            // SessionManager.signInWithGoogle.
            presenter.signIn(account.getServerAuthCode());
        } catch (ApiException e) {
            // A user cancel just closes the dialog without a message. Any other status code shows
            // the generic Google error through onError.
            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                hideProgress();
            } else {
                onError(getString(R.string.error_authenticating_with_google));
            }
        }
    }

    private void hideProgress() {
        dismissProgress();
    }
}
