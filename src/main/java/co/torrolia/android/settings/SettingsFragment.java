/*
 * Builds the main settings list. After the view is inflated and bound, onViewCreated wires each
 * row to an activity method, an external link or another activity, and onResume refreshes the
 * subscription styling and the support unread badge. The host must be SettingsActivity. The
 * fragment casts it and keeps it from onAttach, and its component supplies the injected helpers
 * before any view exists. Link rows go through openLink, so each one logs an analytics event with
 * its title and URL before opening.
 */
package co.torrolia.android.settings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.MainApplication;
import co.torrolia.android.R;
import co.torrolia.android.common.ktx.ViewVisibilityKt;
import co.torrolia.android.date.LinkHelper;
import co.torrolia.android.date.StatusBarUtil;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.providers.FragmentModule;
import co.torrolia.android.migration.view.MigrationActivity;
import co.torrolia.android.navigation.NavigableFragment;
import co.torrolia.android.network.DeviceSessionStore;
import co.torrolia.android.network.entities.account.Account;
import co.torrolia.android.settings.backers.KickstarterBackersActivity;
import co.torrolia.android.settings.ourteam.OurTeamActivity;
import co.torrolia.android.settings.requestfeature.RequestFeatureActivity;
import co.torrolia.android.util.intercom.IntercomChatToggle;
import co.torrolia.android.util.intercom.IntercomUtil;
import co.torrolia.android.widget.SnackbarHelper;

import com.flurry.android.FlurryAgent;
import com.google.common.collect.ImmutableMap;

public class SettingsFragment extends NavigableFragment {

    /**
     * Uses the fully qualified class name as the tag, which is what the activity passes to the
     * navigator for the default screen.
     */
    public static final String TAG = SettingsFragment.class.getName();

    @BindView(R.id.app_version) TextView mAppVersion;
    @BindView(R.id.sign_in_or_account_textview) TextView mSignInOrAccountTextview;
    @BindView(R.id.manage_subscription_textview) TextView mManageSubscriptionTextview;
    @BindView(R.id.sign_in_or_account_layout) View mSignInOrAccountLayout;
    @BindView(R.id.backup_and_restore_layout) View mBackupAndRestoreLayout;
    @BindView(R.id.website_layout) View mWebsiteLayout;
    @BindView(R.id.follow_facebook_layout) View mFollowFacebookLayout;
    @BindView(R.id.follow_instagram_layout) View mFollowInstagramLayout;
    @BindView(R.id.follow_twitter_layout) View mFollowTwitterLayout;
    @BindView(R.id.help_center_layout) RelativeLayout mHelpCenterLayout;
    @BindView(R.id.contact_support_layout) RelativeLayout mContactSupportLayout;
    @BindView(R.id.support_unread_badge) AppCompatTextView mUnreadBadgeView;
    @BindView(R.id.request_feature_layout) RelativeLayout mRequestFeatureLayout;
    @BindView(R.id.terms_and_conditions_layout) RelativeLayout mTermsAndConditionsLayout;
    @BindView(R.id.privacy_layout) RelativeLayout mPrivacyLayout;
    @BindView(R.id.copyright_layout) RelativeLayout mCopyrightLayout;
    @BindView(R.id.our_team_layout) RelativeLayout mOurTeamLayout;
    @BindView(R.id.kickstarter_backers_layout) RelativeLayout mKickstarterBackersLayout;
    @BindView(R.id.account_pro_badge) ImageView mAccountProBadge;
    @BindView(R.id.backup_and_restore_pro_badge) ImageView mBackupAndRestoreProBadge;
    @BindView(R.id.account_rows_layout) View mAccountRowsLayout;
    @BindView(R.id.manage_subscription_layout) View mManageSubscriptionLayout;
    @BindView(R.id.daily_reminder_layout) View mDailyReminderLayout;
    @BindView(R.id.migration_layout) View mMigrationLayout;
    @BindView(R.id.sound_effects_row_switch) SwitchCompat mSoundEffectsSwitch;

    /**
     * These fields are filled in onAttach, before onCreateView runs, so every setup method can use
     * them.
     */
    @Inject SnackbarHelper toaster;
    @Inject DeviceSessionStore networkClient;
    @Inject AppPreferences preferences;
    @Inject SupportOptions viewModel;
    @Inject IntercomUtil intercomUtil;

    /**
     * Set in onAttach and used by every click handler to navigate, launch activities or resolve
     * colours.
     */
    private SettingsActivity activity;

    /**
     * The count is always written as text, but the badge is only shown when it is positive. For
     * example, 0 sets "0" and hides the view with GONE, while 3 shows "3".
     */
    private void updateUnreadBadge() {
        final int unreadCount = viewModel.getUnreadCount();
        mUnreadBadgeView.setText(String.valueOf(unreadCount));
        ViewVisibilityKt.setVisibleOrGone(mUnreadBadgeView, unreadCount > 0);
    }

    private void setupSocialClicks() {
        mWebsiteLayout.setOnClickListener(v -> openLink("Website", "https://app.example/"));
        mFollowFacebookLayout.setOnClickListener(v ->
                openLink("Follow us on Facebook", "https://www.facebook.com/exampleapp/"));
        mFollowInstagramLayout.setOnClickListener(v ->
                openLink("Follow us on Instagram", "https://www.instagram.com/exampleapp/"));
        mFollowTwitterLayout.setOnClickListener(v ->
                openLink("Follow us on Twitter", "https://twitter.com/exampleapp"));
        // These rows start separate activities instead of fragments, so they leave the settings
        // back stack.
        mOurTeamLayout.setOnClickListener(v -> OurTeamActivity.launch(activity));
        mKickstarterBackersLayout.setOnClickListener(v -> KickstarterBackersActivity.start(activity));
    }

    /**
     * The account is read once, when the view is built. Both the label and the click target keep
     * that snapshot until the view is recreated.
     */
    private void setupAccountRows() {
        final Account account = MainApplication.getInstance().getSessionState().authenticatedAccount();
        if (account != null) {
            mSignInOrAccountTextview.setText(account.getEmail());
        } else {
            mSignInOrAccountTextview.setText(R.string.sign_in_or_get_account);
        }

        mSignInOrAccountLayout.setOnClickListener(view -> {
            // The lambda uses the captured account, so a signed-in user opens the profile info and
            // anyone else is sent to account creation.
            if (account != null) {
                activity.showProfileInfo();
            } else {
                activity.showCreateAccount();
            }
        });
        mBackupAndRestoreLayout.setOnClickListener(view -> activity.showBackupAndRestore());
        mManageSubscriptionLayout.setOnClickListener(view -> activity.showProSubscription());
    }

    /**
     * Gives, for example, "Version 3.6.14 (build 220)". The same string is what a long press
     * copies.
     */
    private void setupVersionRow() {
        final String versionText = String.format("Version %s (build %s)", "3.6.14",
                Integer.valueOf(220));
        mAppVersion.setText(versionText);
        mAppVersion.setOnLongClickListener(view -> {
            ClipboardManager clipboardManager =
                    (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Version Code", versionText);
            clipboardManager.setPrimaryClip(clipData);
            toaster.showInfo(getString(R.string.version_copied));
            FlurryAgent.logEvent("Options - Copied Version");
            // Returning true consumes the long press, so no ordinary click is also delivered.
            return true;
        });
    }

    private void setupLegalClicks() {
        mTermsAndConditionsLayout.setOnClickListener(v ->
                openLink("Terms & Conditions", "https://app.example/terms-conditions"));
        mPrivacyLayout.setOnClickListener(v ->
                openLink("Privacy", "https://app.example/privacy-basics#!/tab/52677337-3"));
        mCopyrightLayout.setOnClickListener(v ->
                openLink("Copyright", "https://app.example/copyright"));
    }

    private void setupReminderAndSound() {
        mDailyReminderLayout.setOnClickListener(v -> activity.showReminders());
        mMigrationLayout.setOnClickListener(v -> {
            startActivity(MigrationActivity.Companion.createIntent(activity));
        });
        // The switch starts from the stored flag. The flag key is shared by the read and the write
        // below.
        mSoundEffectsSwitch.setChecked(preferences.isFlagEnabled("SETTINGS_ENABLE_SOUND_EFFECTS"));
        // On a click the switch has already toggled, so isChecked gives the new state to persist.
        mSoundEffectsSwitch.setOnClickListener(v ->
                preferences.setFlagValue("SETTINGS_ENABLE_SOUND_EFFECTS",
                        mSoundEffectsSwitch.isChecked()));
    }

    private void setupSupportRows() {
        mHelpCenterLayout.setOnClickListener(v -> openLink("Help Center", "https://help.app.example"));
        mContactSupportLayout.setOnClickListener(v -> viewModel.contactSupport());
        mRequestFeatureLayout.setOnClickListener(v -> RequestFeatureActivity.launch(activity));
        // Sets the badge once while the rows are built. onResume refreshes it again each time the
        // screen returns.
        updateUnreadBadge();
    }

    private void openLink(String label, String link) {
        FlurryAgent.logEvent("Options - Open Link", ImmutableMap.of("Title", label, "Link", link));
        LinkHelper.openUrl(activity, link);
    }

    /**
     * Subscribers get the pro background on the account rows, the account badge, and the "manage"
     * label. The backup badge becomes INVISIBLE, so it keeps its space. Non-subscribers get the
     * normal background, the account badge GONE, the backup badge visible and the "start" label.
     */
    private void updateProState() {
        if (viewModel.hasActiveSubscription()) {
            mAccountRowsLayout.setBackgroundColor(
                    ContextCompat.getColor(activity, R.color.settings_item_pro_background_color));
            mAccountProBadge.setVisibility(View.VISIBLE);
            mBackupAndRestoreProBadge.setVisibility(View.INVISIBLE);
            mManageSubscriptionLayout.setBackgroundColor(
                    ContextCompat.getColor(activity, R.color.settings_item_pro_background_color));
            mManageSubscriptionTextview.setText(R.string.settings_manage_subscription);
        } else {
            mAccountRowsLayout.setBackgroundColor(
                    ContextCompat.getColor(activity, R.color.settings_item_background_color));
            mAccountProBadge.setVisibility(View.GONE);
            mBackupAndRestoreProBadge.setVisibility(View.VISIBLE);
            mManageSubscriptionLayout.setBackgroundColor(
                    ContextCompat.getColor(activity, R.color.settings_item_background_color));
            mManageSubscriptionTextview.setText(R.string.settings_start_subscription);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if any other activity hosts this fragment. Injection
        // happens right after, so the fields are ready before onCreateView.
        activity = (SettingsActivity) context;
        EntryPoints.getActivityComponent(activity)
                .createFragmentComponent(new FragmentModule(this))
                .injectSettingsFragment(this);
        new IntercomChatToggle(intercomUtil, this, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, since the fragment manager adds the returned view to the
        // container itself.
        View settingsFragment = inflater.inflate(R.layout.settings_fragment, container, false);
        // Fills every @BindView field. A view missing from the layout throws at this point instead
        // of failing later in a click handler.
        ButterKnife.bind(this, settingsFragment);

        // Tints the status bar to the settings background whenever this view is created.
        StatusBarUtil.setStatusBarColor2(activity, R.color.settings_background_color);
        return settingsFragment;
    }

    /**
     * Runs on every return to the screen, so a subscription bought or support messages read
     * elsewhere show up without rebuilding the view.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateProState();
        updateUnreadBadge();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FlurryAgent.logEvent("Options - Shown");

        // The setup methods only need the bound views and the injected fields, which are all ready
        // by this point. Each one wires a separate group of rows.
        setupVersionRow();
        setupAccountRows();
        setupReminderAndSound();
        setupSupportRows();
        setupSocialClicks();
        setupLegalClicks();
    }
}
