/*
 * Maps each pager position to a fresh fragment. The adapter builds two dedicated fragments and
 * three WhatsNewStaticImageFragment pages configured from resources. getCount fixes the page
 * total, which the activity also uses to add radio buttons and to detect the last page.
 */
package co.torrolia.android.whatsnew

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import co.torrolia.android.R

/**
 * Under BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page's fragment reaches RESUMED.
 * FragmentStatePagerAdapter saves the state of off-screen pages and lets them be destroyed.
 */
class WhatsNewPagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(
    fragmentManager,
    BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) {

    /**
     * The handled positions 0 to 4 must match getCount; any other index throws instead of
     * returning a fragment.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> WhatsNewUnlimitedSnippetsFragment.newInstance()
            1 -> WhatsNew1080pFragment.newInstance()
            // topPadding is in dp; the fragment multiplies it by the screen density, so 60.0
            // becomes 120 px at density 2.0.
            2 -> WhatsNewStaticImageFragment.newInstance(
                R.drawable.whats_new_private_snippets,
                R.color.whats_new_private_snippets,
                R.string.whats_new_private_snippets_title,
                R.string.whats_new_private_snippets_desc,
                isCropped = false,
                topPadding = 60.0
            )
            3 -> WhatsNewStaticImageFragment.newInstance(
                R.drawable.whats_new_custom_selection,
                R.color.whats_new_background_color,
                R.string.whats_new_custom_selection_title,
                R.string.whats_new_custom_selection_desc,
                isCropped = true,
                topPadding = 20.0
            )
            4 -> WhatsNewStaticImageFragment.newInstance(
                R.drawable.whats_new_always_improving,
                R.color.whats_new_always_improving_color,
                R.string.whats_new_always_improving_title,
                R.string.whats_new_always_improving_desc,
                isCropped = false,
                topPadding = 90.0
            )
            else -> throw RuntimeException("Whats New Page for position = $position wasn't found")
        }
    }

    /**
     * Changing this count also changes how many indicator buttons the activity adds and which
     * position it treats as the last page.
     */
    override fun getCount(): Int = 5

}
