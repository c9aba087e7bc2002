/*
 * Holds a chat user's identity and conversation flag, with value equality and Parcelable support
 * written by hand. writeToParcel and IntercomUserCreator must handle the same five fields in the
 * same order: four strings, then an int for the flag.
 */
package co.torrolia.android.util.intercom

import android.os.Parcel
import android.os.Parcelable

class IntercomUser(
  val userId: String,
  val email: String,
  val name: String,
  val userHash: String,
  val hasActiveConversations: Boolean
) : Parcelable {

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is IntercomUser) {
      return false
    }
    return userId == other.userId &&
        email == other.email &&
        name == other.name &&
        userHash == other.userHash &&
        hasActiveConversations == other.hasActiveConversations
  }

  /**
   * Mixes in the same five fields that equals compares, so equal users get equal hashes.
   */
  override fun hashCode(): Int {
    var result = userId.hashCode()
    result = 31 * result + email.hashCode()
    result = 31 * result + name.hashCode()
    result = 31 * result + userHash.hashCode()
    result = 31 * result + (if (hasActiveConversations) 1 else 0)
    return result
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun toString(): String =
    "IntercomUser(userId=$userId, email=$email, name=$name, userHash=$userHash, " +
        "hasActiveConversations=$hasActiveConversations)"

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(userId)
    parcel.writeString(email)
    parcel.writeString(name)
    parcel.writeString(userHash)
    // The flag is written as 1 or 0, and createFromParcel reads any nonzero value as true.
    parcel.writeInt(if (hasActiveConversations) 1 else 0)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<IntercomUser> = IntercomUserCreator()
  }

  class IntercomUserCreator : Parcelable.Creator<IntercomUser> {
    /**
     * Each readString()!! throws if the parcel holds a null string at that spot.
     */
    override fun createFromParcel(parcel: Parcel) =
      IntercomUser(
          parcel.readString()!!,
          parcel.readString()!!,
          parcel.readString()!!,
          parcel.readString()!!,
          parcel.readInt() != 0
      )

    override fun newArray(size: Int): Array<IntercomUser?> {
      return arrayOfNulls(size)
    }
  }
}
