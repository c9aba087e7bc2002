/*
 * Wraps one error message; the data class supplies equality, hashing and copy.
 */
package co.torrolia.android.migration.drive

data class MigrationGDriveError(val errorMessage: String)
