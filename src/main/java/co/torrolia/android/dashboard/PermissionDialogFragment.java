/*
 * Shows a titled dialog about a storage shortage or a storage permission request, chosen by a
 * DialogType passed through fragment arguments. The factory methods store the type and an optional
 * message in the arguments. onCreateView reads them back, fills in the title and body, and wires
 * the two buttons. Depending on the type, OK requests permission, opens settings or just closes,
 * using a listener set by setCallback.
 */
package co.torrolia.android.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.R;
import co.torrolia.android.permissions.PermissionDialogListener;

public class PermissionDialogFragment extends DialogFragment {

	/**
	 * The two insufficient-storage types show only an OK button; the other three show both
	 * buttons.
	 */
	public enum DialogType {
		INSUFFICIENT_STORAGE_TO_CUT_SNIPPET,
		INSUFFICIENT_STORAGE_TO_MASH,
		TAKE_VIDEO_STORAGE_ACCESS_EXPLANATION,
		MASH_STORAGE_ACCESS_EXPLANATION,
		SYSTEM_SETTING_TO_BE_SHOWN
	}

	public static final String TAG = PermissionDialogFragment.class.getName();

	@BindView(R.id.dialog_title) TextView mDialogTitle;
	@BindView(R.id.dialog_body) TextView mDialogBody;
	@BindView(R.id.dialog_ok_button) Button mDialogOkButton;
	@BindView(R.id.dialog_nope_button) Button mDialogNopeButton;

	private String message;
	private DialogType dialogType;
	private PermissionDialogListener callback;

	/**
	 * Without a message, the body for INSUFFICIENT_STORAGE_TO_MASH is null, so use
	 * newInstanceWithMessage for that type.
	 */
	public static PermissionDialogFragment newInstance(DialogType dialogType) {
		PermissionDialogFragment myFragment = new PermissionDialogFragment();
		Bundle args = new Bundle();
		args.putSerializable("DIALOG_TYPE_ARG", dialogType);
		myFragment.setArguments(args);
		return myFragment;
	}

	public static PermissionDialogFragment newInstanceWithMessage(
			DialogType dialogType, String message) {
		PermissionDialogFragment myFragment = new PermissionDialogFragment();
		Bundle args = new Bundle();
		args.putSerializable("DIALOG_TYPE_ARG", dialogType);
		args.putString("DIALOG_MESSAGE_ARG", message);
		myFragment.setArguments(args);
		return myFragment;
	}

	/**
	 * callback is used without a null check for the explanation and settings types, so setCallback
	 * must be called before the user can tap OK; the insufficient-storage types only dismiss.
	 */
	private void onConfirm() {
		if (this.dialogType == DialogType.TAKE_VIDEO_STORAGE_ACCESS_EXPLANATION ||
				this.dialogType == DialogType.MASH_STORAGE_ACCESS_EXPLANATION) {
			this.callback.requestPermission();
		}
		if (this.dialogType == DialogType.SYSTEM_SETTING_TO_BE_SHOWN) {
			this.callback.openSettings();
		}

		dismiss();
	}

	private void populateViews() {
		String body;
		int titleId;
		switch (this.dialogType) {
			case INSUFFICIENT_STORAGE_TO_CUT_SNIPPET:
				titleId = R.string.insufficient_storage_to_cut_snippet_title;
				body = getString(R.string.insufficient_storage_to_cut_snippet_body);
				mDialogNopeButton.setVisibility(View.GONE);
				break;
			case INSUFFICIENT_STORAGE_TO_MASH:
				titleId = R.string.insufficient_storage_to_mash_title;
				// The body for this type comes from the message argument, not from a string
				// resource.
				body = message;
				mDialogNopeButton.setVisibility(View.GONE);
				break;
			case TAKE_VIDEO_STORAGE_ACCESS_EXPLANATION:
				titleId = R.string.take_video_explanation_title;
				body = getString(R.string.take_video_explanation_body);
				break;
			case MASH_STORAGE_ACCESS_EXPLANATION:
				titleId = R.string.mash_storage_access_explanation_title;
				body = getString(R.string.mash_storage_access_explanation_body);
				break;
			case SYSTEM_SETTING_TO_BE_SHOWN:
				titleId = R.string.storage_permission_redirect_title;
				body = getString(R.string.storage_permission_redirect_body);
				break;
			// Reached only if an enum constant is added without a case here.
			default:
				throw new IllegalArgumentException("not implemented: " + dialogType);
		}
		mDialogTitle.setText(titleId);
		mDialogBody.setText(body);
	}

	public void setCallback(PermissionDialogListener callback) {
		this.callback = callback;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		// Removing the title must be requested before the dialog's content is created, so it comes
		// before inflating the layout.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		View v = inflater.inflate(R.layout.permission_dialog, container, false);

		ButterKnife.bind(this, v);

		// The arguments are read here rather than in a constructor, so a recreated fragment gets
		// its type and message back from the saved arguments.
		this.dialogType = (DialogType) getArguments().getSerializable("DIALOG_TYPE_ARG");
		this.message = getArguments().getString("DIALOG_MESSAGE_ARG");

		populateViews();

		mDialogNopeButton.setOnClickListener(v1 -> dismiss());
		mDialogOkButton.setOnClickListener(v12 -> onConfirm());

		return v;
	}
}
