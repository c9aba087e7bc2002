/*
 * Sends a named event with string parameters to Flurry, and for duplicate keys the last pair wins.
 */
package co.torrolia.android.common.events

import com.flurry.android.FlurryAgent

object AnalyticsLogger {

    fun logEvent(name: String, vararg arguments: Pair<String, String>) {
        FlurryAgent.logEvent(name, mapOf(*arguments))
    }

}
