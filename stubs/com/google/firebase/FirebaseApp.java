// Stand-in for Firebase's app holder (firebase-common `com.google.firebase.FirebaseApp`): it only
// hands the stand-in Firebase services the application context. The real one is set up by a
// content provider that this project does not ship; here the running Application is looked up.
package com.google.firebase;

import android.app.Application;
import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static FirebaseApp getInstance() {
        // Looked up before taking the lock: a worker thread must not hold it while the main thread
        // is still creating the Application.
        Application application = currentApplication();
        synchronized (FirebaseApp.class) {
            if (instance == null || instance.applicationContext != application) {
                if (application == null) {
                    throw new IllegalStateException("Default FirebaseApp is not initialized: no running Application");
                }
                instance = new FirebaseApp(application);
            }
            return instance;
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                    .invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
