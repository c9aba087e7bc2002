/*
 * Shows one what's-new page made of an image, a title and a description, all given as resource
 * ids. newInstance packs these values, along with a crop flag and a top padding in dp, into the
 * arguments Bundle. The lazy properties read them back on first use. Once the activity exists, the
 * fragment applies them to the views of its inflated layout.
 */
package co.torrolia.android.whatsnew

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import co.torrolia.android.R
import co.torrolia.android.di2.getColor
import kotlinx.android.synthetic.main.whats_new_static_image_fragment.*

class WhatsNewStaticImageFragment : Fragment() {

    // Each lazy property reads its value once from the arguments; requireArguments throws if no
    // arguments were set. A missing key yields Bundle's default of 0, false or 0.0.
    private val whatsNewImageRes: Int by lazy {
        requireArguments().getInt(ARG_WHATS_NEW_IMAGE_RES)
    }

    private val whatsNewBackgroundColorRes: Int by lazy {
        requireArguments().getInt(ARG_WHATS_NEW_BACKGROUND_COLOR_RES)
    }

    private val whatsNewTitleRes: Int by lazy {
        requireArguments().getInt(ARG_WHATS_NEW_TITLE_RES)
    }

    private val whatsNewDescriptionRes: Int by lazy {
        requireArguments().getInt(ARG_WHATS_NEW_DESCRIPTION_RES)
    }

    private val whatsNewIsCropped: Boolean by lazy {
        requireArguments().getBoolean(ARG_WHATS_NEW_IS_CROPPED)
    }

    private val whatsNewTopPadding: Double by lazy {
        requireArguments().getDouble(ARG_WHATS_NEW_TOP_PADDING)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.whats_new_static_image_fragment, null)
    }

    // The argument-backed properties are first read here, after the view is inflated, so the
    // synthetic view references resolve against this fragment's layout.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        whats_new_image.setImageResource(whatsNewImageRes)
        whats_new_image.setBackgroundColor(getColor(whatsNewBackgroundColorRes))
        // When cropped, the image fills the view and its edges are cut off; otherwise the whole
        // image is scaled to fit inside the view.
        whats_new_image.scaleType = if (whatsNewIsCropped) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
        // Converts the dp padding to pixels, and toInt truncates the result. For example, 60.0 at
        // density 2.625 gives 157.5, which becomes 157 px.
        val topPaddingInPixels = (whatsNewTopPadding * requireActivity().resources.displayMetrics.density).toInt()
        // Only the top padding is set; the left, right and bottom padding are set to 0.
        whats_new_image.setPadding(0, topPaddingInPixels, 0, 0)
        whats_new_title.setText(whatsNewTitleRes)
        whats_new_description.setText(whatsNewDescriptionRes)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * These keys link newInstance to the lazy readers; each key must be the same at both ends,
         * or the reader silently gets its default.
         */
        private const val ARG_WHATS_NEW_IMAGE_RES = "WHATS_NEW_IMAGE_RES"
        private const val ARG_WHATS_NEW_BACKGROUND_COLOR_RES = "WHATS_NEW_BACKGROUND_COLOR_RES"
        private const val ARG_WHATS_NEW_TITLE_RES = "WHATS_NEW_TITLE_RES"
        private const val ARG_WHATS_NEW_DESCRIPTION_RES = "WHATS_NEW_DESCRIPTION_RES"
        private const val ARG_WHATS_NEW_IS_CROPPED = "WHATS_NEW_IS_CROPPED"
        private const val ARG_WHATS_NEW_TOP_PADDING = "WHATS_NEW_TOP_PADDING"


        /**
         * Only this factory sets the arguments, so a fragment created any other way fails in
         * requireArguments when its view is set up.
         */
        fun newInstance(
            @DrawableRes imageRes: Int,
            @ColorRes backgroundColorRes: Int,
            @StringRes titleRes: Int,
            @StringRes descriptionRes: Int,
            isCropped: Boolean,
            topPadding: Double
        ): WhatsNewStaticImageFragment {

            val args = bundleOf(
                ARG_WHATS_NEW_IMAGE_RES to imageRes,
                ARG_WHATS_NEW_BACKGROUND_COLOR_RES to backgroundColorRes,
                ARG_WHATS_NEW_TITLE_RES to titleRes,
                ARG_WHATS_NEW_DESCRIPTION_RES to descriptionRes,
                ARG_WHATS_NEW_IS_CROPPED to isCropped,
                ARG_WHATS_NEW_TOP_PADDING to topPadding
            )

            return WhatsNewStaticImageFragment().apply {
                arguments = args
            }
        }

    }

}
