// Stand-in for Google Sign-In's client (play-services-auth `GoogleSignInClient`, see GoogleSignIn):
// its sign-in intent opens no Google account picker, and signOut forgets the remembered account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    /** Action of the stand-in's sign-in intent; no activity answers it here. */
    public static final String ACTION_STAND_IN_SIGN_IN = "com.google.android.gms.auth.api.signin.STAND_IN_SIGN_IN";

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_STAND_IN_SIGN_IN)
                .setPackage(context.getPackageName())
                .putExtra("requestEmail", options.isEmailRequested())
                .putExtra("serverClientId", options.getServerClientId());
    }

    public Task<Void> signOut() {
        GoogleSignIn.signOut();
        return Tasks.forResult(null);
    }
}
