/*
 * Walks a signed-up free user from the dashboard, through today's day page and its upsell, to the
 * Pro screen, and checks the prices shown and the result of a purchase that does not go through.
 * The setup writes a snippet into today's timeline through the providers the application exposes,
 * which makes the day page show the upsell. Each new activity is built from the intent its
 * predecessor recorded, and steps that finish asynchronously are awaited with waitFor. The final
 * check reads the application's session state, so a failed purchase must not change it.
 */
package co.torrolia.android.subscription;

import static co.torrolia.android.ComponentStores.provided;
import static co.torrolia.android.ServerJobs.nextStarted;
import static co.torrolia.android.ServerJobs.signUpInSettings;
import static co.torrolia.android.ServerJobs.snackbarText;
import static co.torrolia.android.ServerJobs.waitFor;
import static co.torrolia.android.Touch.tap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import co.torrolia.android.AppStart;
import co.torrolia.android.MainApplication;
import co.torrolia.android.R;
import co.torrolia.android.ServerJobs;
import co.torrolia.android.dashboard.DashboardActivity;
import co.torrolia.android.day.DayFragment;
import co.torrolia.android.day.DayPagerActivity;
import co.torrolia.android.day.DayPagerFragment;
import co.torrolia.android.entities.Snippet;
import co.torrolia.android.entities.TimelineDay;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.TimelineStore;

import org.joda.time.DateTime;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Pro screen a free user reaches from a day's upsell, against the stand-in Play Store, which sells but takes no payment. */
@RunWith(RobolectricTestRunner.class)
public class ProScreenJobTest {

    @ClassRule
    public static final ServerJobs server = new ServerJobs();

    @Test
    public void theUpsellsProScreenShowsTheStoresPricesAndAFailedPurchaseLeavesTheUserUnpaid() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        ServerJobs.deviceHasAnId();
        AppStart.throughTheSplash();
        signUpInSettings("Ada", "ada@example.com", "pro-password");
        // Today already holds a snippet, so the day page offers Pro for a second one
        String today = new DateTime().toString("yyyy-MM-dd");
        ProjectManager projects = provided("projectManagerProvider");
        TimelineStore timeline = provided("timelineStoreProvider");
        TimelineDay day = new TimelineDay(1, today);
        day.addSnippet(new Snippet("1700000000.000", "1700000000.000_raw.mp4", null, "1700000000.000_thumbnail.jpg"), false);
        // The day goes into the timeline of the project with id 1, the one the dashboard's
        // calendar reads in this test.
        timeline.putDay(day, projects.findProjectById(1), true);

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView calendar = dashboard.findViewById(R.id.calendar_grid);
        // The grid's last adapter position is the cell the test takes for today.
        tap(dashboard, calendar.findViewHolderForAdapterPosition(calendar.getAdapter().getItemCount() - 1).itemView);
        DayPagerActivity pager = Robolectric.buildActivity(DayPagerActivity.class, nextStarted(dashboard)).setup().get();
        // A one-element array lets the lambda below record the match, since Java lambdas cannot
        // assign captured locals.
        DayFragment[] page = new DayFragment[1];
        // Pager pages attach asynchronously, so the child fragments are searched repeatedly until
        // the one whose date argument is today appears.
        waitFor(() -> {
            for (Fragment f : pager.getSupportFragmentManager().findFragmentByTag(DayPagerFragment.TAG)
                    .getChildFragmentManager().getFragments()) {
                if (f instanceof DayFragment && today.equals(f.requireArguments().getString("DATE_KEY_ARG"))) {
                    page[0] = (DayFragment) f;
                }
            }
            return page[0] != null;
        });
        View upsell = page[0].getView().findViewById(R.id.pro_container);
        // The upsell lies below the page's first screen: the user scrolls down to it
        page[0].getView().scrollTo(0, upsell.getBottom());
        // The upsell opens a dialog, and its second button starts the Pro screen.
        tap(pager, upsell);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_second_button).performClick();
        ProScreenActivity pro = Robolectric.buildActivity(ProScreenActivity.class, nextStarted(pager)).setup().get();

        Button monthly = pro.findViewById(R.id.monthly_button);
        Button yearly = pro.findViewById(R.id.yearly_button);
        // The prices arrive from the store after the screen opens, so the test waits for the first
        // price-formatted label before comparing both against the string resources.
        waitFor(() -> monthly.getText().toString().startsWith("$"));
        assertEquals(app.getString(R.string.pro_monthly_price, "$4.99"), monthly.getText().toString());
        assertEquals(app.getString(R.string.pro_yearly_price, "$29.99"), yearly.getText().toString());

        tap(pro, monthly);
        // The failed purchase surfaces only as the billing error snackbar, and the session still
        // shows no active subscription.
        waitFor(() -> snackbarText(pro).equals(app.getString(R.string.billing_error)));
        assertFalse(app.getSessionState().hasActiveSubscription());
    }
}
