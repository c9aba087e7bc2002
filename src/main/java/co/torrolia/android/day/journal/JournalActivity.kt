/*
 * Full-screen host for a journal entry on one day: the launching intent carries project id, date
 * key and snippet index, which go unchanged to JournalFragment. On creation it builds and injects
 * its activity component, exposes it through ComponentProvider for hosted fragments, shows the
 * weekday and formatted date in a header, and reports RESULT_OK to the caller. Touches outside a
 * focused text field hide the keyboard, and finishing plays a slide-down exit animation.
 */
package co.torrolia.android.day.journal

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import co.torrolia.android.R
import co.torrolia.android.date.TimeFormats
import co.torrolia.android.di.ComponentProvider
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.di.component.ActivityComponent
import co.torrolia.android.di.providers.ActivityModule
import org.joda.time.format.DateTimeFormat

class JournalActivity : AppCompatActivity(), ComponentProvider<ActivityComponent> {

    companion object IntentFactory {

        /**
         * EEEE prints the full weekday name; MMMM d, yyyy prints the full month name, an unpadded
         * day and a four-digit year, in the default locale.
         */
        private val DAY_OF_WEEK_FORMATTER = DateTimeFormat.forPattern("EEEE")
        private val DATE_FORMATTER = DateTimeFormat.forPattern("MMMM d, yyyy")

        @JvmStatic
        fun newIntent(context: Context, projectId: Int, dateKey: String, snippetIndex: Int): Intent {
            val intent = Intent(context, JournalActivity::class.java)
            intent.putExtra(JournalFragment.projectIdArgName, projectId)
            intent.putExtra(JournalFragment.dateKeyArgName, dateKey)
            intent.putExtra(JournalFragment.snippetIndexArgName, snippetIndex)
            return intent
        }
    }

    private lateinit var dateKey: String
    private lateinit var component: ActivityComponent

    override fun getComponent(): ActivityComponent {
        return component
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built first so that getComponent returns a value by the time any fragment attaches.
        component = EntryPoints.getApplicationComponent(this).createActivityComponent(ActivityModule(this))
        component.injectJournalActivity(this)
        setContentView(R.layout.journal_activity)

        // Must precede setupHeader, which parses dateKey; reading it earlier would throw
        // UninitializedPropertyAccessException.
        readDateKey()
        setupHeader()

        // On recreation the fragment manager restores the existing JournalFragment, so adding it
        // again would stack a duplicate; commitNow runs the transaction before onCreate returns.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.container, JournalFragment.newInstanceFromExtras(
                        intent.extras!!, true
                    )
                )
                .commitNow()
        }
        setResult(Activity.RESULT_OK)
    }

    private fun setupHeader() {
        val date = TimeFormats.parseDate(dateKey)
        findViewById<TextView>(R.id.journal_day_of_week).text = DAY_OF_WEEK_FORMATTER.print(date)
        findViewById<TextView>(R.id.journal_date).text = DATE_FORMATTER.print(date)
        findViewById<TextView>(R.id.done_button).setOnClickListener { finish() }
    }

    private fun readDateKey() {
        dateKey = intent.getStringExtra(JournalFragment.dateKeyArgName)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // A touch outside the focused text field clears its focus and hides the keyboard
        if (event.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (view is EditText) {
                val bounds = Rect()
                view.getGlobalVisibleRect(bounds)
                // rawX and rawY are screen coordinates, the same space as the bounds from
                // getGlobalVisibleRect.
                if (!bounds.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    view.clearFocus()
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                }
            }
        }
        // Always forwarded, so the touch still reaches its target after the keyboard is hidden.
        return super.dispatchTouchEvent(event)
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so it applies to this closing transition: stay is the
        // animation for the screen coming back, slide_in_down for this one leaving.
        overridePendingTransition(R.anim.stay, R.anim.slide_in_down)
    }
}
