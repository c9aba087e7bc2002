/*
 * Gson-mapped error body returned by the API: a top-level message and recovery text, plus an
 * optional list of per-field Validation entries, each read from the JSON key named in its
 * @SerializedName. Keys missing from the JSON leave the matching field null, so callers must
 * null-check every getter, including getValidation.
 */
package co.torrolia.android.network.entities.apierror;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiError {

    @SerializedName("message")
    @Expose
    private String mMessage;

    @SerializedName("recovery")
    @Expose
    private String mRecovery;

    @SerializedName("validation")
    @Expose
    private List<Validation> mValidation = null;

    public String getMessage() {
        return mMessage;
    }

    public String getRecovery() {
        return mRecovery;
    }

    public List<Validation> getValidation() {
        return mValidation;
    }

    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public void setRecovery(String mRecovery) {
        this.mRecovery = mRecovery;
    }

    public void setValidation(List<Validation> mValidation) {
        this.mValidation = mValidation;
    }
}
