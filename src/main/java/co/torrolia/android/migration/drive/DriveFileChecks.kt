/*
 * Treats a missing Drive file, or one whose size is zero, as empty.
 */
package co.torrolia.android.migration.drive

import com.google.api.services.drive.model.File

fun File?.isEmptyFile(): Boolean = isNullOrEmptyFile(this)

private fun isNullOrEmptyFile(value: File?) = value == null || value.getSize() == 0L
