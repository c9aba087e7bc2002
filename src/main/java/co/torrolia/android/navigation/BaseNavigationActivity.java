package co.torrolia.android.navigation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * Base activity that forwards back presses to its visible navigable fragments.
 */
public abstract class BaseNavigationActivity extends AppCompatActivity {

    public abstract void setupViews();

    public void onPreLoad() {
    }

    public void onPostLoad() {
    }

    public void onResumeHook() {
    }

    /**
     * True only for the proSubscribe entry point.
     */
    public boolean isProSubscribe() {
        return (getEntryPoint() == AuthenticationEntryPoint.proSubscribe);
    }

    public abstract AuthenticationEntryPoint getEntryPoint();

    /**
     * After a sign-up the host goes on as after loading: onboarding shows the Pro offer, the other
     * hosts set up their views.
     */
    public void onSignUpCompleted() {
        onPostLoad();
    }

    /**
     * Every visible NavigableFragment is notified, not just the top one. super.onBackPressed()
     * always runs afterwards, so a fragment cannot consume or cancel the back press.
     */
    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            // Null entries and hidden fragments are skipped.
            if (fragment != null && fragment.isVisible() && fragment instanceof NavigableFragment) {
                ((NavigableFragment) fragment).handleBackPress();
            }
        }

        super.onBackPressed();
    }
}
