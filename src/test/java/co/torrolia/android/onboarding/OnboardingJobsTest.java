/*
 * Drives the onboarding screens through their UI against the server that ServerJobs runs, and
 * checks both the screens shown and the session state the app keeps. Each test starts from the
 * splash, taps and types through fragments, and uses waitFor where the app answers only after the
 * server replies. A second client, otherDevice, talks to the same server directly to create
 * accounts or end sessions. That way the app sees changes it did not make itself.
 */
package co.torrolia.android.onboarding;

import static android.os.Looper.getMainLooper;
import static co.torrolia.android.ServerJobs.nextStarted;
import static co.torrolia.android.ServerJobs.snackbarText;
import static co.torrolia.android.ServerJobs.type;
import static co.torrolia.android.ServerJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import co.torrolia.android.MainApplication;
import co.torrolia.android.R;
import co.torrolia.android.ServerJobs;
import co.torrolia.android.entities.states.SessionState;
import co.torrolia.android.onboarding.verifyemail.VerifyEmailActivity;
import co.torrolia.android.permissions.CalendarStoragePermissionActivity;
import co.torrolia.android.subscription.yearly.ProYearlyScreenFragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The onboarding jobs from the app's start, against the local replacement of the app's server. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingJobsTest {

    /**
     * As a class rule, one ServerJobs instance serves every test in the class.
     */
    @ClassRule
    public static final ServerJobs server = new ServerJobs();

    @Before
    public void deviceHasAnId() {
        // Runs before every test, so each install starts with a device id.
        ServerJobs.deviceHasAnId();
    }

    private static SessionState session() {
        // The application's session state, read after UI steps to see who is signed in.
        return ((MainApplication) RuntimeEnvironment.getApplication()).getSessionState();
    }

    private static Fragment shown(OnboardingActivity activity) {
        // Idling commits pending fragment transactions before the container is read.
        shadowOf(getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The launcher's SplashActivity hands a fresh install over to onboarding. */
    private static OnboardingActivity onboardingFromSplash() throws InterruptedException {
        return onboardingControllerFromSplash().get();
    }

    private static ActivityController<OnboardingActivity> onboardingControllerFromSplash() throws InterruptedException {
        // nextStarted returns the intent the splash started, and onboarding is built from it as
        // the system would start it.
        Intent next = nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        return Robolectric.buildActivity(OnboardingActivity.class, next).setup();
    }

    /** Another device of the same user, talking to the server directly. */
    private static String otherDevice(String method, String path, String token, String form) throws Exception {
        // A body is set even for DELETE; OkHttp accepts a body for any method except GET and HEAD.
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path)
                .method(method, RequestBody.create(form, MediaType.get("application/x-www-form-urlencoded")));
        if (token != null) {
            // The same Basic scheme the app sends: the user name is token and the password is the
            // session token.
            request.header("Authorization", Credentials.basic("token", token));
        }
        // try-with-resources closes the response after its body is read.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    private static String otherDeviceSignsIn(String email, String password) throws Exception {
        // Takes the first token field from the sign-in reply, as a run of word characters.
        Matcher token = Pattern.compile("\"token\":\"(\\w+)\"").matcher(
                otherDevice("POST", "sessions", null, "email=" + email + "&password=" + password));
        assertTrue(token.find());
        return token.group(1);
    }

    private static void signIn(Activity activity, String email, String password) {
        type(activity, R.id.email_edit_text, email);
        type(activity, R.id.password_edit_text, password);
        // Works for any screen with these three view ids, the sign-in fragment and the
        // revalidation screen alike.
        activity.findViewById(R.id.sign_in_button).performClick();
    }

    @Test
    public void welcomeOpensCreateAccountAndSignIn() throws Exception {
        OnboardingActivity activity = onboardingFromSplash();
        assertTrue(shown(activity) instanceof WelcomeTo1SeFragment);

        activity.findViewById(R.id.create_account_button).performClick();
        assertTrue(shown(activity) instanceof OnboardingCreateAccountFragment);

        // Pops back to the welcome fragment at once, so its sign-in button is present for the next
        // click.
        activity.getSupportFragmentManager().popBackStackImmediate();
        activity.findViewById(R.id.sign_in_button).performClick();
        assertTrue(shown(activity) instanceof OnboardingSignInFragment);
    }

    @Test
    public void signUpChecksInOffersProAndTheMailedLinkVerifiesTheEmail() throws Exception {
        OnboardingActivity activity = onboardingFromSplash();
        activity.findViewById(R.id.create_account_button).performClick();
        // Each shown call commits the fragment change before the next view is looked up.
        shown(activity);
        activity.findViewById(R.id.sign_up_with_email_button).performClick();
        shown(activity);
        type(activity, R.id.name_edit_text, "Bea");
        type(activity, R.id.email_edit_text, "bea@example.com");
        type(activity, R.id.password_edit_text, "bea-password");
        activity.findViewById(R.id.create_account_button).performClick();

        // The pro offer screen appears only after the server replies, so the test waits for it.
        waitFor(() -> shown(activity) instanceof OnboardingProOfferFragment);
        assertEquals("Bea", session().authenticatedAccount().getName());
        // A new account's email starts unverified.
        assertFalse(session().authenticatedAccount().isEmailVerified());
        // The yearly product id comes from the product offers in the check-in reply.
        assertEquals("co.1se.pro.level1.yearly", session().getProProductIdentifiers().getYearly());
        activity.findViewById(R.id.start_free_trial_button).performClick();
        assertTrue(shown(activity) instanceof ProYearlyScreenFragment);

        // The mail the server sent (its log) carries the link; tapped, the system opens the app's verification screen.
        Matcher link = Pattern.compile("bea@example.com: .* at (\\S+)").matcher(server.log());
        assertTrue(link.find());
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link.group(1)));
        // Flag 0 resolves without requiring the DEFAULT category.
        assertEquals(VerifyEmailActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);
        Robolectric.buildActivity(VerifyEmailActivity.class, view).setup();
        // The verified flag flips only after the server answers, so the test waits for it.
        waitFor(() -> session().authenticatedAccount().isEmailVerified());
    }

    @Test
    public void signInOnceWithAWrongPasswordThenLeavesOnboardingSignedIn() throws Exception {
        // The account is created on the server directly, so this install only has to sign in.
        otherDevice("POST", "accounts", null,
                "account[name]=Cai&account[email]=cai@example.com&account[password]=cai-password");
        OnboardingActivity activity = onboardingFromSplash();
        activity.findViewById(R.id.sign_in_button).performClick();
        shown(activity);

        signIn(activity, "cai@example.com", "not-the-password");
        // The failure shows as a snackbar and leaves nobody signed in.
        waitFor(() -> snackbarText(activity).equals("Wrong email address or password."));
        assertNull(session().authenticatedAccount());

        signIn(activity, "cai@example.com", "cai-password");
        // A correct sign-in leaves onboarding for the calendar and storage permission screen.
        assertEquals(CalendarStoragePermissionActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals("cai@example.com", session().authenticatedAccount().getEmail());
    }

    /** The request that ask sends shows its progress; after Home and back, the progress is gone. */
    private static void progressClosesWhenTheUserLeavesWhile(ActivityController<OnboardingActivity> controller, Runnable ask) {
        // ask runs while the server is being asked, and the progress dialog must be up at that
        // moment.
        ServerJobs.leaveAndComeBackWhileTheServerIsAsked(controller, () -> {
            ask.run();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        });
        // After coming back, idling lets the dialog's dismissal run.
        shadowOf(getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingWhileASignUpOrSignInIsSentDoesNotLeaveItsProgressUp() throws Exception {
        ActivityController<OnboardingActivity> controller = onboardingControllerFromSplash();
        OnboardingActivity activity = controller.get();
        activity.findViewById(R.id.create_account_button).performClick();
        shown(activity);
        activity.findViewById(R.id.continue_with_google_button).performClick();
        // The Google button starts the sign-in activity. Its result is delivered as OK with a test
        // account, and the progress check wraps that request.
        progressClosesWhenTheUserLeavesWhile(controller, () -> shadowOf(activity).receiveResult(
                shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra(
                        GoogleSignIn.EXTRA_STAND_IN_ACCOUNT, GoogleSignInAccount.forTest("5", "eve@example.com", "Eve", "eve-code"))));

        // Back to welcome, then the email sign-in path gets the same check.
        activity.getSupportFragmentManager().popBackStackImmediate();
        activity.findViewById(R.id.sign_in_button).performClick();
        shown(activity);
        progressClosesWhenTheUserLeavesWhile(controller, () -> signIn(activity, "eve@example.com", "eve-password"));
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut(); // the next test's install has no Google account
    }

    @Test
    public void aSessionEndedElsewhereFailsTheCheckInAndAsksToSignInAgain() throws Exception {
        otherDevice("POST", "accounts", null,
                "account[name]=Dee&account[email]=dee@example.com&account[password]=dee-password");
        OnboardingActivity activity = onboardingFromSplash();
        activity.findViewById(R.id.sign_in_button).performClick();
        shown(activity);
        signIn(activity, "dee@example.com", "dee-password");
        nextStarted(activity);

        // The user signs out all other devices from another one, then comes back to the app. The host's process
        // lifecycle is driven directly: its activity counts are process-wide and outlive earlier tests in this JVM.
        otherDevice("DELETE", "sessions", otherDeviceSignsIn("dee@example.com", "dee-password"), "password=dee-password");
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);

        // A one-slot array lets the lambda store the intent it found.
        Intent[] reSignIn = new Intent[1];
        // The revalidation screen is started from the application, not from an activity, so the
        // application's shadow is polled until it names that screen.
        waitFor(() -> (reSignIn[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && reSignIn[0].getComponent().getClassName().equals(OnboardingSignInRevalidationActivity.class.getName()));
        // The failed check-in has cleared the session.
        assertNull(session().authenticatedAccount());
        OnboardingSignInRevalidationActivity revalidation =
                Robolectric.buildActivity(OnboardingSignInRevalidationActivity.class, reSignIn[0]).setup().get();
        // The revalidation screen comes prefilled with the email of the signed-out account.
        assertEquals("dee@example.com", ((EditText) revalidation.findViewById(R.id.email_edit_text)).getText().toString());
        signIn(revalidation, "dee@example.com", "dee-password");
        // The screen closes itself once sign-in succeeds.
        waitFor(revalidation::isFinishing);
        assertEquals("dee@example.com", session().authenticatedAccount().getEmail());
    }
}
