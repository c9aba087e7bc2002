/*
 * Turns a Boolean into the display text Yes or No.
 */
@file:JvmName("BooleanExtensionsKt")

package co.torrolia.android.di2

fun Boolean.yesNo(): String = if (this) "Yes" else "No"
