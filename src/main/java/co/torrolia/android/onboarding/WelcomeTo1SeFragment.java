/*
 * Welcome screen inside OnboardingActivity with two buttons that hand control back to the
 * activity: sign in calls showSignIn(true) and create account calls showCreateAccount. The views
 * are bound with ButterKnife right after inflation, and the status bar color is set each time the
 * view is created.
 */
package co.torrolia.android.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.R;
import co.torrolia.android.date.StatusBarUtil;
import co.torrolia.android.navigation.NavigableFragment;

public class WelcomeTo1SeFragment extends NavigableFragment {
  public static final String TAG = WelcomeTo1SeFragment.class.getName();

  @BindView(R.id.create_account_button) Button mCreateAccountButton;
  @BindView(R.id.sign_in_button) Button mSignInButton;

  private OnboardingActivity activity;

  /**
   * The cast means this fragment only works when attached to an OnboardingActivity; any other host
   * throws ClassCastException here.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);
    activity = (OnboardingActivity) context;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.welcome_to_1se_fragment, container, false);
    ButterKnife.bind(this, view);
    mSignInButton.setOnClickListener(v -> activity.showSignIn(true));
    mCreateAccountButton.setOnClickListener(v -> activity.showCreateAccount());
    StatusBarUtil.setStatusBarColor2(activity, R.color.base_1se_status_bar_color);
    return view;
  }

  @Override public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }
}
