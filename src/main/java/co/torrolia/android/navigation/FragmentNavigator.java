/*
 * Builds a fragment from its class name and optional arguments, and swaps it into
 * R.id.fragment_container of the one activity given at construction. The three navigate methods
 * are shorthands for replaceFragment that fix whether arguments are passed and whether slide
 * animations run.
 */
package co.torrolia.android.navigation;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import co.torrolia.android.R;

/**
 * Replaces the fragment shown in the activity's fragment container.
 */
public class FragmentNavigator {

    private AppCompatActivity activity;

    public FragmentNavigator(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void replaceFragment(String className, Bundle args, boolean addToBack, boolean useAnimation) {

        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

        if (useAnimation) {
            // The order is enter, exit, pop enter, pop exit, so the pop pair runs when the back
            // stack is popped and the slide goes the other way.
            ft.setCustomAnimations(R.animator.in_from_right,
                    R.animator.out_to_left,
                    R.animator.in_from_left,
                    R.animator.out_to_right);
        }

        // The class name is both the fragment tag and the back-stack entry name, so either lookup
        // can find this fragment later.
        ft.replace(R.id.fragment_container, Fragment.instantiate(activity, className, args), className);

        if (addToBack) {
            ft.addToBackStack(className);
        }

        // Per AndroidX, commit() runs the change later and throws IllegalStateException if the
        // activity has already saved its state.
        ft.commit();
    }

    public void navigateTo(String className, boolean addToBack) {
        replaceFragment(className, null, addToBack, false);
    }

    public void navigateToAnimatedWithArgs(String className, Bundle arguments, boolean addToBack) {
        replaceFragment(className, arguments, addToBack, true);
    }

    public void navigateToAnimated(String className, boolean addToBack) {
        replaceFragment(className, null, addToBack, true);
    }

}
