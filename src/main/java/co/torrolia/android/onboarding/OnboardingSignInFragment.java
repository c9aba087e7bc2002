/*
 * Drives a sign-in screen that accepts either an email and password or a Google account, passing
 * credentials to an injected presenter and reacting to its Listener callbacks. onAttach injects
 * the validator, snackbar helper and presenter from the host activity's component, so it must run
 * before onCreateView, which uses the presenter at once. onCreateView binds views, wires the three
 * buttons and reads the fragment arguments. Each sign-in attempt shows a modal progress dialog
 * that is hidden on success, error, Google cancellation, onStop or view teardown. Success hands
 * control back to the host through setupViews, and each outcome is reported to Flurry tagged with
 * the host's entry point.
 */
package co.torrolia.android.onboarding;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.MainApplication;
import co.torrolia.android.R;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.providers.ActivityModule2;
import co.torrolia.android.date.InputValidator;
import co.torrolia.android.date.KeyboardUtils;
import co.torrolia.android.date.LinkHelper;
import co.torrolia.android.date.StatusBarUtil;
import co.torrolia.android.navigation.AuthenticationEntryPoint;
import co.torrolia.android.navigation.BaseNavigationActivity;
import co.torrolia.android.navigation.NavigableFragment;
import co.torrolia.android.widget.SnackbarHelper;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.common.collect.ImmutableMap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OnboardingSignInFragment extends NavigableFragment implements OnboardingSignInPresenter.Listener {
  /**
   * The fully qualified class name; OnboardingSignInRevalidationActivity passes it to
   * Fragment.instantiate as both the class to create and the transaction tag.
   */
  public static final String tag = OnboardingSignInFragment.class.getName();

  /**
   * Injected in onAttach. Each validate call also sets the message that getError returns, so
   * getError must be read right after the check it describes.
   */
  InputValidator tracker;
  SnackbarHelper errorToaster;
  OnboardingSignInPresenter presenter;

  @BindView(R.id.or_label) View mOrLabel;
  @BindView(R.id.email_edit_text) EditText mEmailEditText;
  @BindView(R.id.password_edit_text) EditText mPasswordEditText;
  @BindView(R.id.sign_in_button) Button mSignInButton;
  @BindView(R.id.continue_with_google_button) View mContinueWithGoogleButton;
  @BindView(R.id.forgot_password_button) Button mForgotPasswordButton;

  /**
   * Set in onAttach; supplies the entry point for analytics, the pro-subscription flag and the
   * setupViews callback that ends a successful sign-in.
   */
  private BaseNavigationActivity host;
  /**
   * Null unless the arguments carried EMAIL_TO_REVALIDATE; a non-null value puts the screen into
   * revalidation mode (see isRevalidating).
   */
  private String revalidationEmail;
  /**
   * Created in onCreateView, so it is null before the view exists; onStop and onDestroyView
   * dismiss it unconditionally.
   */
  private ProgressDialog progressDialog;

  /**
   * No email key is written, so readArguments leaves revalidationEmail null and the email field
   * editable.
   */
  public static Bundle createArguments(boolean showGoogleButton) {
    Bundle args = new Bundle();
    args.putBoolean(SHOW_GOOGLE_BUTTON_ARG, showGoogleButton);
    return args;
  }

  /**
   * A non-null email locks the email field to that value and focuses the password field; passing
   * null behaves like createArguments.
   */
  public static Bundle createArgumentsWithEmail(String revalidationEmail, boolean showGoogleButton) {
    Bundle args = new Bundle();
    args.putBoolean(SHOW_GOOGLE_BUTTON_ARG, showGoogleButton);
    args.putString(EMAIL_TO_REVALIDATE, revalidationEmail);
    return args;
  }

  private static final String SHOW_GOOGLE_BUTTON_ARG = "SHOW_GOOGLE_BUTTON_ARG";
  private static final String EMAIL_TO_REVALIDATE = "EMAIL_TO_REVALIDATE";

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The cast throws ClassCastException if the fragment is attached to any other kind of
    // activity.
    host = (BaseNavigationActivity) context;
    EntryPoints.getActivityComponent(host).createFragmentComponentFactory(new ActivityModule2()).injectOnboardingSignInFragment(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.onboarding_sign_in_fragment, container, false);
    ButterKnife.bind(this, rootView);

    // The listener is registered before any button can start a request, so every presenter
    // callback reaches this fragment.
    presenter.setListener(this);

    mSignInButton.setOnClickListener((v) -> attemptPasswordSignIn());
    mContinueWithGoogleButton.setOnClickListener((v) -> startGoogleSignIn());
    mForgotPasswordButton.setOnClickListener((v) -> openForgotPassword());

    // The dialog must exist before any click handler calls showProgress and before onStop or
    // onDestroyView dismiss it.
    initProgressDialog();
    // readArguments and configureGoogleButton call getArguments() without a null check, so the
    // fragment must be created with a bundle from createArguments or createArgumentsWithEmail.
    readArguments();
    configureGoogleButton();
    logSignInShown();
    StatusBarUtil.setStatusBarColor2(host, R.color.onboarding_status_bar_color);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    hideKeyboard();
    // Closes a dialog that is still showing when the view is torn down, for example after a
    // configuration change mid-request.
    progressDialog.dismiss();
    super.onDestroyView();
  }

  @Override
  public void onStop() {
    super.onStop();
    // The presenter is released on every stop, and the dialog is hidden so it does not remain on
    // screen when the fragment comes back.
    presenter.dispose();
    hideProgress();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

  }

  @Override
  public void handleBackPress() {
    // Only records the cancellation; nothing here blocks or changes the back navigation.
    logSignInCancelled();
  }

  /**
   * Checks email, then password, restyling each field and, on failure, appending the tracker's
   * current message and a newline. Both checks always run, so both fields are marked even when the
   * first fails. Example: a bad email and a bad password yield "<email message>\n<password
   * message>\n" in a single snackbar.
   */
  private boolean validateInputs() {
    boolean validEmail = tracker.validateEmail(getEmailText());
    markFieldValidity(mEmailEditText, validEmail);

    String error = "";
    if (!validEmail) {
      error += tracker.getError() + "\n";
    }

    boolean validPassword = tracker.validatePassword(getPasswordText());
    markFieldValidity(mPasswordEditText, validPassword);

    if (!validPassword) {
      error += tracker.getError() + "\n";
    }

    boolean result = validEmail && validPassword;

    if (!result) {
      errorToaster.showError(error);
    }

    return result;
  }

  private void startGoogleSignIn() {
    hideKeyboard();
    showProgress();
    // The intent comes from the app-wide Google client; its result returns through
    // onActivityResult under RC_SIGN_IN.
    Intent signInIntent = MainApplication.getInstance().getGoogleSignInClient().getSignInIntent();
    startActivityForResult(signInIntent, RC_SIGN_IN);
    if(host.isProSubscribe()) FlurryAgent.logEvent("Pro Flow: User will auth via google (Step 1)");
  }

  /**
   * Only valid input shows the dialog and reaches the presenter; invalid input just marks the
   * fields and shows the snackbar from validateInputs.
   */
  private void attemptPasswordSignIn() {
    hideKeyboard();

    if (validateInputs()) {
      showProgress();
      presenter.signInWithEmail(getEmailText(), getPasswordText());
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Other request codes are only passed to super.
    if (requestCode == RC_SIGN_IN) {
      Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
      handleGoogleSignInResult(task);
    }
  }

  private void onGoogleCancelled() {
    hideProgress();
  }

  private void hideProgress() {
    progressDialog.dismiss();
  }

  private void readArguments() {
    Bundle arguments = getArguments();
    // A missing key returns null, which keeps normal sign-in mode.
    revalidationEmail = arguments.getString(EMAIL_TO_REVALIDATE);

    if (isRevalidating()) {
      // Disabling the field leaves the password as the only thing the user can enter for the
      // account being revalidated.
      mEmailEditText.setEnabled(false);
      mEmailEditText.setText(revalidationEmail);
      focusPasswordField();
    }
  }

  private void focusPasswordField() {
    // The listener is installed before requestFocus so that the first focus change triggers it;
    // posting defers showSoftInput until the view has handled the focus change.
    mPasswordEditText.setOnFocusChangeListener((v, hasFocus) -> mPasswordEditText.post(() -> {
      InputMethodManager imm = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.showSoftInput(mPasswordEditText, InputMethodManager.SHOW_IMPLICIT);

    }));
    mPasswordEditText.requestFocus();
  }

  private String getEmailText() {
    return mEmailEditText.getText().toString();
  }

  private String getPasswordText() {
    return mPasswordEditText.getText().toString();
  }

  /**
   * getResult throws ApiException when Google sign-in did not succeed. On success the server auth
   * code goes to presenter.requestSignIn, whose outcome returns through onSuccess or showError.
   */
  private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
    try {
      GoogleSignInAccount account = completedTask.getResult(ApiException.class);
      String authCode = account.getServerAuthCode();

      presenter.requestSignIn(authCode);

    } catch (ApiException e) {
      int statusCode = e.getStatusCode();
      // This status code is treated as a user cancellation: only the dialog is hidden, with no
      // snackbar and no failure event. Any other code goes through showError, which also logs a
      // failure.
      if (statusCode == 12501) {
        onGoogleCancelled();
      } else {
        showError(getString(R.string.error_authenticating_with_google));

      }
    }
  }

  private void hideKeyboard() {
    KeyboardUtils.hideKeyboard(host, host.getCurrentFocus());
  }

  public void showProgress() {
    progressDialog.show();
  }

  private void initProgressDialog() {
    // Built against the host activity, so it is tied to that window rather than to the fragment's
    // view.
    progressDialog = new ProgressDialog(host, R.style.TorroLiaAlertDialogStyle);
    progressDialog.setTitle(getString(R.string.authenticating_with_server_title));
    progressDialog.setMessage(getString(R.string.authenticating_with_server_body));
    // Not cancelable, so the user cannot dismiss it while a request is pending; only the code
    // paths that call hideProgress or dismiss close it.
    progressDialog.setCancelable(false);
  }

  private boolean isRevalidating() {
    return revalidationEmail != null;
  }

  @Override
  public void showError(String message) {
    logSignInFailure();
    hideProgress();
    this.errorToaster.showError(message);
  }

  @Override
  public void onSuccess() {
    logGoogleSignInSuccess();
    hideProgress();
    host.setupViews();
  }

  @Override
  public void onEmailSignInSuccess() {
    logPasswordSignInSuccess();
    hideProgress();
    host.setupViews();
  }

  /**
   * Matched in onActivityResult to recognise the Google sign-in result.
   */
  private static final int RC_SIGN_IN = 1;

  /**
   * Profile-scoped events fire only for the profile and revalidation entry points. The timed flow
   * named by OnboardingCreateAccountFragment.FLOW_NAME is ended with "Signed in" as its exit
   * point, and pro and onboarding events are added when they apply.
   */
  private void logGoogleSignInSuccess() {
    AuthenticationEntryPoint entryPoint = host.getEntryPoint();

    if (entryPoint == AuthenticationEntryPoint.profile || entryPoint == AuthenticationEntryPoint.revalidation) {
      FlurryAgent.logEvent(
        "Profile: Signed in",
        ImmutableMap.of(
          "Credentials", "Google",
          "Revalidating session", String.valueOf(isRevalidating())
        )
      );
    }

    FlurryAgent.endTimedEvent(
      OnboardingCreateAccountFragment.FLOW_NAME,
      ImmutableMap.of(
        "Entry point", entryPoint.getDescription(),
        "Exit point", "Signed in",
        "Credentials", "Google"
      )
    );

    FlurryAgent.logEvent(
      "Authentication: Sign-in succeeded",
      ImmutableMap.of(
        "Entry point", entryPoint.getDescription(),
        "Credentials", "Google"
      )
    );

    if(host.isProSubscribe()) FlurryAgent.logEvent("Pro Flow: User authentication success", ImmutableMap.of("Auth Method", "Sign in", "Credentials", "oauth"));

    if(entryPoint == AuthenticationEntryPoint.onboarding) {
      FlurryAgent.logEvent("Onboarding: Signed in with Google");
    }
  }

  /**
   * Reached only through showError, so it runs for password and non-cancellation Google failures
   * alike.
   */
  private void logSignInFailure() {
    AuthenticationEntryPoint entryPoint = host.getEntryPoint();

    if (entryPoint == AuthenticationEntryPoint.profile || entryPoint == AuthenticationEntryPoint.revalidation) {
      FlurryAgent.logEvent(
        "Profile: Sign in failed",
        ImmutableMap.of(
          "Revalidating session", String.valueOf(isRevalidating())
        )
      );
    }

    FlurryAgent.logEvent(
      "Authentication: Sign-in failure",
      ImmutableMap.of(
        "Entry point", entryPoint.getDescription()
      )
    );
    if(host.isProSubscribe()) FlurryAgent.logEvent("Pro Flow: Email Auth Failure");
  }

  /**
   * Reached only from handleBackPress; a cancelled Google dialog goes through onGoogleCancelled
   * instead and logs nothing.
   */
  private void logSignInCancelled() {
    AuthenticationEntryPoint entryPoint = host.getEntryPoint();

    if (entryPoint == AuthenticationEntryPoint.profile || entryPoint == AuthenticationEntryPoint.revalidation) {
      FlurryAgent.logEvent(
        "Profile: Sign in cancelled",
        ImmutableMap.of(
          "Revalidating session", String.valueOf(isRevalidating())
        )
      );
    }

    FlurryAgent.logEvent(
      "Authentication: Sign-in cancelled",
      ImmutableMap.of(
        "Entry point", entryPoint.getDescription()
      )
    );
    if(entryPoint == AuthenticationEntryPoint.onboarding) {
      FlurryAgent.logEvent("Onboarding: Cancel signing in");
    }
  }

  /**
   * Runs on every onCreateView, so recreating the view logs "shown" again.
   */
  private void logSignInShown() {
    AuthenticationEntryPoint entryPoint = host.getEntryPoint();

    FlurryAgent.logEvent(
      "Authentication: Sign-in shown",
      ImmutableMap.of(
        "Entry point", entryPoint.getDescription()
      )
    );
    if(host.isProSubscribe()) FlurryAgent.logEvent("Pro Flow: User will sign in");
  }

  /**
   * Same event set as logGoogleSignInSuccess but with "Password" credentials and the
   * email-specific onboarding event.
   */
  private void logPasswordSignInSuccess() {
    AuthenticationEntryPoint entryPoint = host.getEntryPoint();

    if (entryPoint == AuthenticationEntryPoint.profile || entryPoint == AuthenticationEntryPoint.revalidation) {
      FlurryAgent.logEvent(
        "Profile: Signed in",
        ImmutableMap.of(
          "Credentials", "Password",
          "Revalidating session", String.valueOf(isRevalidating())
        )
      );
    }

    FlurryAgent.endTimedEvent(
        OnboardingCreateAccountFragment.FLOW_NAME,
        ImmutableMap.of(
          "Entry point", entryPoint.getDescription(),
          "Exit point", "Signed in",
          "Credentials", "Password"
        )
    );

    FlurryAgent.logEvent(
        "Authentication: Sign-in succeeded",
        ImmutableMap.of(
          "Entry point", entryPoint.getDescription(),
          "Credentials", "Password"
        )
    );

    if(host.isProSubscribe()) FlurryAgent.logEvent("Pro Flow: User authentication success", ImmutableMap.of("Auth Method", "Sign in", "Credentials", "credentials"));

    if(entryPoint == AuthenticationEntryPoint.onboarding) {
      FlurryAgent.logEvent("Onboarding: Signed in with email");
    }
  }

  private void openForgotPassword() {
    hideKeyboard();

    String encodedEmail;
    try {
      encodedEmail = URLEncoder.encode(getEmailText(), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      String message = "Cannot URL encode email address: " + e.getMessage();
      // The fallback escapes only "@" and "+"; UTF-8 support is required on every Java platform,
      // so this branch is not expected to run.
      encodedEmail = getEmailText()
        .replace("@", "%40")
        .replace("+", "%2B");
    }

    // Opens the reset-password page in an external handler with the encoded email as its email
    // parameter.
    LinkHelper.openUrl(host, "https://app.example/account/reset-password?email=" + encodedEmail);
  }

  /**
   * Called on every validation pass, so a field that was corrected gets its normal background
   * back.
   */
  private void markFieldValidity(EditText editText, boolean valid) {
    if (valid) {
      editText.setBackgroundResource(R.drawable.round_corners_white_layout);
    } else {
      editText.setBackgroundResource(R.drawable.error_border);
    }
  }

  private void configureGoogleButton() {
    Bundle arguments = getArguments();
    // A missing key reads as false, hiding the Google button.
    boolean showGoogleButton = arguments.getBoolean(SHOW_GOOGLE_BUTTON_ARG);
    mContinueWithGoogleButton.setVisibility(showGoogleButton ? View.VISIBLE : View.GONE);
    // The "or" separator is hidden along with the Google button, since it only sits between the
    // two sign-in options.
    mOrLabel.setVisibility(showGoogleButton ? View.VISIBLE : View.GONE);
  }
}
