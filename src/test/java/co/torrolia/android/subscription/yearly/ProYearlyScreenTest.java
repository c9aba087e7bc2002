package co.torrolia.android.subscription.yearly;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import co.torrolia.android.MainApplication;
import co.torrolia.android.R;
import co.torrolia.android.navigation.ProEntryPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProYearlyScreenTest {

    @Test
    public void theUnpaidStoreOffersTheYearlyPlanAndGrantsNothing() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // Before any check-in the session's yearly plan is level 2, which the store lists at $39.99
        Intent intent = new Intent(app, ProYearlyScreenActivity.class)
                .putExtras(ProYearlyScreenFragment.BundleFactory.createArguments(ProEntryPoint.options, null));
        ProYearlyScreenActivity activity = Robolectric.buildActivity(ProYearlyScreenActivity.class, intent).setup().get();
        TextView price = activity.findViewById(R.id.price_label);
        for (int i = 0; i < 100 && !price.getText().toString().endsWith("/year"); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("$39.99/year", price.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.subscribe_button).getVisibility());
        assertFalse(app.getSessionState().hasActiveSubscription());
    }
}
