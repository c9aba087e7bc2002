/*
 * Builds a chat user from a check-in response, or returns null when the response has no user hash.
 */
@file:JvmName("IntercomUserKt")

package co.torrolia.android.util.intercom

import co.torrolia.android.network.entities.checkin.ResponseCheckIn

fun ResponseCheckIn.createIntercomUser(): IntercomUser? {
  return intercomUserHash?.let { hash ->
    IntercomUser(
        account.id,
        account.email,
        account.name,
        hash,
        hasActiveConversations)
  }
}
