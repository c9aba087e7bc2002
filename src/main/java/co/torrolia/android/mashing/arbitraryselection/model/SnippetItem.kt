/*
 * Holds one snippet's id, thumbnail file, optional date and its private and selected flags.
 */
package co.torrolia.android.mashing.arbitraryselection.model

import java.io.File
import org.joda.time.LocalDate

data class SnippetItem(
    val id: String,
    val thumbnail: File,
    val date: LocalDate? = null,
    val isPrivate: Boolean = false,
    val isSelected: Boolean = false
)
