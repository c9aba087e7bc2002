/*
 * Gson model for the nested meta object; ssoToken stays null when sso_token is absent.
 */
package co.torrolia.android.network.entities.canny

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CannyMeta {
    @Expose @SerializedName("sso_token") var ssoToken: String? = null
}
