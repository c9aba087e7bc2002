/*
 * Decides whether to prompt for a rating and, if so, hands a RateGetInvolvedDialog to
 * BackgroundDialogManager and records the prompt in appSettings, whose flag is checked first. A
 * prompt needs no matching other package installed, plus either at least 10 cut snippets or at
 * least 3 mashing previews viewed.
 */
package co.torrolia.android.inject

import android.content.Context
import android.content.Intent
import co.torrolia.android.AppPreferences
import co.torrolia.android.BackgroundDialogManager

class RatePrompter(
    private val context: Context,
    private val appSettings: AppPreferences,
    private val backgroundDialogManager: BackgroundDialogManager,
) {

    // True when a launcher activity of the other 1SE app package is installed
    private val hasOtherAppInstalled: Boolean
        get() {
            val intent = Intent(Intent.ACTION_MAIN, null).apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
            }
            // Checks every launcher activity with a substring test, so any package name containing
            // the string counts as a match.
            context.packageManager.queryIntentActivities(intent, 0).forEach { info ->
                if (info.activityInfo.packageName.contains("co.touchlab.android.onesecondeveryday")) {
                    return true
                }
            }
            return false
        }

    private val shouldPromptForRating: Boolean
        get() {
            return if (appSettings.isRateAppDialogShown) {
                false
            } else {
                !hasOtherAppInstalled && (
                    appSettings.snippetsCutCount >= 10 ||
                        appSettings.mashingPreviewsViewed >= 3
                    )
            }
        }

    fun maybeShowRateDialog() {
        if (shouldPromptForRating) showRateDialog()
    }

    private fun showRateDialog() {
        backgroundDialogManager.showDialog(RateGetInvolvedDialog())
        // Setting the flag makes shouldPromptForRating return false on later calls.
        appSettings.setRateAppDialogShown()
    }
}
