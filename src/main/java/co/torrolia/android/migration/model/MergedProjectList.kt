/*
 * Concatenates any number of project lists into one, keeping their order.
 */
package co.torrolia.android.migration.model

class MergedProjectList(vararg projectsList: List<MigrationProject>) {

    val projects = projectsList.flatMap { it }
}
