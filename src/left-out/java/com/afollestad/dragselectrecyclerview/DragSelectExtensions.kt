package com.afollestad.dragselectrecyclerview

import android.content.Context
import android.view.MotionEvent
import androidx.annotation.DimenRes
import androidx.annotation.Px
import androidx.recyclerview.widget.RecyclerView

/** Returns the size in pixels of the given dimension resource. */
@Px
internal fun Context.a(
    @DimenRes id: Int
): Int {
    // This rounds to whole pixels, and any nonzero dimension yields at least one pixel.
    return resources.getDimensionPixelSize(id)
}

/** Returns the adapter position of the item under the provided motion event. */
internal fun RecyclerView.b(e: MotionEvent): Int {
    // Empty space under the touch point yields NO_POSITION rather than an index.
    findChildViewUnder(e.x, e.y)?.let { view ->
        return getChildAdapterPosition(view)
    }
    return RecyclerView.NO_POSITION
}

/** Returns true if the adapter contains no items. */
internal val RecyclerView.Adapter<*>.c: Boolean
    get() = itemCount == 0
