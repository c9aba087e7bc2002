/*
 * Shows the migration offer screen, which leads either into the migration flow or straight to the
 * dashboard depending on which of its two buttons is tapped. The companion start helper launches
 * it from any Context, and neither click handler finishes this screen.
 */
package co.torrolia.android.migration

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import co.torrolia.android.R
import co.torrolia.android.dashboard.DashboardActivity
import co.torrolia.android.migration.view.MigrationActivity

class MigrationOfferActivity : AppCompatActivity() {

    override fun finish() {
        super.finish()
        // Runs after super.finish() so this animation pair replaces the default exit transition
        // each time the screen closes.
        overridePendingTransition(R.anim.stay, R.anim.slide_in_down)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.migration_offer_activity)

        findViewById<Button>(R.id.find_my_projects_button).setOnClickListener {
            startActivity(MigrationActivity.createIntent(this))
        }

        findViewById<Button>(R.id.not_today_button).setOnClickListener {
            DashboardActivity.startFromAuthentication(this)
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MigrationOfferActivity::class.java))
        }
    }

}
