/*
 * Binds the view holder's icon and name fields to views found by ID in the constructor, and clears
 * them in unbind. One binding object serves one holder and can be unbound only once.
 */
package co.torrolia.android.mediapicker.local.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class SourceMediaChooserAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SourceMediaChooserAdapter$ViewHolder target;

    @UiThread
    public SourceMediaChooserAdapter$ViewHolder_ViewBinding(SourceMediaChooserAdapter$ViewHolder viewHolder, View view) {
        this.target = viewHolder;
        // findRequiredViewAsType fails if the ID is missing or the view has another type. The
        // quoted field name is used in that failure message.
        viewHolder.mAppIcon = Utils.findRequiredViewAsType(view, R.id.app_icon, "field 'mAppIcon'", ImageView.class);
        viewHolder.mAppName = Utils.findRequiredViewAsType(view, R.id.app_name, "field 'mAppName'", TextView.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        SourceMediaChooserAdapter$ViewHolder viewHolder = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (viewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields is what lets a repeated call be detected.
        this.target = null;
        viewHolder.mAppIcon = null;
        viewHolder.mAppName = null;
    }
}
