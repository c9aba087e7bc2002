/*
 * Binds SettingsFragment's annotated view fields to the views in its inflated layout and clears
 * them again. The constructor looks up each view id in the source view and assigns it to the
 * matching field, casting it to the field's type where one is given. The description string is
 * what the error message names if a required view is missing. unbind nulls every field so the
 * fragment no longer holds views from a destroyed layout. unbind can only succeed once.
 */
package co.torrolia.android.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  @UiThread
  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    // target is kept only so that unbind can reach the same fragment later.
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not of the given class,
    // so a layout change shows up at bind time.
    target.mAppVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'mAppVersion'", TextView.class);
    target.mSignInOrAccountTextview = Utils.findRequiredViewAsType(source, R.id.sign_in_or_account_textview, "field 'mSignInOrAccountTextview'", TextView.class);
    target.mManageSubscriptionTextview = Utils.findRequiredViewAsType(source, R.id.manage_subscription_textview, "field 'mManageSubscriptionTextview'", TextView.class);
    // Fields declared as plain View need no cast, so findRequiredView is enough.
    target.mSignInOrAccountLayout = Utils.findRequiredView(source, R.id.sign_in_or_account_layout, "field 'mSignInOrAccountLayout'");
    target.mBackupAndRestoreLayout = Utils.findRequiredView(source, R.id.backup_and_restore_layout, "field 'mBackupAndRestoreLayout'");
    target.mWebsiteLayout = Utils.findRequiredView(source, R.id.website_layout, "field 'mWebsiteLayout'");
    target.mFollowFacebookLayout = Utils.findRequiredView(source, R.id.follow_facebook_layout, "field 'mFollowFacebookLayout'");
    target.mFollowInstagramLayout = Utils.findRequiredView(source, R.id.follow_instagram_layout, "field 'mFollowInstagramLayout'");
    target.mFollowTwitterLayout = Utils.findRequiredView(source, R.id.follow_twitter_layout, "field 'mFollowTwitterLayout'");
    target.mHelpCenterLayout = Utils.findRequiredViewAsType(source, R.id.help_center_layout, "field 'mHelpCenterLayout'", RelativeLayout.class);
    target.mContactSupportLayout = Utils.findRequiredViewAsType(source, R.id.contact_support_layout, "field 'mContactSupportLayout'", RelativeLayout.class);
    target.mUnreadBadgeView = Utils.findRequiredViewAsType(source, R.id.support_unread_badge, "field 'mUnreadBadgeView'", AppCompatTextView.class);
    target.mRequestFeatureLayout = Utils.findRequiredViewAsType(source, R.id.request_feature_layout, "field 'mRequestFeatureLayout'", RelativeLayout.class);
    target.mTermsAndConditionsLayout = Utils.findRequiredViewAsType(source, R.id.terms_and_conditions_layout, "field 'mTermsAndConditionsLayout'", RelativeLayout.class);
    target.mPrivacyLayout = Utils.findRequiredViewAsType(source, R.id.privacy_layout, "field 'mPrivacyLayout'", RelativeLayout.class);
    target.mCopyrightLayout = Utils.findRequiredViewAsType(source, R.id.copyright_layout, "field 'mCopyrightLayout'", RelativeLayout.class);
    target.mOurTeamLayout = Utils.findRequiredViewAsType(source, R.id.our_team_layout, "field 'mOurTeamLayout'", RelativeLayout.class);
    target.mKickstarterBackersLayout = Utils.findRequiredViewAsType(source, R.id.kickstarter_backers_layout, "field 'mKickstarterBackersLayout'", RelativeLayout.class);
    target.mAccountProBadge = Utils.findRequiredViewAsType(source, R.id.account_pro_badge, "field 'mAccountProBadge'", ImageView.class);
    target.mBackupAndRestoreProBadge = Utils.findRequiredViewAsType(source, R.id.backup_and_restore_pro_badge, "field 'mBackupAndRestoreProBadge'", ImageView.class);
    target.mAccountRowsLayout = Utils.findRequiredView(source, R.id.account_rows_layout, "field 'mAccountRowsLayout'");
    target.mManageSubscriptionLayout = Utils.findRequiredView(source, R.id.manage_subscription_layout, "field 'mManageSubscriptionLayout'");
    target.mDailyReminderLayout = Utils.findRequiredView(source, R.id.daily_reminder_layout, "field 'mDailyReminderLayout'");
    target.mMigrationLayout = Utils.findRequiredView(source, R.id.migration_layout, "field 'mMigrationLayout'");
    target.mSoundEffectsSwitch = Utils.findRequiredViewAsType(source, R.id.sound_effects_row_switch, "field 'mSoundEffectsSwitch'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the reference and nulls the field before clearing, so a second call fails the null
    // check and throws instead of running twice.
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here, so any field added to one list must
    // be added to the other.
    target.mAppVersion = null;
    target.mSignInOrAccountTextview = null;
    target.mManageSubscriptionTextview = null;
    target.mSignInOrAccountLayout = null;
    target.mBackupAndRestoreLayout = null;
    target.mWebsiteLayout = null;
    target.mFollowFacebookLayout = null;
    target.mFollowInstagramLayout = null;
    target.mFollowTwitterLayout = null;
    target.mHelpCenterLayout = null;
    target.mContactSupportLayout = null;
    target.mUnreadBadgeView = null;
    target.mRequestFeatureLayout = null;
    target.mTermsAndConditionsLayout = null;
    target.mPrivacyLayout = null;
    target.mCopyrightLayout = null;
    target.mOurTeamLayout = null;
    target.mKickstarterBackersLayout = null;
    target.mAccountProBadge = null;
    target.mBackupAndRestoreProBadge = null;
    target.mAccountRowsLayout = null;
    target.mManageSubscriptionLayout = null;
    target.mDailyReminderLayout = null;
    target.mMigrationLayout = null;
    target.mSoundEffectsSwitch = null;
  }
}
