/*
 * Implemented by types that expose a FragmentActivity to callers.
 */
package co.torrolia.android.common.events

import androidx.fragment.app.FragmentActivity

interface HasActivity {
    val activity: FragmentActivity
}
