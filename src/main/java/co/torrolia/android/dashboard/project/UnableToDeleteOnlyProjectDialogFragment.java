/*
 * Dialog shown when the only project cannot be deleted. It offers an OK button that simply closes
 * it and a button that asks for a new project. onAttach injects through the fragment component,
 * and onCreateView inflates and binds the layout and wires both buttons. A new project is
 * requested through the target fragment, which must implement CreateProjectListener.
 */
package co.torrolia.android.dashboard.project;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.R;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.providers.FragmentModule;

public class UnableToDeleteOnlyProjectDialogFragment extends DialogFragment {

    /**
     * The fully qualified class name, usable as a tag string for this dialog.
     */
    public static final String TAG = UnableToDeleteOnlyProjectDialogFragment.class.getName();

    @BindView(R.id.dialog_title) TextView mDialogTitle;
    @BindView(R.id.dialog_body) TextView mDialogBody;
    @BindView(R.id.dialog_create_project_button) Button mDialogCreateProjectButton;
    @BindView(R.id.dialog_ok_button) Button mDialogOkButton;

    private Activity activity;

    /**
     * Sets an empty arguments Bundle; the dialog needs no input values.
     */
    public static UnableToDeleteOnlyProjectDialogFragment newInstance() {
        UnableToDeleteOnlyProjectDialogFragment fragment  = new UnableToDeleteOnlyProjectDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        window.getAttributes().windowAnimations = R.style.AlertDialogPopOutAnimation;
        // The background here has no border, unlike the replace-snippet dialog's bordered
        // background.
        window.setBackgroundDrawableResource(R.drawable.round_corners_white_layout);

    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;

        EntryPoints.getActivityComponent(activity).createFragmentComponent(new FragmentModule(this))
                .injectUnableToDeleteOnlyProjectDialogFragment(this);
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.unable_to_delete_only_project_dialog, null);
        ButterKnife.bind(this, rootView);

        // The OK button only closes the dialog and sends no callback.
        mDialogOkButton.setOnClickListener(v -> {
            dismiss();
        });

        // getTargetFragment must return a fragment that implements CreateProjectListener, or this
        // cast fails. The listener is notified before the dialog dismisses itself.
        mDialogCreateProjectButton.setOnClickListener(v -> {
            ((CreateProjectListener)getTargetFragment()).onCreateProjectRequested();
            dismiss();
        });

        return rootView;
    }

    /**
     * Implemented by the target fragment to start project creation.
     */
    public interface CreateProjectListener {
        void onCreateProjectRequested();
    }
}
