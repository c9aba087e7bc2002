/*
 * Persists the optional refresh token in shared preferences through a Kotpref property delegate.
 */
package co.torrolia.android.googlephotos.db

import android.content.Context
import com.chibatching.kotpref.KotprefModel

class GooglePhotosPreferences(context: Context) : KotprefModel(context) {
    var refreshToken: String? by nullableStringPref()
}
