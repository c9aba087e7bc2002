/*
 * Carries the chosen strings and the private flag back from the selection screen as a Parcelable.
 */
package co.torrolia.android.mashing.arbitraryselection

import android.os.Parcel
import android.os.Parcelable

data class ArbitrarySelectionResult(val selected: List<String>, val includesPrivate: Boolean) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(selected)
        dest.writeInt(if (includesPrivate) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ArbitrarySelectionResult> {
        /**
         * Reads fields in the order writeToParcel wrote them: the string list first, then the flag
         * int. The !! throws if the parcel yields no list.
         */
        override fun createFromParcel(parcel: Parcel): ArbitrarySelectionResult {
            return ArbitrarySelectionResult(
                selected = parcel.createStringArrayList()!!,
                includesPrivate = parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<ArbitrarySelectionResult?> {
            return arrayOfNulls(size)
        }
    }
}
