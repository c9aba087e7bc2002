/*
 * View holder for a row with an app icon and an app name. ButterKnife fills its annotated fields.
 */
package co.torrolia.android.mediapicker.local.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import co.torrolia.android.R;

public class SourceMediaChooserAdapter$ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Filled by the matching _ViewBinding class, which requires this ID to be present and to be an
     * ImageView.
     */
    @BindView(R.id.app_icon)
    ImageView mAppIcon;

    @BindView(R.id.app_name)
    TextView mAppName;

    /**
     * Only passes the view to the superclass. Both fields stay null until the binding class fills
     * them.
     */
    protected SourceMediaChooserAdapter$ViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onClick(View view) {
    }
}
