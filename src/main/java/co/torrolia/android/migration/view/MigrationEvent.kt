/*
 * Event types a migration screen's plan queries report: loading, success, failure, or an empty
 * local or Drive folder.
 */
package co.torrolia.android.migration.view

import co.torrolia.android.common.events.ConsumableEvent

sealed class MigrationEvent : ConsumableEvent() {
    class Success : MigrationEvent()
    data class Failure(val errorMessage: String) : MigrationEvent()
    class Loading : MigrationEvent()
    class LocalNothingToMigrate : MigrationEvent()
    class GDriveNothingToMigrate : MigrationEvent()
}
