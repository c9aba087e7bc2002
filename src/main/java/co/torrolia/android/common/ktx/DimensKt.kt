/*
 * Unit conversions for pixels and milliseconds.
 */
package co.torrolia.android.common.ktx

import android.content.res.Resources

fun dpToPx(dp: Int): Int {
    val displayMetrics = Resources.getSystem().displayMetrics
    // Adding 0.5 rounds to the nearest pixel. With density 2.625, 10 dp becomes 26.25 + 0.5 =
    // 26.75, which truncates to 26.
    val px = dp * (displayMetrics.density) + 0.5f
    return px.toInt()
}

fun secondsToMillis(seconds: Int): Int {
    return seconds * 1000
}

fun minutesToMillis(minutes: Int): Int {
    // 2 minutes gives 2000 × 60 = 120000 ms.
    return secondsToMillis(minutes) * 60
}
