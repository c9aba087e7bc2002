/*
 * Appends size parameters to an image URL; the defaults give url=w280-h280-d.
 */
package co.torrolia.android.googlephotos.image

internal fun withSize(
    url: String,
    width: Int = 280,
    height: Int = 280
): String = "$url=w${width}-h${height}-d"
