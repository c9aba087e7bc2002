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

import com.android.billingclient.api.PlayStoreStandIn;
import com.android.billingclient.api.SkuDetails;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProYearlyScreenTest {

    @After
    public void emptyTheStore() {
        PlayStoreStandIn.reset();
    }

    @Test
    public void theUnpaidStoreOffersTheYearlyPlanAndGrantsNothing() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        String yearly = app.getSessionState().getProProductIdentifiers().getYearly();
        PlayStoreStandIn.addProduct(new SkuDetails("{\"productId\":\"" + yearly + "\",\"type\":\"subs\","
                + "\"price\":\"$29.99\",\"price_amount_micros\":29990000,\"price_currency_code\":\"USD\"}"));

        Intent intent = new Intent(app, ProYearlyScreenActivity.class)
                .putExtras(ProYearlyScreenFragment.BundleFactory.createArguments(ProEntryPoint.options, null));
        ProYearlyScreenActivity activity = Robolectric.buildActivity(ProYearlyScreenActivity.class, intent).setup().get();
        TextView price = activity.findViewById(R.id.price_label);
        for (int i = 0; i < 100 && !price.getText().toString().endsWith("/year"); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("$29.99/year", price.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.subscribe_button).getVisibility());
        assertFalse(app.getSessionState().hasActiveSubscription());
    }
}
