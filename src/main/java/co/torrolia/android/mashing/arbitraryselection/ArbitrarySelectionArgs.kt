/*
 * Carries the project id, the private flag and the earlier selection into the selection screen as
 * a Parcelable. writeToParcel and createFromParcel must handle the fields in the same order.
 */
package co.torrolia.android.mashing.arbitraryselection

import android.os.Parcel
import android.os.Parcelable

data class ArbitrarySelectionArgs(
    val projectId: Int,
    val includePrivate: Boolean,
    val previousSelection: List<String>,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(projectId)
        // Booleans travel as ints, 1 for true and 0 for false, and any nonzero int reads back as
        // true.
        dest.writeInt(if (includePrivate) 1 else 0)
        dest.writeStringList(previousSelection)
    }

    companion object CREATOR : Parcelable.Creator<ArbitrarySelectionArgs> {
        override fun createFromParcel(parcel: Parcel): ArbitrarySelectionArgs {
            return ArbitrarySelectionArgs(
                projectId = parcel.readInt(),
                includePrivate = parcel.readInt() != 0,
                previousSelection = parcel.createStringArrayList()!!,
            )
        }

        override fun newArray(size: Int): Array<ArbitrarySelectionArgs?> {
            return arrayOfNulls(size)
        }
    }
}
