/*
 * Shows a non-cancelable dialog asking the user to back up this device, naming the account's
 * backup device when one is known. Views are bound with ButterKnife in onCreateView. The window
 * animation and rounded background are set in onActivityCreated, after the dialog has been
 * created. Both buttons dismiss the dialog and then notify the optional BackupListener registered
 * through setListener.
 */
package co.torrolia.android.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.MainApplication;
import co.torrolia.android.R;

public class BackupThisDeviceFragment extends DialogFragment {

    @BindView(R.id.dialog_ok_button)
    Button mDialogOkButton;
    @BindView(R.id.dialog_nope_button)
    Button mDialogNopeButton;
    @BindView(R.id.dialog_body)
    TextView mDialogBody;

    /**
     * Button callbacks: each press fires exactly one of these, after dismiss() has been called.
     */
    public interface BackupListener {
        void onBackupClicked();
        void onNopeClicked();
    }

    private BackupListener listener;

    public void setListener(BackupListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() is used here rather than in onCreateView because the dialog's window is
        // styled after the view has been created.
        Window window = getDialog().getWindow();
        window.getAttributes().windowAnimations = R.style.AlertDialogPopOutAnimation;
        window.setBackgroundDrawableResource(R.drawable.round_corners_white_layout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.backup_this_device, null);
        // With cancelable off, Back and taps outside don't close the dialog, so the two buttons
        // are the only way out.
        setCancelable(false);
        ButterKnife.bind(this, view);
        String backupDeviceName =
                MainApplication.getInstance().getSessionState().getAccount().getBackupDeviceName();
        if (backupDeviceName != null) {
            // The same device name fills both format arguments of the string resource.
            mDialogBody.setText(getString(R.string.backup_this_device_dialog_body, backupDeviceName, backupDeviceName));
        } else {
            mDialogBody.setText(R.string.backup_this_device_dialog_no_device_body);
        }
        // The listener is optional; with none set, a press only closes the dialog.
        mDialogOkButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onBackupClicked();
            }
        });
        mDialogNopeButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onNopeClicked();
            }
        });
        return view;
    }
}
