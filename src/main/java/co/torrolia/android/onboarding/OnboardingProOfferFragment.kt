/*
 * Shows the Pro offer screen during onboarding. Each of its two buttons logs a Flurry event, then
 * hands control to the hosting BaseNavigationActivity. Not today calls setupViews on that
 * activity, and the free trial button calls onPreLoad. The status bar color is set each time the
 * view is inflated. fragmentName gives the fully qualified class name.
 */
package co.torrolia.android.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import co.torrolia.android.R
import co.torrolia.android.date.StatusBarUtil
import co.torrolia.android.navigation.BaseNavigationActivity
import co.torrolia.android.navigation.NavigableFragment
import com.flurry.android.FlurryAgent

class OnboardingProOfferFragment : NavigableFragment() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs on every view creation, so the color is applied again whenever the view is rebuilt,
        // such as on return from the back stack.
        StatusBarUtil.setStatusBarColor2(getActivity(), R.color.onboarding_pro_offer_status_bar_color)
        val view = inflater.inflate(R.layout.onboarding_pro_offer_fragment, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val notTodayButton = requireView().findViewById<Button>(R.id.not_today_button)
        notTodayButton.setOnClickListener {

            FlurryAgent.logEvent("Onboarding: Continue free")

            // Throws NullPointerException when the fragment has no activity. A host that is not a
            // BaseNavigationActivity fails the cast instead.
            val activity = activity as BaseNavigationActivity? ?: throw NullPointerException("null cannot be cast to non-null type co.torrolia.android.navigation.BaseNavigationActivity")
            activity.setupViews()
        }

        val startFreeTrialButton = requireView().findViewById<Button>(R.id.start_free_trial_button)
        startFreeTrialButton.setOnClickListener {

            FlurryAgent.logEvent("Onboarding: Learn about Pro")

            // Same null check and cast as in the Not today handler.
            val activity = activity as BaseNavigationActivity? ?: throw NullPointerException("null cannot be cast to non-null type co.torrolia.android.navigation.BaseNavigationActivity")
            activity.onPreLoad()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Class.getName of this class, for example
         * co.torrolia.android.onboarding.OnboardingProOfferFragment.
         */
        val fragmentName: String
            get() = OnboardingProOfferFragment::class.java.name
    }

}
