/*
 * Dialog that shows up to two of today's snippet thumbnails for a project and lets the user pick
 * one to replace. onAttach injects the TimelineStore, onCreate reads the Project from the
 * arguments, and onCreateView loads the thumbnails and wires the click handlers. Tapping a
 * thumbnail highlights it and records its index. The OK button then reports that index to the host
 * activity through SnippetSelectionListener and dismisses the dialog.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.R;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.providers.FragmentModule;
import co.torrolia.android.entities.Project;
import co.torrolia.android.projects.TimelineStore;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class ReplaceSnippetDialogFragment extends DialogFragment {

    @BindView(R.id.dialog_title) TextView mDialogTitle;
    @BindView(R.id.first_snippet_thumbnail) ImageView mFirstSnippetThumbnail;
    @BindView(R.id.first_snippet_checkbox) ImageView mFirstSnippetCheckbox;
    @BindView(R.id.second_snippet_thumbnail) ImageView mSecondSnippetThumbnail;
    @BindView(R.id.second_snippet_checkbox) ImageView mSecondSnippetCheckbox;
    @BindView(R.id.first_snippet_layout) RelativeLayout mFirstSnippetLayout;
    @BindView(R.id.second_snippet_layout) RelativeLayout mSecondSnippetLayout;
    @BindView(R.id.dialog_ok_button) Button mDialogOkButton;

    /**
     * Filled during onAttach through the fragment component, which happens before onCreateView
     * reads it.
     */
    TimelineStore snippetRepository;

    /**
     * -1 means nothing is chosen; a tap sets it to 0 for the first thumbnail or 1 for the second.
     */
    private int selectedSnippet = -1;
    private Project project;
    private Activity activity;

    /**
     * The dialog window exists only once the activity is created, so the pop-out animation and
     * bordered background are applied here.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        window.getAttributes().windowAnimations = R.style.AlertDialogPopOutAnimation;
        window.setBackgroundDrawableResource(R.drawable.round_corners_white_border_layout);

    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is kept because the OK handler casts it to SnippetSelectionListener,
        // so the activity must implement that interface.
        activity = (Activity) context;

        EntryPoints.getActivityComponent(activity).createFragmentComponent(new FragmentModule(this))
                .injectReplaceSnippetDialogFragment(this);
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        com.flurry.android.FlurryAgent.logEvent("Replace Snippet - Shown");
        super.onCreate(savedInstanceState);
        // The arguments must contain a serialized Project under "PROJECT_ARG".
        project = (Project) getArguments().getSerializable("PROJECT_ARG");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.replace_snippet_fragment, null);
        ButterKnife.bind(this, rootView);

        // Snippet Thumbnails
        List<File> snippetFiles = snippetRepository.getTodayThumbnailFiles(project);
        // Index 0 is read without a size check, so the list must hold at least one file.
        Glide.with(this).load(snippetFiles.get(0)).into(mFirstSnippetThumbnail);

        // With a single file, the second option is hidden and only index 0 can be chosen.
        if (snippetFiles.size() > 1){
            Glide.with(this).load(snippetFiles.get(1)).into(mSecondSnippetThumbnail);
        } else {
            mSecondSnippetLayout.setVisibility(View.GONE);
        }

        // Each tap highlights the chosen layout, resets the other one, and reveals the OK button.
        mFirstSnippetLayout.setOnClickListener(v -> {
            mFirstSnippetLayout.setBackgroundResource(R.drawable.round_corners_green_border_layout);
            mSecondSnippetLayout.setBackgroundResource(R.drawable.round_corners_white_border_layout);
            mFirstSnippetCheckbox.setImageResource(R.drawable.checkbox_green_checked);
            mSecondSnippetCheckbox.setImageResource(R.drawable.checkbox_green_unchecked);
            mDialogOkButton.setVisibility(View.VISIBLE);
            selectedSnippet = 0;
        });

        mSecondSnippetLayout.setOnClickListener(v -> {
            mFirstSnippetLayout.setBackgroundResource(R.drawable.round_corners_white_border_layout);
            mSecondSnippetLayout.setBackgroundResource(R.drawable.round_corners_green_border_layout);
            mFirstSnippetCheckbox.setImageResource(R.drawable.checkbox_green_unchecked);
            mSecondSnippetCheckbox.setImageResource(R.drawable.checkbox_green_checked);
            mDialogOkButton.setVisibility(View.VISIBLE);
            selectedSnippet = 1;
        });

        // The event name records whether any thumbnail was picked, and the index is forwarded
        // either way, so the listener can receive -1.
        mDialogOkButton.setOnClickListener(v -> {
            if (selectedSnippet < 0){
                com.flurry.android.FlurryAgent.logEvent("Replace Snippet - Cancelled");
            } else {
                com.flurry.android.FlurryAgent.logEvent("Replace Snippet - Replaced");
            }

            ((SnippetSelectionListener)activity).onSnippetSelected(selectedSnippet);
            dismiss();
        });


        return rootView;
    }

    /**
     * Receives -1 when nothing was chosen, otherwise 0 or 1.
     */
    public interface SnippetSelectionListener {
        void onSnippetSelected(int snippetIndex);
    }
}
