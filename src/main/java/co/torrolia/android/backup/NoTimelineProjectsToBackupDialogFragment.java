/*
 * Dialog fragment that inflates its layout, binds the OK button through ButterKnife and dismisses
 * itself on tap; once the activity is created, it sets the dialog window's animation style and
 * rounded background.
 */
package co.torrolia.android.backup;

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
 * Tells a free user that backup needs a timeline project; OK only dismisses it.
 */
public class NoTimelineProjectsToBackupDialogFragment extends DialogFragment {

	@BindView(R.id.dialog_ok_button)
	Button mDialogOkButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.no_timeline_projects_to_backup_dialog, container, false);
		// Binding must follow inflation and precede the listener, since mDialogOkButton is filled
		// in from the inflated view.
		ButterKnife.bind(this, view);

		mDialogOkButton.setOnClickListener((__) -> dismiss());

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Window window = getDialog().getWindow();
		window.getAttributes().windowAnimations = R.style.AlertDialogPopOutAnimation;
		window.setBackgroundDrawableResource(R.drawable.round_corners_white_layout);
	}
}
