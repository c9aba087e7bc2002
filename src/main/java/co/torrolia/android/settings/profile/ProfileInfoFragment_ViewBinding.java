/*
 * Connects a ProfileInfoFragment's widget fields to views found by id in an inflated layout, and
 * nulls them on unbind. Every lookup is required, so a layout without one of these ids fails at
 * bind time with the field name in the message. The text and image fields are also checked against
 * their declared class. A binding can be unbound only once, because the first unbind drops its
 * target.
 */
package co.torrolia.android.settings.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class ProfileInfoFragment_ViewBinding implements Unbinder {
    private ProfileInfoFragment target;

    @UiThread
    public ProfileInfoFragment_ViewBinding(ProfileInfoFragment target, View source) {
        this.target = target;

        // Example: if user_name resolves to a view that is not a TextView, binding fails here and
        // the message names mUserName.
        target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
        target.mUserEmail = Utils.findRequiredViewAsType(source, R.id.user_email, "field 'mUserEmail'", TextView.class);
        target.mMemberSince = Utils.findRequiredViewAsType(source, R.id.member_since, "field 'mMemberSince'", TextView.class);
        // The edit_profile_photo_button id is bound to mEditProfileButton, which the fragment uses
        // to open profile editing.
        target.mEditProfileButton = Utils.findRequiredView(source, R.id.edit_profile_photo_button, "field 'mEditProfileButton'");
        target.mChangePasswordButton = Utils.findRequiredView(source, R.id.change_password_button, "field 'mChangePasswordButton'");
        target.mSignOutButton = Utils.findRequiredView(source, R.id.sign_out_button, "field 'mSignOutButton'");
        target.mSignOutAllOtherDevicesButton = Utils.findRequiredView(source, R.id.sign_out_all_other_devices_button, "field 'mSignOutAllOtherDevicesButton'");
        target.mDeleteAccountButton = Utils.findRequiredView(source, R.id.delete_account_button, "field 'mDeleteAccountButton'");
        target.mAvatarImage = Utils.findRequiredViewAsType(source, R.id.avatar_image, "field 'mAvatarImage'", ImageView.class);
        target.mTotalSnippets = Utils.findRequiredViewAsType(source, R.id.total_snippets, "field 'mTotalSnippets'", TextView.class);
        target.mLongestSnippetStreak = Utils.findRequiredViewAsType(source, R.id.longest_snippet_streak, "field 'mLongestSnippetStreak'", TextView.class);
        target.mCurrentSnippetStreak = Utils.findRequiredViewAsType(source, R.id.current_snippet_streak, "field 'mCurrentSnippetStreak'", TextView.class);
        target.mMyLifeMovie = Utils.findRequiredViewAsType(source, R.id.my_life_movie, "field 'mMyLifeMovie'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProfileInfoFragment target = this.target;
        // A null target means bindings were already cleared, so a repeated unbind is reported
        // instead of ignored.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target first means this binding holds no reference to the fragment once
        // unbind returns.
        this.target = null;

        // Nulling each widget lets the view tree be released while the fragment instance stays
        // alive.
        target.mUserName = null;
        target.mUserEmail = null;
        target.mMemberSince = null;
        target.mEditProfileButton = null;
        target.mChangePasswordButton = null;
        target.mSignOutButton = null;
        target.mSignOutAllOtherDevicesButton = null;
        target.mDeleteAccountButton = null;
        target.mAvatarImage = null;
        target.mTotalSnippets = null;
        target.mLongestSnippetStreak = null;
        target.mCurrentSnippetStreak = null;
        target.mMyLifeMovie = null;
    }
}
