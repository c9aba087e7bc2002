/*
 * Hosts the day pager for one project, whose id comes from the intent with -1 when it is absent.
 * onCreate builds and injects the activity component before super.onCreate, and then starts the
 * session. On a fresh start it adds DayPagerFragment to fragment_container and passes along the
 * intent extras. Touch dispatch clears focus and hides the keyboard when a tap lands outside a
 * focused EditText. onDestroy clears the injected DayPresenter before the activity goes.
 */
package co.torrolia.android.day;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import co.torrolia.android.R;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.component.ActivityComponent;
import co.torrolia.android.di.providers.ActivityModule;
import co.torrolia.android.snippet2.CreateSnippetActivity;
import co.torrolia.android.widget.SnackbarHelper;

public class DayPagerActivity extends CreateSnippetActivity implements DayPresenter.Listener {

    DayPresenter lifecycleHelper;

    SnackbarHelper navigationHelper;

    private Integer projectId;

    private ActivityComponent activityComponent;
    private Bundle savedState;

    /**
     * After recreation, savedState is non-null and the fragment manager restores the pager
     * fragment itself. Adding one here would replace the restored one with a fresh instance.
     */
    private void addDefaultFragmentIfNeeded() {
        if (savedState == null) {
            showDayPager();
        }
    }

    private void showDayPager() {
        // The intent extras are passed unchanged, so the fragment reads the ADAPTER_POSITION_ARG
        // and PROJECT_ID_ARG that TimelineCalendarFragment put there.
        addFragment(DayPagerFragment.TAG, getIntent().getExtras(), false);
    }

    private void addFragment(String fragmentName, Bundle args, boolean addToStack) {
        replaceFragment(fragmentName, args, addToStack, false);
    }

    /**
     * replace removes whatever fragment is in fragment_container. The fragment is tagged with its
     * class name, and custom animations apply only when animate is true.
     */
    private void replaceFragment(String fragmentName, Bundle args, boolean addToStack, boolean animate) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (animate) {
            fragmentTransaction.setCustomAnimations(R.animator.in_from_right, R.animator.out_to_left,
                    R.animator.in_from_left, R.animator.out_to_right);
        }

        Fragment fragment = Fragment.instantiate(this, fragmentName, args);

        fragmentTransaction.replace(R.id.fragment_container, fragment, fragmentName);

        if (addToStack) {
            fragmentTransaction.addToBackStack(fragmentName);
        }

        fragmentTransaction.commit();
    }

    @Override
    public ActivityComponent getComponent() {
        return activityComponent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, and the raw screen coordinates are compared with the
        // field's global visible rect. For example, with a field at (0,100)-(1080,250), a tap at
        // y=400 clears focus and hides the keyboard. The event is still passed on either way.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

	/**
	 * startSession receives projectId as read in onCreate, which is -1 when the extra was missing.
	 */
	public void initProject() {
		startSession(projectId);
		addDefaultFragmentIfNeeded();
	}

	@Override
	public void finish() {
        super.finish();
        // The animation is set after super.finish so that it applies to this closing transition,
        // mirroring the slide-in-up used when the activity was opened.
        overridePendingTransition(R.anim.stay, R.anim.slide_in_down);
    }

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
        savedState = savedInstanceState;

		// The component is built before super.onCreate because restored fragments attach during
		// that call, and DayPagerFragment.onAttach looks up the activity component.
		activityComponent = EntryPoints.getApplicationComponent(this).createActivityComponent(new ActivityModule(this));
		activityComponent.injectDayPagerActivity(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.day_pager_activity);
        lifecycleHelper.setListener(this);

        projectId = getIntent().getIntExtra("PROJECT_ID_ARG", -1);
		initProject();
	}

	@Override
	protected void onDestroy() {
        // The listener link is cleared before the activity is torn down.
        lifecycleHelper.clear();
		super.onDestroy();
	}

}
