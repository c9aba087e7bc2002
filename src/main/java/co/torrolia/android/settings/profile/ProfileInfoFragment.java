/*
 * Shows the signed-in account's name, email, join date, avatar and activity stats, and offers
 * profile editing, password change, sign-out, sign-out of other devices and account deletion.
 * Dependencies are injected in onAttach, and onCreateView binds the widgets, attaches the fragment
 * to the presenter, wires the buttons and loads the account. Presenter callbacks arrive on the
 * main thread, and most of them dismiss the one shared progress dialog. A successful account
 * deletion opens a second dialog that either wipes or keeps local data; both choices return to the
 * dashboard.
 */
package co.torrolia.android.settings.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.MainApplication;
import co.torrolia.android.R;
import co.torrolia.android.SessionManager;
import co.torrolia.android.dashboard.DashboardActivity;
import co.torrolia.android.date.StatusBarUtil;
import co.torrolia.android.date.TimeFormats;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.providers.FragmentModule;
import co.torrolia.android.entities.ProfileStats;
import co.torrolia.android.navigation.NavigableFragment;
import co.torrolia.android.network.DeviceSessionStore;
import co.torrolia.android.network.entities.account.Account;
import co.torrolia.android.network.entities.account.AuthenticationCredentialType;
import co.torrolia.android.settings.SettingsActivity;
import co.torrolia.android.widget.SnackbarHelper;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;

public class ProfileInfoFragment extends NavigableFragment implements ProfileInfoPresenter.ProfileInfoView {

    public static final String TAG = ProfileInfoFragment.class.getName();
    /**
     * Formats the day without padding, then the full month name and a four-digit year, in the
     * default locale. SimpleDateFormat is not thread-safe, so this shared static instance suits
     * main-thread use only.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy");
    /**
     * Filled by injection in onAttach; the fields are package-visible so that the static setters
     * in ProfileInfoFragmentInjector can assign them.
     */
    ProfileInfoPresenter presenter;
    DeviceSessionStore apiClient;
    SessionManager navigator;
    SnackbarHelper messenger;
    /**
     * The widget fields below are assigned by ProfileInfoFragment_ViewBinding when onCreateView
     * binds the layout, and they are null before that.
     */
    @BindView(R.id.user_name)
    TextView mUserName;
    @BindView(R.id.user_email)
    TextView mUserEmail;
    @BindView(R.id.member_since)
    TextView mMemberSince;
    @BindView(R.id.edit_profile_photo_button)
    View mEditProfileButton;
    @BindView(R.id.change_password_button)
    View mChangePasswordButton;
    @BindView(R.id.sign_out_button)
    View mSignOutButton;
    @BindView(R.id.sign_out_all_other_devices_button)
    View mSignOutAllOtherDevicesButton;
    @BindView(R.id.delete_account_button)
    View mDeleteAccountButton;
    @BindView(R.id.avatar_image)
    ImageView mAvatarImage;
    @BindView(R.id.total_snippets)
    TextView mTotalSnippets;
    @BindView(R.id.longest_snippet_streak)
    TextView mLongestSnippetStreak;
    @BindView(R.id.current_snippet_streak)
    TextView mCurrentSnippetStreak;
    @BindView(R.id.my_life_movie)
    TextView mMyLifeMovie;
    /**
     * Host activity, cast in onAttach; attaching to any other activity type throws
     * ClassCastException.
     */
    private SettingsActivity activity;
    /**
     * Set by loadAccount; both confirmation dialogs use its credential type to choose between a
     * password prompt and a typed-word prompt.
     */
    private Account account;
    /**
     * One non-cancelable dialog shared by sign-out and the presenter callbacks; it is created in
     * onCreateView, so calling hideProgress before that would throw.
     */
    private ProgressDialog progressDialog;

    /**
     * Password accounts type their password, which is sent to the server as the credential. Other
     * accounts must type DELETE, and then an empty credential is sent. A wrong word only shows an
     * info message and sends nothing.
     */
    private void showDeleteAccountDialog() {
        View promptsView;
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        if (account.getAuthenticationCredentialType() == AuthenticationCredentialType.password) {
            promptsView = layoutInflater.inflate(R.layout.password_prompt_dialog, null);
        } else {
            promptsView = layoutInflater.inflate(R.layout.magic_word_prompt_dialog, null);
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setView(promptsView);

        final TextView titleText =
                promptsView.findViewById(R.id.dialog_title);
        final TextView bodyText = promptsView.findViewById(R.id.dialog_body);
        // Both prompt layouts must contain the title, body and input ids, or the setText and
        // getText calls below fail on null.
        final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);

        titleText.setText(getString(R.string.delete_account_title));
        alertDialogBuilder.setNegativeButton(
                R.string.cancel,
                (dialog, id) -> {
                    dialog.cancel();
                }
        );

        if (account.getAuthenticationCredentialType() == AuthenticationCredentialType.password) {
            bodyText.setText(getString(R.string.delete_account_with_password_body));
            alertDialogBuilder.setPositiveButton(R.string.delete_button, (dialog, id) -> {
                        String password = userInput.getText().toString();
                        presenter.deleteAccount(password);
                    }
            );
        } else {
            bodyText.setText(getString(R.string.delete_account_with_magic_word_body, "DELETE"));
            alertDialogBuilder.setPositiveButton(R.string.delete_button, (dialog, id) -> {
                        String magicWord = userInput.getText().toString();
                        // equalsIgnoreCase lets any casing pass: typing "delete" sends
                        // deleteAccount(""), while "delet" only shows the info message.
                        if (!"DELETE".equalsIgnoreCase(magicWord)) {
                            messenger.showInfo(getString(R.string.account_not_deleted, "DELETE"));
                            return;
                        }
                        presenter.deleteAccount("");
                    }
            );
        }

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();

        // AlertDialog creates its buttons only once it is shown, so the colours are applied after
        // show.
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, R.color.oseRibbonTeal));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.oseRibbonRed));
    }

    /**
     * The progress dialog stays up until onSignedOut or onError dismisses it.
     */
    private void signOut() {
        showProgress();
        presenter.signOut();
    }

    /**
     * Follows the same flow as deletion: password accounts send their typed password, others must
     * type CONFIRM in any case and then send an empty value. For password accounts the body text
     * includes the account email.
     */
    private void showSignOutAllDialog() {
        View promptsView;
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        if (account.getAuthenticationCredentialType() == AuthenticationCredentialType.password) {
            promptsView = layoutInflater.inflate(R.layout.password_prompt_dialog, null);
        } else {
            promptsView = layoutInflater.inflate(R.layout.magic_word_prompt_dialog, null);
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setView(promptsView);

        final TextView titleText =
                promptsView.findViewById(R.id.dialog_title);
        final TextView bodyText = promptsView.findViewById(R.id.dialog_body);
        final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);

        titleText.setText(getString(R.string.sign_out_all_other_devices_title));
        alertDialogBuilder.setNegativeButton(
                R.string.cancel,
                (dialog, id) -> {
                    dialog.cancel();
                }
        );

        if (account.getAuthenticationCredentialType() == AuthenticationCredentialType.password) {
            bodyText.setText(getString(R.string.sign_out_all_other_devices_body, account.getEmail()));
            alertDialogBuilder.setPositiveButton(R.string.continue_button, (dialog, id) -> {
                        String password = userInput.getText().toString();
                        presenter.signOutOtherSessions(password);
                    }
            );
        } else {
            bodyText.setText(getString(R.string.type_delete_prompt, "CONFIRM"));
            alertDialogBuilder.setPositiveButton(R.string.continue_button, (dialog, id) -> {
                        String magicWord = userInput.getText().toString();
                        if (!"CONFIRM".equalsIgnoreCase(magicWord)) {
                            messenger.showInfo(getString(R.string.not_signed_out, "CONFIRM"));
                            return;
                        }
                        presenter.signOutOtherSessions("");
                    }
            );
        }

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, R.color.oseRibbonTeal));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.oseRibbonTeal));
    }

    /**
     * Called by callbacks that never showed the dialog and from onStop; dismissing a dialog that
     * is not showing does nothing.
     */
    private void hideProgress() {
        progressDialog.dismiss();
    }

    /**
     * Ends the timed "Profile" Flurry event that startAnalyticsSession began, so the event spans
     * from view creation to view destruction.
     */
    private void trackProfileView() {
        com.flurry.android.FlurryAgent.endTimedEvent("Profile");
    }

    /**
     * Not cancelable, so back presses cannot hide it while a request is pending; only a callback
     * or onStop closes it.
     */
    private void createProgressDialog() {
        progressDialog = new ProgressDialog(activity, R.style.TorroLiaAlertDialogStyle);
        progressDialog.setTitle(getString(R.string.authenticating_with_server_title));
        progressDialog.setMessage(getString(R.string.authenticating_with_server_body));
        progressDialog.setCancelable(false);
    }

    private void loadProfileStats() {
        presenter.loadProfileStats();
    }

    /**
     * Shown after the server has deleted the account. Both buttons dismiss progress and open the
     * dashboard; only the positive one clears local data first and confirms with a message.
     */
    private void showDeleteLocalDataDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View promptsView = layoutInflater.inflate(R.layout.regular_prompt_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setView(promptsView);

        final TextView titleText =
                promptsView.findViewById(R.id.dialog_title);
        final TextView bodyText = promptsView.findViewById(R.id.dialog_body);

        titleText.setText(getString(R.string.delete_local_data_title));

        bodyText.setText(getString(R.string.delete_local_data_body));
        alertDialogBuilder.setNegativeButton(
                R.string.no_keep_local_data,
                (dialog, id) -> {
                    dialog.cancel();
                    com.flurry.android.FlurryAgent.logEvent("Profile: Kept local data");
                    hideProgress();
                    DashboardActivity.start2(activity);
                }
        );


        alertDialogBuilder.setPositiveButton(
                R.string.remove_button,
                (dialog, id) -> {
                    presenter.clearLocalData();
                    messenger.showInfo(getString(R.string.all_data_removed));
                    com.flurry.android.FlurryAgent.logEvent("Profile: Deleted local data");
                    hideProgress();
                    DashboardActivity.start2(activity);
                }
        );


        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, R.color.oseRibbonTeal));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.oseRibbonRed));
    }

    /**
     * Reads the account from the application session state, fills the header views, loads the
     * avatar with Glide tied to this fragment's lifecycle, then requests stats. A signed-in
     * account must exist, or the first getter call throws.
     */
    private void loadAccount() {
        account = MainApplication.getInstance().getSessionState().getAccount();
        mUserName.setText(account.getName());
        mUserEmail.setText(account.getEmail());
        mMemberSince.setText(getString(R.string.member_since, dateFormat.format(account.getCreatedAt())));
        Glide.with(this).load(account.getAvatarUrl()).into(mAvatarImage);
        loadProfileStats();
    }

    /**
     * The true argument makes this a timed event, which trackProfileView later ends.
     */
    private void startAnalyticsSession() {
        com.flurry.android.FlurryAgent.logEvent("Profile", true);
    }

    /**
     * Server deletion succeeded; the user now chooses whether to keep the data stored on the
     * device.
     */
    @Override
    public void onAccountDeleted() {
        com.flurry.android.FlurryAgent.logEvent("Profile: Deleted account");
        messenger.showInfo(getString(R.string.account_was_deleted));
        showDeleteLocalDataDialog();
    }

    /**
     * Streak counts fill format arguments of their string resources, and the movie duration is
     * turned into display text by TimeFormats.formatDuration.
     */
    @Override
    public void onStatsLoaded(ProfileStats profileStats) {
        mTotalSnippets.setText(String.valueOf(profileStats.getTotalSnippets()));
        mLongestSnippetStreak.setText(getString(R.string.longest_snippet_streak_value, profileStats.getLongestStreakDays()));
        mCurrentSnippetStreak.setText(getString(R.string.current_snippet_streak_value, profileStats.getCurrentStreakDays()));

        double movieDurationInSeconds = profileStats.getMyLifeMovieDuration();
        mMyLifeMovie.setText(TimeFormats.formatDuration(movieDurationInSeconds));

        hideProgress();
    }

    @Override
    public void onError(String errorMessage) {
        hideProgress();
        messenger.showError(errorMessage);
    }

    @Override
    public void onOtherSessionsSignedOut() {
        com.flurry.android.FlurryAgent.logEvent("Profile: Signed out other sessions");
        hideProgress();
        Toast.makeText(activity, "Signed out all other devices", Toast.LENGTH_LONG).show();
    }

    /**
     * Injection happens here, before onCreateView, so presenter, messenger and the other
     * dependencies are set when the view is built.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (SettingsActivity) context;

        EntryPoints.getActivityComponent(activity)
                .createFragmentComponent(new FragmentModule(this))
                .injectProfileInfoFragment(this);
    }

    /**
     * setView must run before loadAccount, because loadProfileStats binds the view's callbacks
     * when it subscribes. createProgressDialog must also come first, since stats callbacks call
     * hideProgress.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_info_fragment, container, false);
        ButterKnife.bind(this, view);
        presenter.setView(this);
        mEditProfileButton.setOnClickListener(view1 -> activity.showEditProfile());
        mChangePasswordButton.setOnClickListener(view1 -> activity.showChangePassword());
        mSignOutButton.setOnClickListener(view1 -> signOut());
        mSignOutAllOtherDevicesButton.setOnClickListener(view1 -> showSignOutAllDialog());
        mDeleteAccountButton.setOnClickListener(view1 -> showDeleteAccountDialog());

        createProgressDialog();
        loadAccount();
        startAnalyticsSession();
        // Recolours the activity's status bar for this screen.
        StatusBarUtil.setStatusBarColor2(activity, R.color.profile_status_bar_color);
        return view;
    }

    @Override
    public void onDestroyView() {
        trackProfileView();
        super.onDestroyView();
    }

    /**
     * Cancels pending presenter requests, so no callback reaches a stopped screen, and closes the
     * progress dialog. Cancelled requests are not restarted when the fragment becomes visible
     * again.
     */
    @Override
    public void onStop() {
        super.onStop();
        presenter.dispose();
        hideProgress();
    }

    /**
     * Only delegates to the superclass; all view setup happens in onCreateView.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSignedOut() {
        com.flurry.android.FlurryAgent.logEvent("Profile: Signed out");
        hideProgress();
        DashboardActivity.start2(activity);
    }

    /**
     * Public so the dialog can also be raised from outside; the fragment itself calls it only when
     * signing out.
     */
    public void showProgress() {
        progressDialog.show();
    }

}
