/*
 * Connects an EditProfileFragment's widget fields to views found by id in an inflated layout, and
 * clears them again on unbind. The constructor looks up each view once, and every lookup is
 * required, so a layout missing an id fails at bind time with the field name in the message. A
 * binding can be unbound only once.
 */
package co.torrolia.android.settings.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class EditProfileFragment_ViewBinding implements Unbinder {
  private EditProfileFragment target;

  @UiThread
  public EditProfileFragment_ViewBinding(EditProfileFragment target, View source) {
    this.target = target;

    target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.name_edit_text, "field 'mNameEditText'", EditText.class);
    target.mEmailEditText = Utils.findRequiredViewAsType(source, R.id.email_edit_text, "field 'mEmailEditText'", EditText.class);
    target.mBirthdayText = Utils.findRequiredViewAsType(source, R.id.birthday_text, "field 'mBirthdayText'", EditText.class);
    // These three are stored as plain View because no widget type is requested for them; the other
    // lookups also check the view's class.
    target.mClearButton = Utils.findRequiredView(source, R.id.clear_button, "field 'mClearButton'");
    target.mSaveButton = Utils.findRequiredView(source, R.id.save_button, "field 'mSaveButton'");
    target.mAvatarImage = Utils.findRequiredViewAsType(source, R.id.avatar_image, "field 'mAvatarImage'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mProgressBar'", ProgressBar.class);
    target.mEditProfilePhotoButton = Utils.findRequiredView(source, R.id.edit_profile_photo_button, "field 'mEditProfilePhotoButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    EditProfileFragment target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are nulled, so this binding keeps no reference to
    // the fragment afterwards.
    this.target = null;

    target.mNameEditText = null;
    target.mEmailEditText = null;
    target.mBirthdayText = null;
    target.mClearButton = null;
    target.mSaveButton = null;
    target.mAvatarImage = null;
    target.mProgressBar = null;
    target.mEditProfilePhotoButton = null;
  }
}
