/*
 * Hosts the onboarding flow by swapping fragments in one container: welcome, create account, sign
 * in, email sign-up, a yearly Pro offer and an onboarding Pro offer. onCreate builds and injects
 * the activity component before super.onCreate. It then reads the Pro entry point from the intent
 * and shows the welcome screen only when no fragment was restored. The stay is timed as a Flurry
 * event that starts in onCreate and ends in onDestroy. After authentication, setupViews sends the
 * user to a storage permission screen or straight to the dashboard.
 */
package co.torrolia.android.onboarding;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import javax.inject.Inject;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.R;
import co.torrolia.android.dashboard.DashboardActivity;
import co.torrolia.android.di.ComponentProvider;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.component.ActivityComponent;
import co.torrolia.android.di.providers.ActivityModule;
import co.torrolia.android.navigation.AuthenticationEntryPoint;
import co.torrolia.android.navigation.BaseNavigationActivity;
import co.torrolia.android.navigation.ProEntryPoint;
import co.torrolia.android.permissions.CalendarStoragePermissionActivity;
import co.torrolia.android.subscription.yearly.ProYearlyScreenFragment;

import com.flurry.android.FlurryAgent;

public class OnboardingActivity extends BaseNavigationActivity implements ComponentProvider<ActivityComponent> {
    /**
     * Name of the timed Flurry event begun in onCreate and ended by logFlowFinished; both calls
     * must use the same string.
     */
    private final String flowName = "Onboarding Tutorial and Permissions";
    private ActivityComponent component;
    /**
     * Read from the intent extra in onCreate; it may be null, in which case onPreLoad falls back
     * to ProEntryPoint.onboarding.
     */
    private ProEntryPoint entryPoint;

    @Inject
    AppPreferences tracker;

    /**
     * Checking the container avoids stacking a second welcome screen over a fragment the system
     * restored after recreation.
     */
    private void showWelcomeIfEmpty() {
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            showWelcome();
        }
    }

    private void logFlowFinished() {
        FlurryAgent.endTimedEvent(flowName);
        FlurryAgent.logEvent("Onboarding: Finished");
    }

    /**
     * The class name serves as both the fragment tag and the back-stack entry name. replace()
     * removes whatever is in the container; with addToBackstack, Back brings the previous fragment
     * back.
     */
    private void showFragment(String clazz, Bundle args, boolean addToBackstack, boolean animate) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(R.animator.in_from_right,
                    R.animator.out_to_left,
                    R.animator.in_from_left,
                    R.animator.out_to_right);
        }
        transaction.replace(R.id.fragment_container,
                Fragment.instantiate(this, clazz, args),
                clazz);
        if (addToBackstack) {
            transaction.addToBackStack(clazz);
        }
        transaction.commit();
    }

    /**
     * Shorthand for showFragment without arguments; fragmentTag must be a fully qualified fragment
     * class name because it is passed to Fragment.instantiate.
     */
    private void replaceFragment(String fragmentTag,
                                 boolean addToBackstack,
                                 boolean animate) {
        showFragment(fragmentTag, null, addToBackstack, animate);
    }

    /**
     * With isNewTask, NEW_TASK|CLEAR_TASK discard the current task so this activity becomes its
     * root; the entry point travels as a Serializable extra.
     */
    public static void start(Context context, boolean isNewTask, ProEntryPoint entryPoint) {
        Intent intent = new Intent(context, OnboardingActivity.class);
        intent.putExtra("PRO_ENTRY_POINT_ARG", entryPoint);
        if (isNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onPreLoad() {
        // Example: start(ctx, false, null) leaves entryPoint null, so the yearly offer opens with
        // ProEntryPoint.onboarding.
        ProEntryPoint localEntryPoint = entryPoint == null ? ProEntryPoint.onboarding : entryPoint;

        showFragment(ProYearlyScreenFragment.BundleFactory.getClassName(),
                ProYearlyScreenFragment.BundleFactory.createArguments(localEntryPoint, null),
                true,
                true);
    }

    @Override
    public void onPostLoad() {
        // The offer is recorded as shown before the fragment is swapped in.
        tracker.markProOfferShown();
        replaceFragment(OnboardingProOfferFragment.Companion.getFragmentName(), true, true);
    }

    @Override
    public ActivityComponent getComponent() {
        return component;
    }

    public void showCreateAccount() {
        FlurryAgent.logEvent("Onboarding: Create account");
        replaceFragment(OnboardingCreateAccountFragment.FRAGMENT_TAG,
                true,
                true);
    }

    public void showSignIn(boolean revalidateSession) {
        FlurryAgent.logEvent("Onboarding: Sign-in from Welcome");
        showFragment(OnboardingSignInFragment.tag,
                OnboardingSignInFragment.createArguments(revalidateSession),
                true,
                true);
    }

    public void showSignUpWithEmail() {
        replaceFragment(OnboardingSignUpWithEmailFragment.tag,
                true,
                true);
    }

    public void showWelcome() {
        FlurryAgent.logEvent("Onboarding: Welcome");
        // No back stack and no animation: welcome is the root screen, so Back from it leaves the
        // activity.
        replaceFragment(WelcomeTo1SeFragment.TAG, false, false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so tracker and the component are ready when
        // fragments restored during super.onCreate ask for getComponent.
        component = EntryPoints.getApplicationComponent(this).createActivityComponent(new ActivityModule(this));
        component.injectOnboardingActivity(this);
        super.onCreate(savedInstanceState);
        entryPoint = (ProEntryPoint) getIntent().getSerializableExtra("PRO_ENTRY_POINT_ARG");
        setContentView(R.layout.onboarding_activity);
        showWelcomeIfEmpty();
        FlurryAgent.logEvent(flowName, true);
    }

    @Override
    protected void onDestroy() {
        logFlowFinished();
        super.onDestroy();
    }

    @Override
    public AuthenticationEntryPoint getEntryPoint() {
        return AuthenticationEntryPoint.onboarding;
    }

    @Override
    public void setupViews() {
        // Without WRITE_EXTERNAL_STORAGE the user goes to the permission screen first; otherwise
        // straight to the dashboard.
        if (!(ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            CalendarStoragePermissionActivity.launch(this);
        } else {
            DashboardActivity.startFromAuthentication(this);
        }
    }
}
