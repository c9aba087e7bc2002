@file:JvmName("ViewGroupResizeKt")

package co.torrolia.android.util

import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.FloatRange
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.updateLayoutParams
import co.torrolia.android.R
import co.torrolia.android.di2.dimen
import co.torrolia.android.di2.screenSize
import kotlin.math.floor

/**
 * Resize all the children of a [ViewGroup] so that they fit the screen width.
 *
 * @param fraction A value from 0.1 to 0.9 added to the number of children that fit the screen width, when not all of them fit
 * */
@JvmOverloads
fun ViewGroup.resizeChildrenToFitScreen(@FloatRange(from = 0.1, to = 0.9) fraction: Float = 0.5f) {
  // Throws IllegalStateException if no WindowManager is available.
  val windowManager = ContextCompat.getSystemService(context, WindowManager::class.java)
  val screenSize = windowManager?.screenSize ?: error("Unable to get a WindowManager reference!")
  val screenWidth = screenSize.width
  val children = this.children.toList()
  val buttonDefaultWidth = context.dimen(R.dimen.toolbox_control_default_width)
  val defaultMargin = (context.dimen(R.dimen.toolbox_control_margin) * 2).toFloat() // Left + Right
  // With a 1080px screen, 200px buttons and 10px margins this is floor(1080 / 220) = 4.
  val maxButtonsPerWidth = floor(screenWidth.toFloat() / (buttonDefaultWidth + defaultMargin))
  // When all children fit, they share the full width. Three children get 1080 / 3 - 20 = 340px
  // each.
  val newButtonsPerWidth = if (maxButtonsPerWidth >= children.size) {
    children.size.toFloat()
  } else {
    // Six children with fraction 0.5 give 4.5 per screen, so each is 1080 / 4.5 - 20 = 220px. Half
    // of a fifth child shows at the edge.
    maxButtonsPerWidth + fraction
  }

  children.forEach { view ->
    val newLayoutWidth = ((screenWidth.toFloat() / newButtonsPerWidth) - defaultMargin).toInt()
    view.updateLayoutParams {
      width = newLayoutWidth
    }
  }
}
