/*
 * Gson model of one user account. Every field maps to a JSON key and carries @Expose, so a Gson
 * set to honour @Expose reads and writes them all. The credential type is resolved lazily: if the
 * JSON gave none, the first call to getAuthenticationCredentialType derives it from has_password
 * and stores it. hasPassword, equals and hashCode all go through that getter. empty() builds a
 * placeholder whose empty id makes isEmpty true.
 */
package co.torrolia.android.network.entities.account;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.Objects;

/**
 * Account representation.
 */
public class Account {

    @SerializedName("id")
    @Expose
    private String mId;

    @SerializedName("name")
    @Expose
    private String mName;

    @SerializedName("email")
    @Expose
    private String mEmail;

    @SerializedName("birth_day")
    @Expose
    private Integer mBirthDay;

    @SerializedName("birth_month")
    @Expose
    private Integer mBirthMonth;

    @SerializedName("avatar_url")
    @Expose
    private String mAvatarUrl;

    /**
     * Has no getter or setter. It is read only to derive the credential type and in equals and
     * hashCode.
     */
    @SerializedName("has_password")
    @Expose
    private Boolean mHasPassword;

    /**
     * Null after parsing when the JSON lacks this key, until the getter fills it in.
     */
    @SerializedName("authenticationType")
    @Expose
    private AuthenticationCredentialType mAuthenticationCredentialType;

    @SerializedName("newsletter")
    @Expose
    private Boolean mNewsletter;

    @SerializedName("backup_device_id")
    @Expose
    private String mBackupDeviceId;

    @SerializedName("backup_device_name")
    @Expose
    private String mBackupDeviceName;

    @SerializedName("created_at")
    @Expose
    private Date mCreatedAt;

    @SerializedName("updated_at")
    @Expose
    private Date mUpdatedAt;

    /**
     * The constructors never set this, so it stays false unless the JSON or setEmailVerified sets
     * it.
     */
    @SerializedName("email_verified")
    @Expose
    private boolean mEmailVerified = false;

    /**
     * Gson can create instances through this constructor before filling fields from JSON.
     */
    public Account() {
    }

    /**
     * Sets every field except mHasPassword and mEmailVerified, which stay null and false. The
     * argument order, with newsletter before avatarUrl, differs from the field order.
     */
    public Account(String id,
                    String name,
                    String email,
                    Integer birthDay,
                    Integer birthMonth,
                    Boolean newsletter,
                    String avatarUrl,
                    AuthenticationCredentialType authenticationType,
                    Date createdAt,
                    Date updatedAt,
                    String backupDeviceId,
                    String backupDevice) {

        this.mId = id;
        this.mName = name;
        this.mEmail = email;
        this.mBirthDay = birthDay;
        this.mBirthMonth = birthMonth;
        this.mAvatarUrl = avatarUrl;
        this.mAuthenticationCredentialType = authenticationType;
        this.mNewsletter = newsletter;
        this.mBackupDeviceId = backupDeviceId;
        this.mBackupDeviceName = backupDevice;
        this.mCreatedAt = createdAt;
        this.mUpdatedAt = updatedAt;
    }

    static public Account empty() {
        // The credential type is preset to password, so hasPassword() is true without reading
        // mHasPassword. Both dates are the time of creation, so two empty() accounts made in
        // different milliseconds are not equal.
        return new Account("", "", "", null, null, false, null, AuthenticationCredentialType.password, new Date(), new Date(), null, null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so an instance of a subclass never equals an Account.
        if (o == null || Account.class != o.getClass()) return false;
        Account that = (Account) o;
        // Calling getAuthenticationCredentialType on both objects may write the derived type into
        // each before they are compared.
        return isEmailVerified() == that.isEmailVerified() &&
                Objects.equals(getId(), that.getId()) &&
                Objects.equals(getName(), that.getName()) &&
                Objects.equals(getEmail(), that.getEmail()) &&
                Objects.equals(getBirthDay(), that.getBirthDay()) &&
                Objects.equals(getBirthMonth(), that.getBirthMonth()) &&
                Objects.equals(getAvatarUrl(), that.getAvatarUrl()) &&
                Objects.equals(mHasPassword, that.mHasPassword) &&
                Objects.equals(getNewsletter(), that.getNewsletter()) &&
                Objects.equals(getBackupDeviceId(), that.getBackupDeviceId()) &&
                Objects.equals(getBackupDeviceName(), that.getBackupDeviceName()) &&
                Objects.equals(getCreatedAt(), that.getCreatedAt()) &&
                Objects.equals(getUpdatedAt(), that.getUpdatedAt()) &&
                getAuthenticationCredentialType() == that.getAuthenticationCredentialType();
    }

    public AuthenticationCredentialType getAuthenticationCredentialType() {
        // Example: JSON with has_password true and no authenticationType gives password on the
        // first call, and that stored value is returned from then on. If mHasPassword is also
        // null, unboxing it for init throws NullPointerException.
        if (mAuthenticationCredentialType == null) {
            mAuthenticationCredentialType = AuthenticationCredentialType.init(mHasPassword);
        }
        return mAuthenticationCredentialType;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public String getBackupDeviceId() {
        return mBackupDeviceId;
    }

    public String getBackupDeviceName() {
        return mBackupDeviceName;
    }

    public Integer getBirthDay() {
        return mBirthDay;
    }

    public Integer getBirthMonth() {
        return mBirthMonth;
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public Boolean getNewsletter() {
        return mNewsletter;
    }

    public Date getUpdatedAt() {
        return mUpdatedAt;
    }

    public boolean hasBirthday() {
        return (mBirthMonth != null && mBirthDay != null);
    }

    /**
     * Goes by the credential type, so an explicit oauth type gives false even when has_password
     * was true.
     */
    public boolean hasPassword() {
        return (getAuthenticationCredentialType() == AuthenticationCredentialType.password);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal accounts hash alike. The setters change the
        // hash, so an Account must not be changed while it is a HashMap key or set element.
        return Objects.hash(getId(), getName(), getEmail(), getBirthDay(), getBirthMonth(), getAvatarUrl(), mHasPassword, getNewsletter(), getBackupDeviceId(), getBackupDeviceName(), getCreatedAt(), getUpdatedAt(), getAuthenticationCredentialType(), isEmailVerified());
    }

    public boolean isEmailVerified() {
        return mEmailVerified;
    }

    public boolean isEmpty() {
        // TextUtils.isEmpty treats null and "" alike, so both a no-arg Account and empty() count
        // as empty.
        return TextUtils.isEmpty(mId);
    }

    public void setAuthenticationCredentialType(AuthenticationCredentialType authenticationCredentialType) {
        // Passing null makes the next getter call derive the type again from mHasPassword.
        mAuthenticationCredentialType = authenticationCredentialType;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.mAvatarUrl = avatarUrl;
    }

    public void setBackupDeviceId(String backupDeviceId) {
        this.mBackupDeviceId = backupDeviceId;
    }

    public void setBackupDeviceName(String backupDeviceName) {
        this.mBackupDeviceName = backupDeviceName;
    }

    public void setCreatedAt(Date createdAt) {
        this.mCreatedAt = createdAt;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public void setEmailVerified(boolean emailVerified) {
        this.mEmailVerified = emailVerified;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setNewsletter(Boolean newsletter) {
        this.mNewsletter = newsletter;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.mUpdatedAt = updatedAt;
    }

}
