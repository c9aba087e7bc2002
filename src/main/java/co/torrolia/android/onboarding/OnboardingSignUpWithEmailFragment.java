/*
 * Collects a name, email, password, an optional birthday month and day and an updates opt-in,
 * validates them and passes them to an injected presenter that answers through showError or
 * onSignUpSuccess. Injection happens in onAttach and must come before onCreateView, which binds
 * views and wires the buttons. The birthday is held in two nullable fields shared with
 * BirthdayPickerDialog, which reads them through getDay and getMonth and writes them through
 * onDateSelected, while the clear button nulls both. During a request a progress bar replaces the
 * create button until an error, success or onStop restores it.
 */
package co.torrolia.android.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.R;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.providers.ActivityModule2;
import co.torrolia.android.date.InputValidator;
import co.torrolia.android.date.KeyboardUtils;
import co.torrolia.android.date.StatusBarUtil;
import co.torrolia.android.date.TimeFormats;
import co.torrolia.android.navigation.AuthenticationEntryPoint;
import co.torrolia.android.navigation.BaseNavigationActivity;
import co.torrolia.android.navigation.NavigableFragment;
import co.torrolia.android.view.BirthdayPickerDialog;
import co.torrolia.android.widget.SnackbarHelper;

import com.flurry.android.FlurryAgent;
import com.google.common.collect.ImmutableMap;

import java.util.Calendar;
import java.util.Date;

public class OnboardingSignUpWithEmailFragment extends NavigableFragment
  implements OnboardingSignUpWithEmailPresenter.Listener, BirthdayPickerDialog.BirthdayPickerCallback {
  public static final String tag = OnboardingSignUpWithEmailFragment.class.getName();

  InputValidator tracker;
  SnackbarHelper errorToaster;
  OnboardingSignUpWithEmailPresenter presenter;

  @BindView(R.id.name_edit_text) EditText mNameEditText;
  @BindView(R.id.email_edit_text) EditText mEmailEditText;
  @BindView(R.id.password_edit_text) EditText mPasswordEditText;
  @BindView(R.id.create_account_button) Button mCreateAccountButton;
  @BindView(R.id.birthday_text) EditText mBirthdayText;
  @BindView(R.id.sign_up_for_updates_checkbox) CheckBox mSignUpForUpdatesCheckbox;
  @BindView(R.id.birthday_why_button) View mBirthdayWhyButton;
  @BindView(R.id.clear_button) View mClearButton;
  @BindView(R.id.progressBar) ProgressBar mProgressBar;

  private BaseNavigationActivity host;
  /**
   * Both null when no birthday is chosen. The month is 1-based (updateBirthdayDisplay subtracts 1
   * for Calendar), and both may be passed as null to signUpWithEmail.
   */
  private Integer birthDay;
  private Integer birthMonth;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Cast without a check; attaching to any other kind of activity throws ClassCastException.
    host = (BaseNavigationActivity) context;
    EntryPoints.getActivityComponent(host).createFragmentComponentFactory(new ActivityModule2()).injectOnboardingSignUpWithEmailFragment(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.onboarding_sign_up_with_email_fragment, container, false);
    ButterKnife.bind(this, rootView);

    // Registered before the create button is wired, so every presenter callback reaches this
    // fragment.
    presenter.setListener(this);

    mCreateAccountButton.setOnClickListener((v)-> onCreateAccountClicked());
    mBirthdayWhyButton.setOnClickListener((v)-> showBirthdayWhyDialog());
    mClearButton.setOnClickListener((v)-> clearBirthday());

    // A new picker is built on each tap with this fragment as its callback, so it reads the
    // current selection through getDay and getMonth.
    mBirthdayText.setOnClickListener(v -> {
      BirthdayPickerDialog dialog = new BirthdayPickerDialog();
      dialog.setCallback(OnboardingSignUpWithEmailFragment.this);
      dialog.show(getChildFragmentManager(), null);
    });

    logSignUpShown();
    StatusBarUtil.setStatusBarColor2(host, R.color.onboarding_status_bar_color);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    hideKeyboard();
    super.onDestroyView();
  }

  @Override
  public void onStop() {
    super.onStop();
    presenter.dispose();
    // Restores the button after disposing the presenter, so the progress bar is not left showing
    // for a request cut short by the stop.
    showCreateAccountButton();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void handleBackPress() {
    FlurryAgent.logEvent(
        "Authentication: Sign-up cancelled",
        ImmutableMap.of(
            "Entry point", host.getEntryPoint().getDescription()
        )
    );
  }

  private void clearBirthday() {
    birthDay = null;
    birthMonth = null;

    updateBirthdayDisplay();
  }

  private void updateBirthdayDisplay() {
    // Either value being null counts as no birthday: the text is emptied and the "why" button
    // replaces the clear button.
    if (birthDay == null || birthMonth == null) {
      mBirthdayText.setText("");  // clear
      mClearButton.setVisibility(View.GONE);
      mBirthdayWhyButton.setVisibility(View.VISIBLE);

    } else {
      // the date itself doesn't matter, but it has to be a leap year
      // so that feb 29 doesn't get rounded off.
      Calendar c = Calendar.getInstance();
      // Example: month 2, day 29 sets Calendar month 1 in 1804, a leap year, so the date stays 29
      // February instead of rolling over to 1 March.
      c.set(Calendar.YEAR, 1804);
      c.set(Calendar.MONTH, birthMonth - 1);
      c.set(Calendar.DAY_OF_MONTH, birthDay);
      Date date = c.getTime();

      mBirthdayText.setText(TimeFormats.dayMonthFormat.format(date));

      mClearButton.setVisibility(View.VISIBLE);
      mBirthdayWhyButton.setVisibility(View.GONE);
    }
  }

  /**
   * The birthday is not validated; it is sent as chosen or as nulls.
   */
  private void onCreateAccountClicked() {
    hideKeyboard();

    if (validateInputs()) {
      showProgress();

      presenter.signUpWithEmail(getNameText(),
          getEmailText(),
          getPasswordText(),
          birthMonth,
          birthDay,
          isSubscribedToUpdates());
    }
  }

  private void showProgress() {
    // INVISIBLE keeps the button's layout space, so the progress bar takes its place without
    // shifting other views.
    mCreateAccountButton.setVisibility(View.INVISIBLE);
    mProgressBar.setVisibility(View.VISIBLE);
  }

  private void showCreateAccountButton() {
    mCreateAccountButton.setVisibility(View.VISIBLE);
    mProgressBar.setVisibility(View.GONE);
  }

  /**
   * Checks name, email and password in that order; each check restyles its field and, on failure,
   * appends the tracker's current message and a newline. All three always run, so every bad field
   * is marked and listed in one snackbar, e.g. a bad name and a bad password give two lines.
   */
  private boolean validateInputs() {
    boolean validName = tracker.validateName(getNameText());
    markFieldValidity(mNameEditText, validName);

    String error = "";

    if (!validName) {
      error += tracker.getError() + "\n";
    }

    boolean validEmail = tracker.validateEmail(getEmailText());
    markFieldValidity(mEmailEditText, validEmail);

    if (!validEmail) {
      error += tracker.getError() + "\n";
    }

    boolean validPassword = tracker.validatePassword(getPasswordText());
    markFieldValidity(mPasswordEditText, validPassword);

    if (!validPassword) {
      error += tracker.getError() + "\n";
    }

    boolean result = validName && validEmail && validPassword;

    if (!result) {
      errorToaster.showError(error);
    }

    return result;
  }

  private String getNameText() {
    return mNameEditText.getText().toString();
  }

  private String getEmailText() {
    return mEmailEditText.getText().toString();
  }

  private String getPasswordText() {
    return mPasswordEditText.getText().toString();
  }

  private boolean isSubscribedToUpdates() {
    return mSignUpForUpdatesCheckbox.isChecked();
  }

  private void hideKeyboard() {
    KeyboardUtils.hideKeyboard(host, host.getCurrentFocus());
  }

  @Override
  public void showError(String message) {
    showCreateAccountButton();
    this.errorToaster.showError(message);
  }

  @Override
  public void onSignUpSuccess() {
    logSignUpSuccess();

    showCreateAccountButton();
    host.onSignUpCompleted();
  }

  private void logSignUpShown() {
    AuthenticationEntryPoint entryPoint = host.getEntryPoint();

    FlurryAgent.logEvent(
        "Authentication: Sign-up shown",
        ImmutableMap.of(
            "Entry point", entryPoint.getDescription()
        )
    );
    if(host.isProSubscribe()) FlurryAgent.logEvent("Pro Flow: User will sign up via email");
  }

  private void logSignUpSuccess() {
    AuthenticationEntryPoint entryPoint = host.getEntryPoint();

    // Ends the same timed flow as the sign-in screen, with "Signed up" as the exit point.
    FlurryAgent.endTimedEvent(
        OnboardingCreateAccountFragment.FLOW_NAME,
        ImmutableMap.of(
          "Entry point", entryPoint.getDescription(),
          "Exit point", "Signed up",
          "Credentials", "Password"
        )
      );

      FlurryAgent.logEvent(
        "Authentication: Sign-up succeeded",
        ImmutableMap.of(
          "Entry point", entryPoint.getDescription(),
          "Credentials", "Password"
        )
      );
    if(host.isProSubscribe()) FlurryAgent.logEvent("Pro Flow: User authentication success", ImmutableMap.of("Auth Method", "Sign up", "Credentials", "credentials"));

    if(entryPoint == AuthenticationEntryPoint.onboarding) {
      FlurryAgent.logEvent("Onboarding: Signed up with password");
    }
  }

  private void markFieldValidity(EditText editText, boolean valid) {
    if (valid) {
      editText.setBackgroundResource(R.drawable.round_corners_white_layout);
    } else {
      editText.setBackgroundResource(R.drawable.error_border);
    }
  }

  private void showBirthdayWhyDialog() {

    // Shown on the child fragment manager, so it is tied to this fragment.
    BirthdayWhyDialogFragment dialog = new BirthdayWhyDialogFragment();
    dialog.show(getChildFragmentManager(), null);
  }

  @Override
  public Integer getDay() {
    return birthDay;
  }

  @Override
  public Integer getMonth() {
    return birthMonth;
  }

  @Override
  public void onDateSelected(int month, int day) {
    birthMonth = month;
    birthDay = day;

    updateBirthdayDisplay();
  }
}
