/*
 * Shows the unlimited-snippets page for position 0 of the pager. After its layout is inflated, the
 * fragment binds to it, and a tap on the message view opens the yearly subscription screen, tagged
 * with this page as its entry point.
 */
package co.torrolia.android.whatsnew

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import co.torrolia.android.R
import co.torrolia.android.common.viewbinding.fragmentViewBinding
import co.torrolia.android.databinding.WhatsNewUnlimitedSnippetsFragmentBinding
import co.torrolia.android.navigation.ProEntryPoint
import co.torrolia.android.subscription.yearly.ProYearlyScreenActivity

class WhatsNewUnlimitedSnippetsFragment : Fragment() {

    /**
     * The binding is obtained through fragmentViewBinding, which wraps the bind method of the
     * generated binding class for the inflated layout.
     */
    private val binding by fragmentViewBinding(WhatsNewUnlimitedSnippetsFragmentBinding::bind)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.whats_new_unlimited_snippets_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The entry point value tells ProYearlyScreenActivity that the user arrived from this
        // what's-new page.
        binding.messageView.setOnClickListener {
            ProYearlyScreenActivity.start(requireContext(), ProEntryPoint.whats_new_unlimited_snippets)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun newInstance(): WhatsNewUnlimitedSnippetsFragment {
            return WhatsNewUnlimitedSnippetsFragment()
        }

    }

}
