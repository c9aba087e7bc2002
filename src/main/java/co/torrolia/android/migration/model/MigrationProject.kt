/*
 * Holds a migration project's name, its snippets and a completed counter; two projects are equal
 * when name and included flag match, whatever their snippets.
 */
package co.torrolia.android.migration.model

import co.torrolia.android.migration.model.snippet.MigrationSnippet

class MigrationProject(projectName: String, val included: Boolean) {

    var name: String = projectName
    var snippets: List<MigrationSnippet> = ArrayList()
    var completedCount = 0

    /**
     * For example, 3 of 4 snippets completed gives 75; with no snippets the division yields NaN,
     * which toInt turns into 0.
     */
    fun getPercentComplete(): Int = ((completedCount.toDouble()/snippets.size.toDouble())*100).toInt()

    fun getTotalSize(): Long {
        var totalSize: Long = 0
        // Adds the video and thumbnail sizes of every snippet.
        snippets.forEach { totalSize += it.getVideoSize() + it.getThumbnailSize() }
        return totalSize
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MigrationProject

        if (name != other.name) return false
        if (included != other.included) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + included.hashCode()
        return result
    }
}
