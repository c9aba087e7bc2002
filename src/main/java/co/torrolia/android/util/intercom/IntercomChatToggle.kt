/*
 * Ties the chat bubble to a lifecycle. The toggle registers itself as an observer when it is
 * built, hides the bubble on pause and shows it at bubblePosition on resume.
 */
package co.torrolia.android.util.intercom

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

class IntercomChatToggle(private val intercomUtil: IntercomUtil,
                         lifecycleOwner: LifecycleOwner,
                         private val bubblePosition: Int) : LifecycleObserver {

  init {
    lifecycleOwner.lifecycle.addObserver(this)
  }

  @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
  fun disableBubble() {
    intercomUtil.hideBubble()
  }

  @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
  fun enableBubble() {
    intercomUtil.showBubble(bubblePosition)
  }
}
