/*
 * The states a migration reports; only Error carries data, a message.
 */
package co.torrolia.android.migration.engine

sealed class MigrationEngineStatus {
    object Idle : MigrationEngineStatus()
    object InProgress : MigrationEngineStatus()
    object Success : MigrationEngineStatus()
    data class Error(val errorMessage: String) : MigrationEngineStatus()
}
