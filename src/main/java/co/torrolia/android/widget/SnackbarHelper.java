/*
 * Shows coloured snackbars through the TSnackbar library, attached to the activity's content view,
 * one style for errors and one for information.
 */
package co.torrolia.android.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import co.torrolia.android.R;

import com.androidadvance.topsnackbar.TSnackbar;

public class SnackbarHelper {
    /**
     * Bound to one activity; its content view must exist when a message is shown.
     */
    private Activity activity;

    public SnackbarHelper(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void showError (CharSequence text) {
        TSnackbar snackbar = TSnackbar.make(activity.findViewById(android.R.id.content), text, 0);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(activity, R.color.oseDustyOrange));
        // Both styles centre the message and draw it in white; snackbar_text is the message view
        // inside the snackbar layout.
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    public void showInfo (CharSequence text) {
        TSnackbar snackbar = TSnackbar.make(activity.findViewById(android.R.id.content), text, 0);
        View snackbarView = snackbar.getView();
        // Info differs from error only in its light blue background and in allowing up to 10 lines
        // of text.
        snackbarView.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_blue));
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setMaxLines(10);
        snackbar.show();
    }
}
