/*
 * Extension functions that set a View's visibility from a Boolean: INVISIBLE keeps the view's
 * layout space, while GONE removes it from layout.
 */
@file:JvmName("ViewVisibilityKt")

package co.torrolia.android.common.ktx

import android.view.View

fun View.setVisible(visible: Boolean) {
    this.visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

fun View.setVisibleOrGone(visible: Boolean) {
    this.visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.setInvisible(invisible: Boolean) {
    this.visibility = if (invisible) View.INVISIBLE else View.VISIBLE
}

fun View.setGone(gone: Boolean) {
    this.visibility = if (gone) View.GONE else View.VISIBLE
}

/**
 * Only GONE counts; an INVISIBLE view returns false.
 */
fun View.isGone(): Boolean = this.visibility == View.GONE
