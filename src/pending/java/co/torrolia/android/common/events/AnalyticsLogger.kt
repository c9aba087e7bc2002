package co.torrolia.android.common.events

import com.flurry.android.b

object AnalyticsLogger {

    fun logEvent(name: String, vararg arguments: Pair<String, String>) {
        // The pairs become a map, so a repeated key keeps only its last value.
        b.f(name, mapOf(*arguments))
    }

}
