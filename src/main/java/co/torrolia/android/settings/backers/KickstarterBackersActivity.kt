/*
 * Screen that lists the loaded names and shows how many there are. onCreate sets the layout and
 * injects the ViewModel factory. It then observes the ViewModel's LiveData before calling
 * loadBackers, so the posted list reaches backerNamesLoaded, which builds the list and formats the
 * count.
 */
package co.torrolia.android.settings.backers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import co.torrolia.android.R
import co.torrolia.android.date.StatusBarUtil
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.di.providers.ActivityModule
import co.torrolia.android.di.viewmodel.ViewModelFactory
import com.flurry.android.FlurryAgent
import kotlinx.android.synthetic.main.kickstarter_backers_activity.*
import java.text.NumberFormat
import java.util.Locale
import javax.inject.Inject

class KickstarterBackersActivity: AppCompatActivity() {

    @Inject lateinit var viewModelFactory: ViewModelFactory

    /**
     * The delegate is lazy, so the factory is read only on first access; that happens after
     * injection in onCreate.
     */
    private val viewModel: BackersViewModel by viewModels { viewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FlurryAgent.logEvent("Options - Kickstarter Backers")
        setContentView(R.layout.kickstarter_backers_activity)
        EntryPoints.getApplicationComponent(this).createActivityComponent(ActivityModule(this)).injectKickstarterBackersActivity(this)
        // The wrapper reports this activity's lifecycle, so updates stop once the activity is
        // destroyed.
        viewModel.backers().observe(LambdaLifecycleOwner {lifecycle}, FunctionObserver(this::backerNamesLoaded))
        StatusBarUtil.setStatusBarColor2(this, R.color.oseDarkIndigo)
        viewModel.loadBackers()
    }

    private fun backerNamesLoaded(backerNames: List<String>?) {

        val layoutManager = LinearLayoutManager(this)
        recycler_view.layoutManager = layoutManager

        // !! throws on null; loadBackers only ever posts a non-null list.
        val adapter = BackerNamesAdapter(this, backerNames!!)

        recycler_view.adapter = adapter

        // Locale.US grouping gives, for example, "12,345" for 12345 whatever the device locale is.
        number_of_backers_label.text = getString(R.string.number_of_backers_label, NumberFormat.getNumberInstance(Locale.US).format(backerNames.size))
    }

    override fun finish() {
        super.finish()
        // Pairs with start: the screen slides down on exit while the previous one stays.
        overridePendingTransition(R.anim.stay, R.anim.slide_in_down)
    }

    companion object {

        @JvmStatic
        fun start(context: Activity) {
            context.startActivity(Intent(context, KickstarterBackersActivity::class.java))
            context.overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
        }
    }
}
