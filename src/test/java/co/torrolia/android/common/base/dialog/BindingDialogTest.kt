/*
 * A test checks that showDialogForResult on a RestoreConfirmHdrDialog tells the three ways out
 * apart. A click on the restore button gives Confirmed(true), cancel() gives Cancelled and
 * dismiss() gives Dismissed. The helper starts the suspending call, idles the main looper so the
 * dialog shows, runs the action and idles again so the result arrives.
 */
package co.torrolia.android.common.base.dialog

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import co.torrolia.android.backup.RestoreConfirmHdrDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BindingDialogTest {

    /**
     * A set-up FragmentActivity whose fragment manager hosts each dialog.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun resultAfter(action: (RestoreConfirmHdrDialog) -> Unit): DialogResult<Boolean>? {
        val dialog = RestoreConfirmHdrDialog()
        var result: DialogResult<Boolean>? = null
        // Unconfined runs the launch inline up to its first suspension, so the dialog is requested
        // before the looper is idled.
        CoroutineScope(Dispatchers.Unconfined).launch {
            result = activity.supportFragmentManager.showDialogForResult(dialog)
        }
        shadowOf(Looper.getMainLooper()).idle()
        action(dialog)
        // The second idle lets the dismissal deliver the result; result stays null if the call
        // never resumes.
        shadowOf(Looper.getMainLooper()).idle()
        return result
    }

    @Test
    fun showDialogForResultTellsConfirmCancelAndDismissApart() {
        assertEquals(DialogResult.Confirmed(true), resultAfter { it.requireBinding().restoreButton.performClick() })
        assertEquals(DialogResult.Cancelled, resultAfter { it.requireDialog().cancel() })
        assertEquals(DialogResult.Dismissed, resultAfter { it.dismiss() })
    }
}
