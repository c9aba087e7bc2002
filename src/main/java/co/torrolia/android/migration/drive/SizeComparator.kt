/*
 * Orders Drive files by size, smallest first, casting each argument to File.
 */
package co.torrolia.android.migration.drive

import com.google.api.services.drive.model.File

class SizeComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = compareValues((o1 as File).getSize(), (o2 as File).getSize())
}
