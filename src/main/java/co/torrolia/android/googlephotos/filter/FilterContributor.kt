/*
 * A contract for objects that write their conditions into a shared Filters builder.
 */
package co.torrolia.android.googlephotos.filter

import com.google.photos.library.v1.proto.Filters

interface FilterContributor {
    fun applyTo(builder: Filters.Builder): Filters.Builder
}
