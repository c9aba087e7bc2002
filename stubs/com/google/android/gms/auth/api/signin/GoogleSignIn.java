// Stand-in for Google Sign-In (play-services-auth `GoogleSignIn`): Google Play services can't run
// here, so nobody is ever signed in by the stand-in itself. The sign-in intent opens nothing; a
// result intent counts as a signed-in account only when a test's own call put one into it under
// EXTRA_STAND_IN_ACCOUNT; every other result is a cancelled sign-in. The last signed-in account is
// kept in memory until signOut.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    /** Test hook of the stand-in: a GoogleSignInAccount put into a result intent under this key. */
    public static final String EXTRA_STAND_IN_ACCOUNT = "com.google.android.gms.auth.api.signin.STAND_IN_ACCOUNT";

    private static GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.INTERNAL_ERROR)));
        }
        GoogleSignInAccount account = data.getParcelableExtra(EXTRA_STAND_IN_ACCOUNT);
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
        }
        synchronized (GoogleSignIn.class) {
            lastSignedInAccount = account;
        }
        return Tasks.forResult(account);
    }

    static synchronized void signOut() {
        lastSignedInAccount = null;
    }
}
