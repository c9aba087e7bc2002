/*
 * Builds tooltip balloons: a teal background, an arrow on top, and a shared layout. Subclasses
 * supply the message resource and can replace customizer. The customizer's changes are applied
 * after the shared defaults and before the lifecycle owner is set and the balloon is built. The
 * companion's create makes an instance from a resource id and a customizer without needing a
 * subclass.
 */
package co.torrolia.android.view.balloon

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import co.torrolia.android.R
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.Balloon

/**
 * Subclasses supply only the message; create() applies the shared tooltip setup and wires the text
 * and close button.
 */
abstract class OSEBalloon: Balloon.Factory() {

    @StringRes
    protected abstract fun getMessageRes(): Int

    open val customizer: BalloonCustomizer = BalloonCustomizer.NoOpBalloonCustomizer

    override fun create(context: Context, owner: LifecycleOwner?): Balloon {
        val builder = Balloon.Builder(context)
        builder.isVisibleArrow = true
        builder.setLayout(R.layout.ose_balloon_tooltip)
        builder.setBackgroundColorResource(R.color.oseTooltipTeal)
        // The width is half the screen width. The arrow sits 0.78 of the way along the balloon's
        // width.
        builder.setWidthRatio(0.5f)
        builder.setHeight(80)
        builder.setArrowSize(20)
        builder.setArrowPosition(0.78f)
        builder.setArrowOrientation(ArrowOrientation.TOP)
        builder.setArrowDrawableResource(R.drawable.reminder_popup_triangle)
        // Running the customizer after the defaults lets it override any of them. The lifecycle
        // owner is set after it, so the owner given to create always applies.
        customizer.customize(builder)
        builder.setLifecycleOwner(owner)
        val balloon = builder.build()
        // The content view exists only after build. The layout must contain dialog_body and
        // close_button.
        val layout = balloon.getContentView()
        layout.findViewById<TextView>(R.id.dialog_body).setText(getMessageRes())
        layout.findViewById<ImageView>(R.id.close_button).setOnClickListener(CloseButtonListener(balloon))
        return balloon
    }

    /**
     * Wraps a builder lambda as a BalloonCustomizer, for subclasses to assign to customizer.
     */
    protected fun createCustomizer(block: Balloon.Builder.() -> Unit): BalloonCustomizer {
        return BlockCustomizer(block)
    }

    /**
     * Holds the balloon it was made for, so the close button dismisses only that balloon.
     */
    private class CloseButtonListener(private val balloon: Balloon): View.OnClickListener {

        override fun onClick(view: View) {
            balloon.dismiss()
        }
    }

    private class BlockCustomizer(private val block: Balloon.Builder.() -> Unit): BalloonCustomizer {

        override fun customize(builder: Balloon.Builder) {
            builder.block()
        }
    }

    companion object Factory {

        fun create(@StringRes messageRes: Int, customize: BalloonCustomizer): OSEBalloon {
            return ResourceOSEBalloon(messageRes, customize)
        }

        private class ResourceOSEBalloon(private val textRes: Int, private val customizer2: BalloonCustomizer): OSEBalloon() {

            override fun getMessageRes(): Int {
                return textRes
            }

            /**
             * Getter override, so create(context, owner) uses the customizer given to the companion's
             * create rather than the no-op default.
             */
            override val customizer: BalloonCustomizer
                get() {
                    return customizer2
                }
        }
    }



}
