/*
 * Hosts FreestyleDayFragment, which shows one snippet of a freestyle project. onCreate builds and
 * injects the activity component first. It then sets the layout, starts the session for the
 * project id read from the intent, and adds the fragment only when there is no saved state. A tap
 * outside a focused text field drops its focus, and the fragment saves its caption when that field
 * loses focus.
 */
package co.torrolia.android.freestyle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import co.torrolia.android.R;
import co.torrolia.android.snippet2.CreateSnippetActivity;
import co.torrolia.android.di.ComponentProvider;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.component.ActivityComponent;
import co.torrolia.android.di.providers.ActivityModule;
import co.torrolia.android.widget.SnackbarHelper;

public class FreestyleDayActivity extends CreateSnippetActivity implements ComponentProvider<ActivityComponent> {

  /**
   * Read from the launching intent. It is -1 when the extra is absent.
   */
  private Integer projectId;
  /**
   * Kept from onCreate so showFragmentIfNeeded can tell first creation from recreation.
   */
  private Bundle savedInstanceState;
  private ActivityComponent component;
  SnackbarHelper widget;

  /**
   * On recreation the FragmentManager restores the fragment itself, so adding it again would stack
   * a second copy.
   */
  private void showFragmentIfNeeded() {
    if (savedInstanceState == null) {
      showDayFragment();
    }
  }

  private void readProjectId() {
    Intent intent = getIntent();
    projectId = intent.getIntExtra("FREESTYLE_PROJECT_ID_ARG", -1);
  }

  private void showDayFragment() {
    // The whole intent extras become the fragment arguments, so the fragment reads the project id
    // and snippet index from the same keys.
    Bundle args = getIntent().getExtras();
    showFragment(FreestyleDayFragment.TAG, args, false);
  }

  private void showFragment(String fragmentName, Bundle args, boolean addToBackStack) {
    replaceFragment(fragmentName, args, addToBackStack, false);
  }

  /**
   * Builds the fragment from its class name, so callers pass a class-name tag such as
   * FreestyleDayFragment.TAG. That tag also names the fragment and its back-stack entry.
   */
  private void replaceFragment(
          String fragmentName,
          Bundle args,
          boolean addToBackStack,
          boolean animate
  ) {
    FragmentManager fm = getSupportFragmentManager();

    FragmentTransaction ft = fm.beginTransaction();
    // Animations are only set when animate is true, and showFragment always passes false.
    if (animate) {
      ft.setCustomAnimations(
              R.animator.in_from_right,
              R.animator.out_to_left,
              R.animator.in_from_left,
              R.animator.out_to_right
      );
    }

    Fragment fragment = Fragment.instantiate(FreestyleDayActivity.this, fragmentName, args);
    ft.replace(R.id.fragment_container, fragment, fragmentName);
    if (addToBackStack) {
      ft.addToBackStack(fragmentName);
    }
    ft.commit();
  }

  // Touching outside the focused text field clears its focus and hides the keyboard.
  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    int x = (int) ev.getRawX();
    int y = (int) ev.getRawY();
    int action = ev.getAction();

    if (action == MotionEvent.ACTION_DOWN) {
      View v = getCurrentFocus();

      if (v instanceof EditText) {
        Rect editTextRect = new Rect();
        v.getGlobalVisibleRect(editTextRect);

        if (!editTextRect.contains(x, y)) {
          v.clearFocus();

          InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context
              .INPUT_METHOD_SERVICE);
          inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
      }
    }

    // The event is always passed on, so the tap still reaches its target after the focus handling
    // above.
    return super.dispatchTouchEvent(ev);
  }

  @Override public ActivityComponent getComponent() {
    return component;
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    this.savedInstanceState = savedInstanceState;
    // Created before super.onCreate, because a fragment restored during super.onCreate runs
    // onAttach, which asks for this activity's component.
    component = EntryPoints
            .getApplicationComponent(this)
            .createActivityComponent(new ActivityModule(this));
    component.injectFreestyleDayActivity(this);

    super.onCreate(savedInstanceState);
    setContentView(R.layout.freestyle_day_activity);

    readProjectId();
    startSession(projectId);
    showFragmentIfNeeded();
  }

  @Override public void finish() {
    super.finish();
    // Called after super.finish so that this pair of animations replaces the default exit
    // transition.
    overridePendingTransition(R.anim.stay, R.anim.slide_in_down);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }
}
