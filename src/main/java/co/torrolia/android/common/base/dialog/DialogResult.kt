/*
 * Outcome of a dialog shown by showDialogForResult: confirmed data, dismissed or cancelled.
 */
package co.torrolia.android.common.base.dialog

sealed class DialogResult<out T> {

    data class Confirmed<T>(val data: T) : DialogResult<T>()

    object Dismissed : DialogResult<Nothing>()

    object Cancelled : DialogResult<Nothing>()

}
