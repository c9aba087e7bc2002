/*
 * Sealed base for Drive and local snippets: subclasses report their sizes, while equality and hash
 * use only the folder name, and only within one concrete class.
 */
package co.torrolia.android.migration.model.snippet

sealed class MigrationSnippet(private val folderName: String, val dateKey: String) {

    abstract fun getVideoSize(): Long
    abstract fun getThumbnailSize(): Long

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MigrationSnippet

        return folderName == other.folderName
    }

    override fun hashCode(): Int {
        return folderName.hashCode()
    }
}
