/*
 * Shows a screen that asks for permission to write to external storage and then sends the user on
 * to the dashboard. The continue button checks the permission. If it is already granted, the
 * dashboard opens at once; otherwise the system prompt appears. The prompt's answer comes back
 * through onRequestPermissionsResult, which refreshes the local media repository and opens the
 * dashboard. The back button does nothing, and launch and finish use matching slide animations.
 */
package co.torrolia.android.permissions

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import co.torrolia.android.R
import co.torrolia.android.dashboard.DashboardActivity
import co.torrolia.android.date.LinkHelper
import co.torrolia.android.date.StatusBarUtil
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.di.providers.ActivityModule
import co.torrolia.android.mediapicker.local.LocalMediaRepository
import javax.inject.Inject

class CalendarStoragePermissionActivity: AppCompatActivity() {

    /**
     * Assigned by the injection chain at the top of onCreate; it is read only after a permission
     * answer arrives.
     */
    @Inject
    lateinit var localMediaRepository: LocalMediaRepository

    /**
     * When the permission is already granted, this path opens the dashboard without refreshing
     * localMediaRepository; that refresh only runs after a prompt answer.
     */
    private fun checkStoragePermission() {
        val granted = (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        if (granted) {
            openDashboard()
        } else {
            requestStoragePermission()
        }
    }

    private fun requestStoragePermission() {
        // The answer is delivered to onRequestPermissionsResult with this same code, 5005.
        ActivityCompat.requestPermissions(this, arrayOf( Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode)
    }

    private fun openDashboard() {
        DashboardActivity.startFromAuthentication(this)
    }

    override fun finish() {
        // The animation is set after super.finish so it replaces the default exit transition; it
        // pairs with the slide-in set in launch.
        super.finish()
        overridePendingTransition(R.anim.stay, R.anim.slide_in_down)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so localMediaRepository is set before any lifecycle
        // callback can use it.
        EntryPoints.getApplicationComponent(this)
            .createActivityComponent(ActivityModule(this))
            .injectCalendarStoragePermissionActivity(this)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.calendar_storage_permission)

        StatusBarUtil.setStatusBarColor2(this, R.color.calendar_storage_permission_status_bar_color)

        findViewById<Button>(R.id.continue_button).setOnClickListener {
            checkStoragePermission()
        }

        findViewById<TextView>(R.id.privacy_link).setOnClickListener {
            LinkHelper.openUrl(this, "https://privacy.example/privacy-basics#!/tab/52677337-3")
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only answers to this activity's own request code are handled. The parameter shadows the
        // companion field, so the field is named through Companion.
        if (requestCode == Companion.requestCode) {
            // Continue to the dashboard once the storage permission request has been answered.
            if (permissions.any { it == Manifest.permission.WRITE_EXTERNAL_STORAGE }) {
                localMediaRepository.refreshIfNeeded()
                openDashboard()
            }
        }
    }

    /**
     * With an empty body, back presses are swallowed, so the screen is left only through the
     * dashboard path.
     */
    override fun onBackPressed() {
        // Do not let the user back out.
    }

    companion object {
        private val requestCode = 5005

        @JvmStatic
        fun launch(context: Activity) {
            context.startActivity(Intent(context, CalendarStoragePermissionActivity::class.java))
            context.overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
        }
    }
}
