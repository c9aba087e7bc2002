/*
 * Hosts the what's-new pager as a full-screen activity. It injects itself first and then sets up
 * the ViewPager and its adapter. It adds one radio button per page and keeps the buttons, the page
 * indicator and the current page in step through updateForPage. Tapping the next or previous
 * button moves the pager, which in turn triggers the same page-change path.
 */
package co.torrolia.android.whatsnew

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import co.torrolia.android.R
import co.torrolia.android.common.ktx.setInvisible
import co.torrolia.android.di.ComponentProvider
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.di.component.ActivityComponent
import co.torrolia.android.di.providers.ActivityModule
import kotlinx.android.synthetic.main.whats_new_activity.*

class WhatsNewActivity : AppCompatActivity(), ComponentProvider<ActivityComponent> {

    private lateinit var diComponent: ActivityComponent

    override fun getComponent(): ActivityComponent = diComponent

    private lateinit var adapterViewPager: WhatsNewPagerAdapter
    // Holds the generated view id of each radio button, so entry i is the indicator for page i;
    // addPageRadioButtons fills it and updateForPage reads it.
    private val radioButtonIds = mutableListOf<Int>()

    override fun finish() {
        super.finish()

        // Runs after super.finish() so the exit animation applies to this activity's close; both
        // the close button and the awesome button go through here.
        overridePendingTransition(R.anim.stay, R.anim.slide_in_down)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The component is built and injected before super.onCreate, so injected members are ready
        // before any restored fragments or views can use them.
        diComponent = EntryPoints.getApplicationComponent(this)
            .createActivityComponent(ActivityModule(this))
            .apply {
                injectWhatsNewActivity(this@WhatsNewActivity)
            }

        super.onCreate(savedInstanceState)

        setContentView(R.layout.whats_new_activity)

        // setupViewPager must run first, because addPageRadioButtons reads adapterViewPager.count
        // to decide how many buttons to add.
        setupViewPager()
        addPageRadioButtons()

        // Setting the adapter does not call onPageSelected for the first page, so the initial
        // button and indicator state is applied by hand.
        updateForPage(0)

        awesome_button.setOnClickListener { finish() }
        // The next and previous buttons only change the pager position; the button visibility is
        // then updated by the page-change listener calling updateForPage.
        next_button.setOnClickListener { day_view_pager.setCurrentItem(day_view_pager.currentItem + 1, true) }
        previous_button.setOnClickListener { day_view_pager.setCurrentItem(day_view_pager.currentItem - 1, true) }
        close_button.setOnClickListener { finish() }
    }

    private fun addPageRadioButtons() {
        val layoutInflater = LayoutInflater.from(this)

        (1..adapterViewPager.count).forEach { _ ->
            val radioButtonView = layoutInflater.inflate(R.layout.whats_new_page_radio_button, null)
            // A generated unique id is needed because page_radio_group.check selects buttons by
            // id, and every inflated button shares the same layout.
            val viewId = View.generateViewId()
            radioButtonView.id = viewId
            page_radio_group.addView(radioButtonView)
            radioButtonIds.add(viewId)
        }
    }

    private fun setupViewPager() {

        adapterViewPager = WhatsNewPagerAdapter(supportFragmentManager)

        day_view_pager.adapter = adapterViewPager

        day_view_pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {

            override fun onPageSelected(position: Int) {
                updateForPage(position)
            }

        })
    }

    // Derives the button state from the position. With 5 pages, position 4 makes isLastPage true,
    // so awesome_button gets false and next_button gets true; position 0 passes true for
    // previous_button.
    private fun updateForPage(position: Int) {
        val isFirstPage = position == 0
        val isLastPage = position == adapterViewPager.count - 1

        awesome_button.setInvisible(!isLastPage)
        next_button.setInvisible(isLastPage)
        previous_button.setInvisible(isFirstPage)
        // Needs radioButtonIds to hold at least position + 1 entries, which holds once
        // addPageRadioButtons has run for the adapter's count.
        page_radio_group.check(radioButtonIds[position])
    }

    companion object {

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, WhatsNewActivity::class.java)

            context.startActivity(intent)
        }

    }

}
