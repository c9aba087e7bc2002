/*
 * Holds the model's view state, which is the latest plan query result event, or null before any
 * query.
 */
package co.torrolia.android.migration.view

import co.torrolia.android.common.base.StateMarker

data class MigrationState(
    val queryResultEvent: MigrationEvent? = null,
) : StateMarker
