/*
 * The fragment inflates the dialog layout and binds its OK button so that a tap dismisses the
 * dialog. After the activity is created, it gives the dialog window a pop-out animation and a
 * rounded white background.
 */
package co.torrolia.android.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.R;

/**
 * OK-only dialog telling why the sign-up form asks for a birthday.
 */
public class BirthdayWhyDialogFragment extends DialogFragment {

    @BindView(R.id.dialog_ok_button)
    Button mDialogOkButton;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the dialog and its window exist here.
        Window window = getDialog().getWindow();
        window.getAttributes().windowAnimations = R.style.AlertDialogPopOutAnimation;
        window.setBackgroundDrawableResource(R.drawable.round_corners_white_layout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated with no parent, because the dialog's window holds it rather than
        // the container.
        View view = inflater.inflate(R.layout.birthday_why_dialog, null);
        // Binding must come before the listener is set, because mDialogOkButton stays null until
        // it is bound.
        ButterKnife.bind(this, view);
        mDialogOkButton.setOnClickListener(v -> dismiss());
        return view;
    }
}
