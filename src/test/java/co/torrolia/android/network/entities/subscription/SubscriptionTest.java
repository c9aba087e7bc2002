/*
 * Checks when a subscription counts as active: it needs a non-empty id and an expiry that is
 * either absent or still ahead of now.
 */
package co.torrolia.android.network.entities.subscription;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    /**
     * Every other constructor argument is fixed, so only the id and the expiry decide the result.
     */
    private static Subscription expiringAt(String id, Date expiresAt) {
        return new Subscription(id, SubscriptionEnvironment.production, true, false, "pro_yearly", true, false, expiresAt);
    }

    @Test
    public void isActiveNeedsAnIdAndAnExpiryInTheFuture() {
        // A minute on either side of now keeps the expiry checks from flipping while the test
        // runs.
        long now = System.currentTimeMillis();
        assertTrue(expiringAt("sub-1", new Date(now + 60_000)).isActive());
        // A null expiry counts as active.
        assertTrue(expiringAt("sub-1", null).isActive());
        assertFalse(expiringAt("sub-1", new Date(now - 60_000)).isActive());
        // An empty id is inactive even with a future expiry.
        assertFalse(expiringAt("", new Date(now + 60_000)).isActive());
        assertFalse(Subscription.empty().isActive());
    }
}
