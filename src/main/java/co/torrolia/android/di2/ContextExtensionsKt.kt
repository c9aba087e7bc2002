/*
 * Shortens common Context lookups for colors, dimensions and drawables. It also runs a content
 * query and always closes the cursor afterwards.
 */
package co.torrolia.android.di2

import android.content.Context
import android.database.Cursor
import android.net.Uri
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

fun Context.color(@ColorRes colorRes: Int) =
    ContextCompat.getColor(this, colorRes)

fun Context.dimen(@DimenRes dimenRes: Int) =
    resources.getDimension(dimenRes)

/**
 * Float.toInt truncates toward zero, so a dimension of 12.7 px becomes 12.
 */
fun Context.dimenInt(@DimenRes dimenRes: Int) =
    dimen(dimenRes).toInt()

/**
 * Throws NullPointerException if the drawable cannot be resolved, rather than returning null.
 */
fun Context.drawable(@DrawableRes drawableRes: Int) =
    ContextCompat.getDrawable(this, drawableRes)!!

fun Context.queryContentResolver(
    uri: Uri,
    projection: Array<String>? = null,
    selection: String? = null,
    selectionArgs: Array<String>? = null,
    sortOrder: String? = null,
    block: (Cursor) -> Unit
) {
    // A null cursor from the resolver becomes an exception, so block only ever receives a real
    // cursor.
    val cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder)
        ?: throw NullPointerException("Cursor for $uri was null!")
    try {
        block(cursor)
    } finally {
        cursor.close()
    }
}
