/*
 * Shows one project's journal day full-screen by hosting a JournalTimelineFragment. createIntent
 * stores the project id and date key under the fragment's own argument keys. onCreate builds and
 * injects the activity component, then on first creation hands the whole intent extras to the
 * fragment in edit mode. A touch outside a focused EditText clears its focus and hides the
 * keyboard, and finish plays a closing transition.
 */
package co.torrolia.android.day.journal.timeline

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import co.torrolia.android.R
import co.torrolia.android.di.ComponentProvider
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.di.component.ActivityComponent
import co.torrolia.android.di.providers.ActivityModule

class JournalTimelineActivity : AppCompatActivity(), ComponentProvider<ActivityComponent> {

  /**
   * Read from the intent in onCreate. The !! throws if the caller did not supply the date key
   * extra, which createIntent always sets.
   */
  private lateinit var dateKey: String
  private lateinit var component: ActivityComponent
  override fun getComponent(): ActivityComponent = component

  private fun readDateKeyArg() {
    dateKey = intent.getStringExtra(JournalTimelineFragment.FragmentArgs.dateKeyArgKey)!!
  }

  /**
   * On each ACTION_DOWN, if an EditText has focus and the touch's raw screen position falls
   * outside its global visible rect, focus is cleared and the soft keyboard hidden. The event is
   * always passed on afterwards, so the tapped view still receives it.
   */
  override fun dispatchTouchEvent(event: MotionEvent): Boolean {
    if (event.action == MotionEvent.ACTION_DOWN) {
      val view = currentFocus
      if (view is EditText) {
        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        if (!rect.contains(event.rawX.toInt(), event.rawY.toInt())) {
          view.clearFocus()
          val inMgr = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
          inMgr.hideSoftInputFromWindow(view.windowToken, 0)
        }
      }
    }
    return super.dispatchTouchEvent(event)
  }

  /**
   * The transition is set right after super.finish so that it applies to this activity's exit.
   */
  override fun finish() {
    super.finish()
    overridePendingTransition(R.anim.stay, R.anim.slide_in_down)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The component is built before the fragment is added, because the fragment's onCreateView
    // asks EntryPoints for the activity component.
    component = EntryPoints.getApplicationComponent(this)
        .createActivityComponent(ActivityModule(this))
    component.injectJournalTimelineActivity(this)
    setContentView(R.layout.journal_timeline_activity)
    readDateKeyArg()
    // Runs only on first creation. After recreation the fragment manager restores the existing
    // fragment, and replacing it again would discard that fragment's restored state. commitNow
    // adds the fragment synchronously.
    if (savedInstanceState == null) {
      supportFragmentManager.beginTransaction()
          .replace(R.id.container,
              JournalTimelineFragment.FragmentArgs.withExtras(intent.extras!!, true))
          .commitNow()
    }
    // RESULT_OK is set unconditionally, so the caller sees success however the screen is left.
    setResult(Activity.RESULT_OK)
  }

  companion object {

    fun createIntent(
      context: Context,
      projectId: Int,
      dateKey: String
    ): Intent = Intent(context, JournalTimelineActivity::class.java).apply {
      putExtra(JournalTimelineFragment.FragmentArgs.projectIdArgKey, projectId)
      putExtra(JournalTimelineFragment.FragmentArgs.dateKeyArgKey, dateKey)
    }
  }
}
