/*
 * Edits the signed-in account's name, email, birthday and avatar. onCreateView fills the form from
 * the session's account. Save validates name and email, swaps the button for a progress bar and
 * asks the presenter to update, and the presenter's callbacks bring the button back. The birthday
 * is held in birthMonth and birthDay, set by the picker or cleared, and shown through
 * updateBirthdayText. Tapping the avatar goes through a storage permission flow that ends in the
 * gallery picker, and the presenter uploads the chosen image.
 */
package co.torrolia.android.settings.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.MainApplication;
import co.torrolia.android.R;
import co.torrolia.android.date.InputValidator;
import co.torrolia.android.date.KeyboardUtils;
import co.torrolia.android.date.StatusBarUtil;
import co.torrolia.android.date.TimeFormats;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.providers.ActivityModule2;
import co.torrolia.android.navigation.NavigableFragment;
import co.torrolia.android.network.DeviceSessionStore;
import co.torrolia.android.network.entities.account.Account;
import co.torrolia.android.network.entities.account.ResponseProfile;
import co.torrolia.android.dashboard.PermissionDialogFragment;
import co.torrolia.android.permissions.PermissionDialogListener;
import co.torrolia.android.view.BirthdayPickerDialog;
import co.torrolia.android.widget.SnackbarHelper;

import java.util.Calendar;
import java.util.Date;

public class EditProfileFragment
        extends NavigableFragment
        implements EditProfilePresenter.EditProfileView, BirthdayPickerDialog.BirthdayPickerCallback, PermissionDialogListener {

    public static final String TAG = EditProfileFragment.class.getName();


    @BindView(R.id.edit_profile_photo_button)
    View mEditProfilePhotoButton;
    @BindView(R.id.avatar_image)
    ImageView mAvatarImage;
    @BindView(R.id.name_edit_text)
    EditText mNameEditText;
    @BindView(R.id.email_edit_text)
    EditText mEmailEditText;
    @BindView(R.id.birthday_text)
    EditText mBirthdayText;
    @BindView(R.id.clear_button)
    View mClearButton;
    @BindView(R.id.save_button)
    View mSaveButton;
    @BindView(R.id.loading)
    ProgressBar mProgressBar;

    EditProfilePresenter presenter;
    InputValidator validator;
    DeviceSessionStore apiService;
    SnackbarHelper toaster;

    private Activity activity;
    /**
     * Snapshot of the session account taken in onCreateView; the form is filled from it once.
     */
    private Account account;
    /**
     * The month is 1-based, since updateBirthdayText subtracts 1 for Calendar. Both birth fields
     * are null when no birthday is set.
     */
    private Integer birthMonth;
    private Integer birthDay;
    /**
     * Set when a request was denied and the system no longer offers a rationale.
     * onAvatarButtonClicked then shows the settings dialog instead of asking again.
     */
    private boolean permissionDenied;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        EntryPoints.getActivityComponent(activity)
                .createFragmentComponentFactory(new ActivityModule2()).injectEditProfileFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The account is read before inflating so that the avatar and fields below can be filled
        // from it.
        account = MainApplication.getInstance().getSessionState().getAccount();
        View view = inflater.inflate(R.layout.edit_profile_fragment, container, false);
        ButterKnife.bind(this, view);
        // The view is registered before Save can be tapped, because the presenter reports back to
        // it.
        presenter.setView(this);
        mSaveButton.setOnClickListener(v -> onSaveClicked());

        loadAvatar(account.getAvatarUrl());
        populateFields();

        logShown();
        StatusBarUtil.setStatusBarColor2(activity, R.color.profile_status_bar_color);

        return view;
    }

    @Override
    public void onDestroyView() {
        hideKeyboard();
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.dispose();
        // After disposal no presenter callback will restore the button, so it is shown again here
        // rather than leaving the progress bar up.
        showSaveButton();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void handleBackPress() {
        logDismissed();
    }

    private void onSaveClicked() {
        hideKeyboard();
        // Nothing is sent on failure, because validateInputs has already shown the errors.
        if (validateInputs()) {
            showProgress();
            // The birthday values may be null, which stands for no birthday.
            presenter.updateProfile(getName(), getEmail(), birthMonth, birthDay);
        }
    }

    @Override
    public Integer getDay() {
        // Null when no birthday is set or after it was cleared.
        return birthDay;
    }

    @Override
    public Integer getMonth() {
        return birthMonth;
    }

    @Override
    public void onDateSelected(int month, int day) {
        // Stores the picker's month and day, then refreshes the text and clear button.
        birthMonth = month;
        birthDay = day;
        updateBirthdayText();
    }

    @Override
    public void onProfileUpdated(ResponseProfile response) {
        showSaveButton();
        // Leaves the screen once the profile is saved.
        activity.onBackPressed();
    }

    @Override
    public void onPhotoUpdated(ResponseProfile response) {
        showSaveButton();
        // Reloads the avatar from the response's account instead of the snapshot, and stays on the
        // screen.
        loadAvatar(response.getAccount().getAvatarUrl());
    }

    @Override
    public void onError(String message) {
        showSaveButton();
        toaster.showError(message);
    }

    public void onAvatarButtonClicked() {
        boolean hasPermission = (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED);
        boolean shouldShowRequestRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Checks in order: a granted permission opens the gallery, a pending rationale shows the
        // explanation dialog, a recorded denial shows the settings dialog, and otherwise the
        // system request is made. For example, a first tap without permission, rationale or denial
        // flag calls requestPermission.
        if (hasPermission) {
            openGallery();
        } else {
            if (shouldShowRequestRationale) {
                showRationaleDialog();
            } else if (permissionDenied) {
                showSettingsDialog();
            } else {
                requestPermission();
            }
        }
    }

    public void showRationaleDialog() {
        PermissionDialogFragment dialog = PermissionDialogFragment.newInstance(PermissionDialogFragment.DialogType.MASH_STORAGE_ACCESS_EXPLANATION);
        // This fragment is the dialog's PermissionDialogListener, and implements its
        // requestPermission and openSettings methods below.
        dialog.setCallback(this);
        dialog.show(getChildFragmentManager(), PermissionDialogFragment.TAG);
    }

    public void showSettingsDialog() {
        PermissionDialogFragment dialog = PermissionDialogFragment.newInstance(PermissionDialogFragment.DialogType.SYSTEM_SETTING_TO_BE_SHOWN);
        dialog.setCallback(this);
        dialog.show(getChildFragmentManager(), PermissionDialogFragment.TAG);
    }

    @Override
    public void requestPermission() {
        // Request code 5002 is matched in onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5002);
    }

    @Override
    public void openSettings() {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" Uri with this app's package name makes the intent open this app's details
        // page in system settings.
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 0 is Activity.RESULT_CANCELED, so a dismissed picker leaves the screen untouched.
        if(resultCode == 0){ // No picture selected
            return;
        }

        // Request code 1 matches openGallery. The result's Uri is the picked image, which the
        // presenter uploads while the progress bar shows.
        if (requestCode == 1) {
            showProgress();
            Uri filePath = data.getData();
            presenter.uploadAvatar(filePath);
        }
    }

    private void hideKeyboard() {
        KeyboardUtils.hideKeyboard(activity, activity.getCurrentFocus());
    }

    private void populateFields() {
        mNameEditText.setText(account.getName());
        mEmailEditText.setText(account.getEmail());
        // Each tap opens a new picker, whose choice comes back through onDateSelected.
        mBirthdayText.setOnClickListener(view -> {
            BirthdayPickerDialog picker = new BirthdayPickerDialog();
            picker.setCallback(EditProfileFragment.this);
            picker.show(getChildFragmentManager(), null);
        });
        mClearButton.setOnClickListener(view -> clearBirthday());
        mEditProfilePhotoButton.setOnClickListener(view -> EditProfileFragment.this.onAvatarButtonClicked());

        // The fields are copied even without a birthday, but the text is only formatted when the
        // account reports one.
        birthMonth = account.getBirthMonth();
        birthDay = account.getBirthDay();
        if (account.hasBirthday()) {
            updateBirthdayText();
        }
    }

    private void loadAvatar(String photoUrl) {
        // Glide ties this load to the fragment's lifecycle.
        com.bumptech.glide.Glide.with(this)
                .load(photoUrl)
                .into(mAvatarImage);
    }

    private void updateBirthdayText() {
        if (birthMonth != null && birthDay != null) {
            Calendar calendar = Calendar.getInstance();
            // 1804 is a leap year, so February 29 is a valid date
            calendar.set(Calendar.YEAR, 1804);
            // Calendar months start at 0. For example, birthMonth 2 and birthDay 29 set MONTH to
            // 1, which gives February 29, 1804, and dayMonthFormat prints that.
            calendar.set(Calendar.MONTH, birthMonth - 1);
            calendar.set(Calendar.DAY_OF_MONTH, birthDay);
            Date birthday = calendar.getTime();
            mBirthdayText.setText(TimeFormats.dayMonthFormat.format(birthday));
            mClearButton.setVisibility(View.VISIBLE);
        } else {
            // If either value is null, the text is emptied and the clear button hidden.
            mBirthdayText.setText("");
            mClearButton.setVisibility(View.GONE);
        }
    }

    private void clearBirthday() {
        birthMonth = null;
        birthDay = null;
        updateBirthdayText();
    }

    private void showSaveButton() {
        mSaveButton.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    private void showProgress() {
        // INVISIBLE rather than GONE keeps the button's space in the layout while the bar shows.
        mSaveButton.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 5002:
                // Finds the storage entry in the parallel result arrays. The inner break leaves
                // only the loop and the outer one leaves the switch, and any other request code is
                // ignored.
                for (int index = 0; index < permissions.length; index++) {
                    if (permissions[index].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        handleStoragePermissionResult(grantResults[index]);
                        break;
                    }
                }
                break;
        }
    }

    private void handleStoragePermissionResult(int result) {
        if (result == PackageManager.PERMISSION_GRANTED) {
            openGallery();
        } else {
            // After a denial, a rationale of false means the system will not ask again, so the
            // flag becomes true; a rationale of true sets it to false.
            setPermissionDenied(!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // An image pick wrapped in a chooser; request code 1 ties the result to onActivityResult.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_media_from_gallery_intent)), 1);
    }

    private void setPermissionDenied(boolean denied) {
        permissionDenied = denied;
    }

    private boolean validateInputs() {
        // Messages build up one per line. The first uses = because errors is still empty at that
        // point.
        String errors = "";

        boolean nameValid = validator.validateName(getName());
        if (!nameValid) {
            // getError is read straight after each validate call, so each message belongs to the
            // field just checked.
            errors = validator.getError() + "\n";
        }

        boolean emailValid = validator.validateEmail(getEmail());
        if (!emailValid) {
            errors += validator.getError() + "\n";
        }

        // Both checks always run, so both messages appear together. For example, a bad name and a
        // bad email give two lines and the method returns false.
        boolean inputsValid = nameValid && emailValid;

        if (!inputsValid) {
            toaster.showError(errors);
        }

        return inputsValid;
    }

    private String getName() {
        return mNameEditText.getText().toString();
    }

    private String getEmail() {
        return mEmailEditText.getText().toString();
    }

    private void logDismissed() {
        com.flurry.android.FlurryAgent.logEvent("Profile: Edit Profile dismissed");
    }

    private void logShown() {
        com.flurry.android.FlurryAgent.logEvent("Profile: Edit Profile shown");
    }
}
