/*
 * Screen state: the loaded day view, which is null until set, and the latest share result.
 */
package co.torrolia.android.day

import co.torrolia.android.common.base.StateMarker

data class DayFragmentState(
    val dayViewState: DayViewState? = null,
    val shareSnippetResult: ShareSnippetResult? = null
): StateMarker
