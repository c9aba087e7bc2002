/*
 * Lets the user change their password. Save hides the keyboard, shows a blocking progress dialog
 * and passes the text of both fields to the presenter. The presenter answers through
 * onPasswordChanged, which closes the dialog and leaves the screen, or through onError, which
 * closes it and shows the message. onStop disposes pending presenter work and closes the dialog,
 * and back presses are logged.
 */
package co.torrolia.android.settings.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.R;
import co.torrolia.android.date.KeyboardUtils;
import co.torrolia.android.date.StatusBarUtil;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.providers.FragmentModule;
import co.torrolia.android.navigation.NavigableFragment;
import co.torrolia.android.network.entities.account.ResponseProfile;
import co.torrolia.android.widget.SnackbarHelper;

public class ChangePasswordFragment
        extends NavigableFragment
        implements ChangePasswordPresenter.ChangePasswordView {

    public static final String TAG = ChangePasswordFragment.class.getName();

    @BindView(R.id.current_password_edit_text)
    EditText mCurrentPasswordEditText;
    @BindView(R.id.new_password_edit_text)
    EditText mNewPasswordEditText;
    @BindView(R.id.save_button)
    View mSaveButton;

    ChangePasswordPresenter presenter;
    SnackbarHelper toaster;

    private ProgressDialog progressDialog;

    /**
     * The attaching context, cast in onAttach. It is used for the dialog, the keyboard and the
     * status bar, and to leave the screen after success.
     */
    private Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        // Injection must happen here, before onCreateView calls presenter.setView.
        EntryPoints.getActivityComponent(activity)
                .createFragmentComponent(new FragmentModule(this))
                .injectChangePasswordFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.change_password_fragment, container, false);
        ButterKnife.bind(this, view);
        // The view is registered before Save can be tapped, because the presenter reports its
        // results to it.
        presenter.setView(this);
        mSaveButton.setOnClickListener(v -> onSaveClicked());

        // Built before any Save click can show it.
        createProgressDialog();
        logShown();

        StatusBarUtil.setStatusBarColor2(activity, R.color.profile_status_bar_color);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard from whichever view of the activity has focus, as this screen's view
        // is torn down.
        hideKeyboard();
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // After disposal no callback arrives to close the dialog, so it is dismissed here.
        presenter.dispose();
        dismissProgress();
    }

    @Override
    public void handleBackPress() {
        logDismissed();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPasswordChanged(ResponseProfile response) {
        dismissProgress();
        // Leaves the screen through the activity's back handling once the password is saved.
        activity.onBackPressed();
    }

    @Override
    public void onError(String message) {
        dismissProgress();
        toaster.showError(message);
    }

    private void onSaveClicked() {
        hideKeyboard();
        showProgress();
        // Both fields are passed exactly as typed, with no local validation or trimming.
        presenter.changePassword(getCurrentPassword(), getNewPassword());
    }

    public void showProgress() {
        progressDialog.show();
    }

    private void dismissProgress() {
        progressDialog.dismiss();
    }

    private String getCurrentPassword() {
        return mCurrentPasswordEditText.getText().toString();
    }

    private String getNewPassword() {
        return mNewPasswordEditText.getText().toString();
    }

    private void hideKeyboard() {
        KeyboardUtils.hideKeyboard(activity, activity.getCurrentFocus());
    }

    private void createProgressDialog() {
        progressDialog = new ProgressDialog(activity, R.style.TorroLiaAlertDialogStyle);
        progressDialog.setTitle(getString(R.string.authenticating_with_server_title));
        progressDialog.setMessage(getString(R.string.authenticating_with_server_body));
        // The dialog is not cancelable, so only onPasswordChanged, onError or stopping the screen
        // can dismiss it. Save cannot be pressed again while it is showing.
        progressDialog.setCancelable(false);
    }

    private void logDismissed() {
        com.flurry.android.FlurryAgent.logEvent("Profile: Change Password dismissed");
    }

    private void logShown() {
        com.flurry.android.FlurryAgent.logEvent("Profile: Change Password shown");
    }
}
