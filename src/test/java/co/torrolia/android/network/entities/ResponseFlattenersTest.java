/*
 * Feeds hand-written JSON replies through Gson into the response classes and calls their from
 * methods. Each from method either returns the app's values or throws a RuntimeException with a
 * fixed message. The replies share one shape: meta holds tokens, flags and lists of ids, entities
 * holds objects keyed by id, and from picks the objects meta names. Each test leaves out one part
 * at a time to show which check fires first.
 */
package co.torrolia.android.network.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import co.torrolia.android.network.entities.account.AccountResponse;
import co.torrolia.android.network.entities.account.ResponseAuthentication;
import co.torrolia.android.network.entities.backup.CreateSnapshotResponse;
import co.torrolia.android.network.entities.backup.ResponseCreateSnapshot;
import co.torrolia.android.network.entities.backup.UploadSnippetsResponse;
import co.torrolia.android.network.entities.checkin.CheckInResponse;
import co.torrolia.android.network.entities.checkin.ResponseCheckIn;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

/** The checks that turn server replies into the app's values, rejecting replies with parts missing. */
public class ResponseFlattenersTest {

    /**
     * One Gson with a fixed date pattern and lenient parsing, shared by every parse.
     */
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").setLenient().create();
    /**
     * An accounts entity keyed by id; a reply's meta must list u1 for it to be picked.
     */
    private static final String ACCOUNTS = "\"entities\":{\"accounts\":{\"u1\":{\"id\":\"u1\",\"has_password\":true}}}";

    private static <T> T parse(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /**
     * assertThrows accepts any RuntimeException subclass, and the exact message tells the checks
     * apart.
     */
    private static void assertRejected(String message, ThrowingRunnable flatten) {
        assertEquals(message, assertThrows(RuntimeException.class, flatten).getMessage());
    }

    @Test
    public void authenticationNeedsATokenAndTheAccountNamedInMeta() {
        // With no meta at all, the token check is the one that fails.
        assertRejected("Missing Authentication Token",
                () -> ResponseAuthentication.from(parse("{" + ACCOUNTS + "}", AccountResponse.class)));
        // Listing the account without a token fails the same check, so the token is checked before
        // the account.
        assertRejected("Missing Authentication Token",
                () -> ResponseAuthentication.from(parse("{\"meta\":{\"accounts\":[\"u1\"]}," + ACCOUNTS + "}", AccountResponse.class)));
        // A token with an id absent from entities fails on the account.
        assertRejected("Missing account",
                () -> ResponseAuthentication.from(parse("{\"meta\":{\"token\":\"t\",\"accounts\":[\"u2\"]}," + ACCOUNTS + "}", AccountResponse.class)));

        ResponseAuthentication signIn = ResponseAuthentication.from(
                parse("{\"meta\":{\"token\":\"t\",\"accounts\":[\"u1\"]}," + ACCOUNTS + "}", AccountResponse.class));
        assertEquals("t", signIn.getSessionToken());
        assertEquals("u1", signIn.getAccount().getId());
        // Without account_created the reply counts as a sign-in, not a sign-up.
        assertFalse(signIn.isWasSignUp());
        assertTrue(ResponseAuthentication.from(parse("{\"meta\":{\"token\":\"t\",\"accounts\":[\"u1\"],\"account_created\":true},"
                + ACCOUNTS + "}", AccountResponse.class)).isWasSignUp());
    }

    @Test
    public void backupRepliesNeedTheirLinkAndSnippetLists() {
        // The link is checked first: an empty links object fails even though the pending list is
        // present.
        assertRejected("Missing Finalize Snapshot Link", () -> ResponseCreateSnapshot.from(
                parse("{\"links\":{},\"meta\":{\"requires_backup\":[]}}", CreateSnapshotResponse.class)));
        assertRejected("Missing Pending Snippets", () -> ResponseCreateSnapshot.from(
                parse("{\"links\":{\"finalize_snapshot\":\"f\"},\"meta\":{}}", CreateSnapshotResponse.class)));
        // An empty requires_backup list is accepted; only a missing one is rejected.
        assertTrue(ResponseCreateSnapshot.from(parse("{\"links\":{\"finalize_snapshot\":\"f\"},\"meta\":{\"requires_backup\":[]}}",
                CreateSnapshotResponse.class)).getPendingSnippets().isEmpty());

        assertRejected("Missing Snippet Upload Params",
                () -> UploadSnippetsResponse.from(parse("{\"meta\":{}}", UploadSnippetsResponse.class)));
        // The same holds for requires_media: present but empty gives an empty result.
        assertTrue(UploadSnippetsResponse.from(parse("{\"meta\":{\"requires_media\":[]}}", UploadSnippetsResponse.class)).isEmpty());
    }

    @Test
    public void checkInKeepsTheFirstListedSubscriptionAndNeedsProductOffers() {
        String offers = "\"android_product_offers\":{\"pro\":{\"monthly\":\"pro_m\",\"yearly\":\"pro_y\"}}";
        String entities = "\"entities\":{\"accounts\":{\"u1\":{\"id\":\"u1\"}},\"subscriptions\":{\"s1\":{\"id\":\"s1\"},\"s2\":{\"id\":\"s2\"}}}";

        // meta lists s2 before s1, while entities hold s1 first.
        ResponseCheckIn checkIn = ResponseCheckIn.from(parse("{\"meta\":{\"accounts\":[\"u1\"],\"subscriptions\":[\"s2\",\"s1\"],"
                + "\"new_session_token\":\"t2\"," + offers + "}," + entities + "}", CheckInResponse.class));
        // s2 wins, so the pick follows meta's order, not the order of the entity map.
        assertEquals("s2", checkIn.getSubscription().getId());
        assertEquals("pro_y", checkIn.getProProductIdentifiers().getYearly());
        assertEquals("t2", checkIn.getNewSessionToken());

        // Without android_product_offers the reply fails even though its account is found.
        assertRejected("Missing product offers", () -> ResponseCheckIn.from(
                parse("{\"meta\":{\"accounts\":[\"u1\"]}," + entities + "}", CheckInResponse.class)));
        // An empty accounts list fails on the account although offers are present.
        assertRejected("Missing account", () -> ResponseCheckIn.from(
                parse("{\"meta\":{\"accounts\":[]," + offers + "}," + entities + "}", CheckInResponse.class)));
    }
}
