/*
 * Supplies a static page for the what's-new pager by inflating a fixed layout. It takes no
 * arguments and keeps no state, so WhatsNewPagerAdapter simply creates it through newInstance for
 * position 1.
 */
package co.torrolia.android.whatsnew

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import co.torrolia.android.R

class WhatsNew1080pFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.whats_new_1080p_fragment, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun newInstance(): WhatsNew1080pFragment {
            return WhatsNew1080pFragment()
        }

    }

}
