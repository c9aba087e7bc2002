/*
 * A picked media item's URI together with its optional creation date, made Parcelable by hand so
 * it can be passed in an Intent or Bundle. Equality and hashing cover both fields, matching what a
 * data class would generate.
 */
package co.torrolia.android.mediapicker

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import org.joda.time.DateTime

class MediaPickerResult(
    val uri: Uri,
    val mediaCreationDate: DateTime?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(uri, flags)
        // The Joda DateTime is written through Java serialization. A null date is written as null
        // and comes back as null in createFromParcel.
        parcel.writeSerializable(mediaCreationDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediaPickerResult) return false

        if (uri != other.uri) return false
        if (mediaCreationDate != other.mediaCreationDate) return false

        return true
    }

    override fun hashCode(): Int {
        var result = uri.hashCode()
        // The URI hash is combined with the date hash using the usual 31 multiplier, and a missing
        // date counts as 0.
        result = 31 * result + (mediaCreationDate?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MediaPickerResult(uri=$uri, mediaCreationDate=$mediaCreationDate)"
    }

    companion object CREATOR : Parcelable.Creator<MediaPickerResult> {
        /**
         * Fields must be read in the same order writeToParcel wrote them: the URI first, then the
         * date.
         */
        override fun createFromParcel(parcel: Parcel) = MediaPickerResult(
            parcel.readParcelable<Uri>(MediaPickerResult::class.java.classLoader) as Uri,
            parcel.readSerializable() as DateTime?
        )

        override fun newArray(size: Int): Array<MediaPickerResult?> {
            return arrayOfNulls(size)
        }
    }

}
