/*
 * Supplies an InputValidator built around the given AppCompatActivity, a new one per call.
 */
package co.torrolia.android.di.providers;

import androidx.appcompat.app.AppCompatActivity;

import co.torrolia.android.date.InputValidator;

public class ActivityModule2 {

    InputValidator createNavigator(AppCompatActivity activity) {
        return new InputValidator(activity);
    }
}
