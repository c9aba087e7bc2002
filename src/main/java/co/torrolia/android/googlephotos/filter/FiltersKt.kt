/*
 * Combines contributors into one Filters proto.
 */
package co.torrolia.android.googlephotos.filter

import com.google.photos.library.v1.proto.Filters

fun buildFilters(vararg filters: FilterContributor): Filters {
    val filtersBuilder: Filters.Builder = Filters.newBuilder()
    // Every contributor changes the same builder in argument order, and the return value is
    // ignored. No arguments give an empty Filters.
    filters.forEach { it.applyTo(filtersBuilder) }

    return filtersBuilder.build()
}
