/*
 * Reusable two-button dialog whose body text and both button labels are string resource ids passed
 * through newInstance and read back in onViewCreated. A tap on either labeled button is reported
 * to the ResultListener before the dialog dismisses, while the close button dismisses without any
 * callback. setResultListener must be called before a labeled button is tapped, since the listener
 * is lateinit and is not kept in the arguments.
 */
package co.torrolia.android.subscription

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import co.torrolia.android.R
import co.torrolia.android.common.ktx.withWindow
import kotlinx.android.synthetic.main.pro_feature_dialog.*

class ProFeatureDialogFragment : DialogFragment() {

    companion object {
        /**
         * Fully qualified class name, usable as the fragment manager tag when showing this dialog.
         */
        val TAG: String = ProFeatureDialogFragment::class.java.name

        private val BODY_ARG_KEY = "BODY_STRING_ID"
        private val FIRST_BUTTON_ARG_KEY = "FIRST_BUTTON_STRING_ID"
        private val SECOND_BUTTON_ARG_KEY = "SECOND_BUTTON_STRING_ID"


        fun newInstance(
                @StringRes bodyStringId: Int,
                @StringRes firstButtonStringId: Int,
                @StringRes secondButtonStringId: Int): ProFeatureDialogFragment =
                ProFeatureDialogFragment().apply {
                    arguments = Bundle().apply {
                        putInt(BODY_ARG_KEY, bodyStringId)
                        putInt(FIRST_BUTTON_ARG_KEY, firstButtonStringId)
                        putInt(SECOND_BUTTON_ARG_KEY, secondButtonStringId)
                    }
                }
    }

    // Reading this before setResultListener throws UninitializedPropertyAccessException.
    private lateinit var resultListener: ResultListener

    fun setResultListener(listener: ResultListener) {
        resultListener = listener
    }


    interface ResultListener {
        fun onFirstButtonClicked()
        fun onSecondButtonClicked()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        withWindow {
            attributes.windowAnimations = R.style.AlertDialogPopOutAnimation
            setBackgroundDrawableResource(R.drawable.round_corners_white_layout)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.pro_feature_dialog, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each stored id goes to setText as a string resource, so all three must be valid string
        // resources.
        dialog_body.setText(requireArguments().getInt(BODY_ARG_KEY))
        dialog_first_button.setText(requireArguments().getInt(FIRST_BUTTON_ARG_KEY))
        dialog_second_button.setText(requireArguments().getInt(SECOND_BUTTON_ARG_KEY))

        close_button.setOnClickListener {
            dismiss()
        }
        // The listener is notified first, then the dialog closes; the same order holds for the
        // second button.
        dialog_first_button.setOnClickListener {
            resultListener.onFirstButtonClicked()
            dismiss()
        }

        dialog_second_button.setOnClickListener {
            resultListener.onSecondButtonClicked()
            dismiss()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
