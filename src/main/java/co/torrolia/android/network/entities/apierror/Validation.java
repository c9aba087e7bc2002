/*
 * One validation entry inside an ApiError, holding an extra string, a message, recovery text and a
 * source, each read by Gson from the key of the same name and null when absent.
 */
package co.torrolia.android.network.entities.apierror;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Validation {

    @SerializedName("extra")
    @Expose
    private String mExtra;

    @SerializedName("message")
    @Expose
    private String mMessage;

    @SerializedName("recovery")
    @Expose
    private String mRecovery;

    /**
     * Typed as Object, so Gson fills it with whatever shape the JSON holds (a string, a Double, a
     * boolean, a List or a LinkedTreeMap); callers must check the type before casting.
     */
    @SerializedName("source")
    @Expose
    private Object mSource;

    public String getExtra() {
        return mExtra;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getRecovery() {
        return mRecovery;
    }

    public Object getSource() {
        return mSource;
    }

    public void setExtra(String mExtra) {
        this.mExtra = mExtra;
    }


    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }


    public void setRecovery(String mRecovery) {
        this.mRecovery = mRecovery;
    }

    public void setSource(Object mSource) {
        this.mSource = mSource;
    }
}
