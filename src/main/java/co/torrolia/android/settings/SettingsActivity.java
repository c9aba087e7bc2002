/*
 * Hosts the settings screens in one activity and swaps fragments through the injected
 * FragmentNavigator. onCreate builds and injects the activity component before anything else. It
 * then shows either the fragment tag passed in the intent or the main settings list, and records
 * where setupViews should go next. Fragments call the show methods on this activity to push
 * sub-screens, and some of them log an analytics event first. The screen slides up on entry and
 * down on exit, and a flag that fragments set can swallow back presses.
 */
package co.torrolia.android.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import javax.inject.Inject;

import co.torrolia.android.R;
import co.torrolia.android.backup.BackupAndRestoreFragment;
import co.torrolia.android.backup.RecentBackupsFragment;
import co.torrolia.android.backup.RestoreSnapshotFragment;
import co.torrolia.android.dashboard.DashboardActivity;
import co.torrolia.android.di.ComponentProvider;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.component.ActivityComponent;
import co.torrolia.android.di.providers.ActivityModule;
import co.torrolia.android.navigation.AuthenticationEntryPoint;
import co.torrolia.android.navigation.BaseNavigationActivity;
import co.torrolia.android.navigation.FragmentNavigator;
import co.torrolia.android.navigation.ProEntryPoint;
import co.torrolia.android.network.entities.snapshots.BackupSnapshot;
import co.torrolia.android.permissions.CalendarStoragePermissionActivity;
import co.torrolia.android.settings.account.SettingsCreateAccountFragment;
import co.torrolia.android.settings.profile.ChangePasswordFragment;
import co.torrolia.android.settings.profile.EditProfileFragment;
import co.torrolia.android.settings.profile.ProfileInfoFragment;
import co.torrolia.android.settings.reminders.DailyRemindersFragment;
import co.torrolia.android.subscription.yearly.ProYearlyScreenFragment;

import com.flurry.android.FlurryAgent;

public class SettingsActivity extends BaseNavigationActivity implements ComponentProvider<ActivityComponent> {

    /**
     * Created in onCreate before super.onCreate and handed out through getComponent, so fragments
     * can build their own components from it.
     */
    private ActivityComponent component;
    /**
     * Stays at NAVIGATE_TO_CALENDAR unless the intent carries SETTINGS_END_NAVIGATION_ARG.
     */
    private SettingsEndNavigation endNavigation = SettingsEndNavigation.NAVIGATE_TO_CALENDAR;
    /**
     * While true, onBackPressed ignores the press entirely and does not call super.
     */
    private boolean backPressBlocked = false;

    @Inject FragmentNavigator navigator;

    /**
     * Only a fresh launch picks the first screen. On recreation the fragment manager restores the
     * back stack, and navigating again would stack a second copy.
     */
    private void handleIntentFragment(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // The key must match the one startWithFragment writes. A missing extra falls back to
            // the settings list.
            final String argValue = getIntent().getStringExtra("INITIAL_FRAGMENT_ARG");
            if (argValue != null) {
                navigator.navigateTo(argValue, false);
            } else {
                showDefaultFragment();
            }
        }
    }

    private void showDefaultFragment() {
        navigator.navigateTo(SettingsFragment.TAG, false);
    }

    /**
     * Plain launch that opens the settings list, slides in from below and keeps the caller still
     * underneath.
     */
    public static void start(Activity activity) {
        Intent starter = new Intent(activity, SettingsActivity.class);
        activity.startActivity(starter);
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
    }

    /**
     * The tag is passed as is to navigator.navigateTo, so it must be a tag the navigator knows,
     * such as a fragment's TAG or class name.
     */
    public static void startWithFragment(Activity activity, String initialFragmentTag) {
        Intent starter = new Intent(activity, SettingsActivity.class);
        starter.putExtra("INITIAL_FRAGMENT_ARG", initialFragmentTag);
        activity.startActivity(starter);
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
    }

    /**
     * Replaces the current fragment with the yearly subscription screen, tagged with the
     * onboarding entry point instead of the options one used by showProSubscription.
     */
    @Override
    public void onPreLoad() {
        navigator.replaceFragment(ProYearlyScreenFragment.BundleFactory.getClassName(),
                ProYearlyScreenFragment.BundleFactory.createArguments(ProEntryPoint.onboarding, null),
                true,
                true);
    }

    @Override
    public void onPostLoad() {
        setupViews();
    }

    @Override
    public ActivityComponent getComponent() {
        return component;
    }

    /**
     * Fragments call this to stop the back key from leaving a screen, and they must clear it again
     * or back stays dead.
     */
    public void setBackPressBlocked(boolean backPressBlocked) {
        this.backPressBlocked = backPressBlocked;
    }

    public void showBackupAndRestore() {
        FlurryAgent.logEvent("Options - Backup & Restore");
        navigator.navigateToAnimated(BackupAndRestoreFragment.TAG, true);
    }

    public void showChangePassword() {
        navigator.navigateToAnimated(ChangePasswordFragment.TAG, true);
    }

    public void showReminders() {
        FlurryAgent.logEvent("Options - Reminders");
        navigator.navigateToAnimated(DailyRemindersFragment.Companion.getTag(), true);
    }

    public void showEditProfile() {
        navigator.navigateToAnimated(EditProfileFragment.TAG, true);
    }

    public void showProSubscription() {
        FlurryAgent.logEvent("Options - Pro Subscription");
        navigator.navigateToAnimatedWithArgs(ProYearlyScreenFragment.BundleFactory.getClassName(),
                ProYearlyScreenFragment.BundleFactory.createArguments(ProEntryPoint.options, null),
                true);
    }

    public void showProfileInfo() {
        navigator.navigateToAnimated(ProfileInfoFragment.TAG, true);
    }

    public void showRecentBackups() {
        navigator.navigateToAnimated(RecentBackupsFragment.Companion.getClassName(), true);
    }

    /**
     * Uses replaceFragment rather than navigateToAnimated because the restore screen needs the
     * snapshot packed into its arguments.
     */
    public void showRestoreSnapshot(BackupSnapshot snapshot) {
        navigator.replaceFragment(RestoreSnapshotFragment.TAG,
                RestoreSnapshotFragment.createArguments(snapshot), true, true);
    }

    public void showCreateAccount() {
        navigator.navigateToAnimated(SettingsCreateAccountFragment.TAG, true);
    }

    /**
     * Pairs with the slide-up transition in start so that every exit slides the screen back down.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_in_down);
    }

    @Override
    public void onBackPressed() {
        if (!backPressBlocked) {
            super.onBackPressed();
        }
    }

    /**
     * The component is built and injected before super.onCreate. Fragments restored during
     * super.onCreate run onAttach, which looks up this activity's component and injects from it,
     * and navigator must also be set before handleIntentFragment.
     */
    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        component = EntryPoints.getApplicationComponent(this)
                .createActivityComponent(new ActivityModule(this));
        component.injectSettingsActivity(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_new_activity);

        // Runs after setContentView, so the layout's fragment container exists when the navigator
        // adds the first fragment.
        handleIntentFragment(savedInstanceState);

        // A null extra leaves the default in place, and a non-null value replaces it.
        final SettingsEndNavigation endNavigationArg = (SettingsEndNavigation)
                getIntent().getSerializableExtra("SETTINGS_END_NAVIGATION_ARG");
        if (endNavigationArg != null) {
            endNavigation = endNavigationArg;
        }
    }

    @Override
    public AuthenticationEntryPoint getEntryPoint() {
        return AuthenticationEntryPoint.profile;
    }

    @Override
    public void setupViews() {
        // RESULT_OK is set before either branch, so the caller sees success whether this activity
        // finishes or moves on.
        setResult(Activity.RESULT_OK);
        // NAVIGATE_BACK simply finishes. NAVIGATE_TO_CALENDAR goes to the dashboard only when
        // write-storage permission is already granted, and otherwise opens the permission screen
        // first. Any other value only sets the result.
        switch (endNavigation) {
            case NAVIGATE_BACK:
                finish();
                break;
            case NAVIGATE_TO_CALENDAR:
                boolean hasExternalStorageAccess =
                        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                                PackageManager.PERMISSION_GRANTED;
                if (hasExternalStorageAccess) {
                    DashboardActivity.startFromAuthentication(this);
                } else {
                    CalendarStoragePermissionActivity.launch(this);
                }
                break;
        }
    }
}
