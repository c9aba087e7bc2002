/*
 * Shows the privacy text, makes the links in five text views tappable, and draws those links
 * without an underline. Each URLSpan is replaced in place by a subclass that only changes the
 * underline, keeping its URL and range. The agree button passes control to the host activity's
 * onResumeHook.
 */
package co.torrolia.android.privacy

import android.os.Bundle
import android.text.Spannable
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import co.torrolia.android.R
import co.torrolia.android.navigation.BaseNavigationActivity
import co.torrolia.android.navigation.NavigableFragment

class PrivacyFragment : NavigableFragment() {

    companion object {
        /**
         * This is the fully qualified class name, which PrivacyActivity also uses as the class to
         * instantiate.
         */
        private val TAG = PrivacyFragment::class.java.name

        fun getFragmentTag(): String {
            return TAG
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.privacy_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.preamble_text_view).let {
            enableLinks(it)
        }

        requireView().findViewById<TextView>(R.id.privacy_body_1_text_view).let {
            enableLinks(it)
        }

        requireView().findViewById<TextView>(R.id.privacy_body_2_text_view).let {
            enableLinks(it)
        }

        requireView().findViewById<TextView>(R.id.postamble_text_view).let {
            enableLinks(it)
        }

        requireView().findViewById<TextView>(R.id.by_tapping_agree_view).let {
            enableLinks(it)
        }

        requireView().findViewById<Button>(R.id.agree_button).setOnClickListener {
            (activity as BaseNavigationActivity).onResumeHook()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun enableLinks(view: TextView) {
        // Without LinkMovementMethod, taps on the link spans would not open their URLs.
        view.movementMethod = LinkMovementMethod.getInstance()
        replaceUrlSpans(view)
    }

    private fun replaceUrlSpans(view: TextView) {
        val currentText = view.text
        // Precondition: the view's text must already be Spannable, for example text that contains
        // link markup. Any other text makes this cast throw.
        val text = currentText as Spannable
        // All spans are collected before the loop changes anything, so each original span is
        // replaced exactly once.
        val spans = text.getSpans(0, text.length, URLSpan::class.java)
        for (span in spans) {
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            text.removeSpan(span)
            // The new span covers the same start and end as the old one and uses flags of 0.
            text.setSpan(VoicenotesUrlSpan(span.url), start, end, 0)
        }
        // Assigning the text again makes the view pick up the replaced spans.
        view.text = text
    }

    private class VoicenotesUrlSpan(url: String?) : URLSpan(url) {
        /**
         * Keeps the URLSpan's colour and click behaviour; only the underline is turned off after
         * the parent sets it.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }
}
