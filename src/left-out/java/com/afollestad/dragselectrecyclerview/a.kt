package com.afollestad.dragselectrecyclerview

import androidx.annotation.CheckResult

/**
* Handles selections of adapter items.
*/
interface a {
    /** Should return true if the item at a certain adapter index can be selected. */
    @CheckResult
    fun b(index: Int): Boolean

    /** Should return if the item at the specified adapter index is selected or not. */
    @CheckResult
    fun f(index: Int): Boolean

    /** Should select or deselect the item at the specified adapter index. */
    fun h(
        index: Int,
        selected: Boolean
    )
}
