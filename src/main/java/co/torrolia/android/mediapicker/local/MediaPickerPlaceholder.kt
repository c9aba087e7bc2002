/*
 * Declares an empty class with no members or behavior.
 */
package co.torrolia.android.mediapicker.local

class MediaPickerPlaceholder {
}
