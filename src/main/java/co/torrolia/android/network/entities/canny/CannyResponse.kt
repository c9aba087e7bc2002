/*
 * Gson model for the response's top level; cannyMeta stays null when the JSON has no meta field.
 */
package co.torrolia.android.network.entities.canny

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CannyResponse {
    @Expose @SerializedName("meta") var cannyMeta: CannyMeta? = null
}
