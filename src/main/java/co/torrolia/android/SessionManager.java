/*
 * Manages the signed-in session against the server. Google or email sign-in stores the returned
 * token and account, updates the crash-report user, then checks in. A check-in copies account,
 * subscription, product ids and any new token into the SessionStore, and an UNAUTHORIZED reply
 * signs the session out. Local sign-out disables backup through BackupFlow and clears the session
 * and device preferences. Server sign-out runs first when requested. revalidateSession hands a
 * validated account to BackupFlow or opens re-sign-in.
 */
package co.torrolia.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import co.torrolia.android.api.SessionsApi;
import co.torrolia.android.network.DeviceSessionStore;
import co.torrolia.android.network.RetrofitException;
import co.torrolia.android.network.entities.account.Account;
import co.torrolia.android.network.entities.account.ResponseAuthentication;
import co.torrolia.android.network.entities.checkin.CheckInRequest;
import co.torrolia.android.network.entities.checkin.ResponseCheckIn;
import co.torrolia.android.network.entities.subscription.Subscription;
import co.torrolia.android.onboarding.OnboardingSignInFragment;
import co.torrolia.android.onboarding.OnboardingSignInRevalidationActivity;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.SessionStore;
import co.torrolia.android.threading.SchedulerProvider;
import co.torrolia.android.util.intercom.IntercomUtil;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class SessionManager {
    private Context context;
    private SessionStore sessionStore;
    private SdkConfigurator accountStore;
    private DeviceSessionStore deviceIdentity;
    private SchedulerProvider schedulers;
    private SessionsApi sessionsApi;
    private ProjectManager projectStore;
    private IntercomUtil intercom;

    public SessionManager(Context context, SessionStore sessionStore, SdkConfigurator accountStore, DeviceSessionStore deviceIdentity, SchedulerProvider schedulers, SessionsApi sessionsApi, ProjectManager projectStore, IntercomUtil intercom) {
        this.context = context;
        this.sessionStore = sessionStore;
        this.accountStore = accountStore;
        this.sessionsApi = sessionsApi;
        this.deviceIdentity = deviceIdentity;
        this.schedulers = schedulers;
        this.projectStore = projectStore;
        this.intercom = intercom;
    }

    /**
     * The offset is the raw one in seconds, so UTC+1 gives 3,600,000 ms and sends 3600.
     * getRawOffset leaves out daylight saving. Language and country come from the default locale,
     * and the counts from the project store.
     */
    private CheckInRequest buildCheckInRequest() {
        CheckInRequest request = new CheckInRequest();

        TimeZone tz = new GregorianCalendar().getTimeZone();
        request.setTimezoneOffset((int)TimeUnit.SECONDS.convert(tz.getRawOffset(), TimeUnit.MILLISECONDS));
        request.setTimezoneName(tz.getID());
        request.setLanguage(Locale.getDefault().getLanguage());
        request.setCountry(Locale.getDefault().getCountry());
        request.setTotalSnippetsOnDevice(projectStore.getTotalItemCount());
        request.setActiveJournalProjects(projectStore.countLongTimelineProjects());
        request.setActiveFreestyleProjects(projectStore.countLongFreestyleProjects());

        return request;
    }

    /**
     * Looked up from the application instance on each call.
     */
    private BackupFlow getBackupFlow() {
        return MainApplication.getInstance().getBackupService();
    }

    private void signOutOfGoogle() {
        com.flurry.android.FlurryAgent.logEvent("Options - Sign out of Google");

        MainApplication.getInstance().getGoogleSignInClient().signOut();
    }

    /**
     * On success, a missing subscription becomes Subscription.empty(), a new token is passed to
     * invalidateAuthToken only when present, and the account is replaced. On error, only a
     * Retrofit UNAUTHORIZED signs out. doOnError does not swallow the error, so subscribers still
     * receive it, on the main thread.
     */
    Single<ResponseCheckIn> checkIn() {
        return fetchCheckIn()
                .doOnSuccess(checkIn -> {
                    Subscription subscription = checkIn.getSubscription() != null
                            ? checkIn.getSubscription()
                            : Subscription.empty();

                    sessionStore.setProductIdentifiers(checkIn.getProProductIdentifiers());
                    String newToken = checkIn.getNewSessionToken();
                    if (newToken != null) {
                        sessionStore.invalidateAuthToken(newToken);
                    }
                    sessionStore.setAccount2(checkIn.getAccount());
                    sessionStore.setSubscription2(subscription);
                    // A check-in without an Intercom hash yields no user; passing that null on
                    // failed the whole check-in (mended).
                    if (checkIn.toIntercomUser() != null) {
                        intercom.setUserAndRegister(checkIn.toIntercomUser());
                    }
                }).doOnError(error -> {
                    if (!(error instanceof RetrofitException)) {
                        return;
                    }
                    RetrofitException e = ((RetrofitException)error);
                    if (e.getKind() == RetrofitException.Kind.UNAUTHORIZED) {
                        String message = String.format("Session is invalid: %s", e.toString());
                        sessionStore.signOut();
                        intercom.registerIfRecentlyContacted();
                    } else {
                        String message = String.format("Session may be valid. Check-in failed: %s", e.toString());
                    }
                }).observeOn(schedulers.mainThread())
                .subscribeOn(schedulers.io());
    }

    public void clearSession() {
        sessionStore.signOut();
    }

    /**
     * Completes only after the follow-up check-in succeeds. A failed check-in fails the sign-in
     * although the session is already stored, and an UNAUTHORIZED one signs it out again.
     */
    public Completable saveSession(String token, Account account) {
        return Completable.create(emitter -> {
            sessionStore.signIn(token, account);
                    accountStore.updateCrashlyticsUser(account);
                    emitter.onComplete();
                }
        )
                .andThen(checkIn().ignoreElement());
    }

    /**
     * Steps run in order on subscription. Backup is disabled and stopped first, then Google and
     * the session are signed out, backup state is cleared and the crash-report user removed.
     * Clearing device preferences is started but not awaited.
     */
    public Completable signOutLocally() {
        return Completable.create(emitter -> {
                    getBackupFlow().disableBackupEngine();
                    signOutOfGoogle();
                    clearSession();
                    getBackupFlow().clearBackup();
                    deviceIdentity.clearAllPreferences().subscribe();
                    accountStore.updateCrashlyticsUser(null);
                    emitter.onComplete();
                }
        );
    }

    public Completable logout() {
        return signOutLocally();
    }

    /**
     * Both sign-in methods send this device's Android id and model with the credentials, then pass
     * the token and account to saveSession.
     */
    public Completable signInWithGoogle(String googleIdToken) {
        return sessionsApi.authenticateWithGoogle(deviceIdentity.getAndroidId(), deviceIdentity.getDeviceModel(), googleIdToken)
                .flatMapCompletable((response) -> {
                    ResponseAuthentication authResponse = ResponseAuthentication.from(response);
                    return this.saveSession(authResponse.getSessionToken(), authResponse.getAccount());
                });
    }

    /*
        Fetch the current user's account and subscription, without updating the SessionStore.
     */
    public Single<ResponseCheckIn> fetchCheckIn() {
        return sessionsApi.checkIn(buildCheckInRequest())
                .map(ResponseCheckIn::from);
    }

    public Completable signInWithEmail(String emailAddress, String password) {
        return sessionsApi.signIn(deviceIdentity.getAndroidId(), deviceIdentity.getDeviceModel(), emailAddress, password)
                .flatMapCompletable((response) -> {
                    ResponseAuthentication authResponse = ResponseAuthentication.from(response);
                    return this.saveSession(authResponse.getSessionToken(), authResponse.getAccount());
                });
    }

    public Completable signOutOtherSessions(String googleIdToken) {
        return sessionsApi.signOutAllOtherSessions(googleIdToken);
    }

    /**
     * andThen starts the local sign-out only after the server call completes, so a server failure
     * leaves the device signed in.
     */
    public Completable signOutFromServer() {
        return sessionsApi.signOut()
                .andThen(signOutLocally());
    }

    /**
     * Does nothing when not signed in. On success, the checked-in account goes to BackupFlow. Only
     * an UNAUTHORIZED failure opens re-sign-in, pre-filled with the email of the account that was
     * signed in before the check-in (the failed check-in itself signs out locally).
     */
    public void revalidateSession() {
        if (!sessionStore.isSignedIn()) {
            return;
        }
        Account account = sessionStore.getAuthenticatedAccount();

        checkIn()
                .subscribe(
                        (response -> {
                            // checkIn has already stored this account and subscription. BackupFlow
                            // uses them to start or stop backup here.
                            this.getBackupFlow()
                                    .onSessionValidated(
                                            response.getAccount(),
                                            response.getSubscription(),
                                            response.getNewSessionToken());
                        }),
                        (error -> {
                            // Any other error, such as a network failure, keeps the user signed in
                            // and shows nothing.
                            if (!(error instanceof RetrofitException)
                                    || ((RetrofitException)error).getKind() != RetrofitException.Kind.UNAUTHORIZED) {
                                return;
                            }
                            if (account == null) {
                                return;
                            }
                            Bundle args = OnboardingSignInFragment.createArgumentsWithEmail(account.getEmail(), true);
                            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that
                            // is not an Activity.
                            context.startActivity(
                                    new Intent(context, OnboardingSignInRevalidationActivity.class)
                                            .putExtras(args)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            );

                        }));
    }
}
