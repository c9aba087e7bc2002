package com.instabug.library.network.userattribute;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import com.instabug.library.Feature;
import com.instabug.library.Instabug;
import com.instabug.library.core.InstabugCore;
import com.instabug.library.internal.utils.PreferencesUtils;
import com.instabug.library.network.NetworkManager;
import com.instabug.library.user.UserManager;

/**
 * Manages synchronizing user attributes with the server.
 * Entry point for syncing user attributes
 */
public class UserAttributesSyncManager {

    private final UserAttributesSynchronizer synchronizer;

    /**
     * Takes the synchronizer directly, so a caller in this package can supply its own; create()
     * wires the default one.
     */
    UserAttributesSyncManager(UserAttributesSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
    }

    /**
     * Create an instance of {@link UserAttributesSyncManager}
     *
     * @param context application's context
     * @return {@link UserAttributesSyncManager} instance
     */
    public static UserAttributesSyncManager create(Context context) {
        final NetworkManager networkManager = new NetworkManager();
        final PreferencesUtils preferences = new PreferencesUtils(context, "instabug");
        final UserAttributesRemoteDataSource remoteDataSource = new UserAttributesRemoteDataSource(networkManager, preferences);
        final UserAttributesCache cacheWriter = new UserAttributesCache();
        final UserAttributesSynchronizer synchronizer =
                new UserAttributesSynchronizer(remoteDataSource, cacheWriter);
        return new UserAttributesSyncManager(synchronizer);
    }

    /**
     * Synchronize user attributes with the backend.
     * Process happens only if the following is met:
     * 1. User is identified
     * 2. User attributes BE sync feature is enabled.
     *
     * @return {@link io.reactivex.a} of the current operation
     */
    public io.reactivex.a syncUserAttributes() {
        if (!isUserIdentified()) {
            return io.reactivex.a.l(new UserAttributesException("current user is not identified"));
        }

        if (!isSyncFeatureEnabled()) {
            return io.reactivex.a.l(new UserAttributesException("sync feature is not available"));
        }

        // token may be null, which syncAttributes accepts.
        final String token = Instabug.getAppToken();
        final String uuid = UserManager.getUUID();
        final String email = UserManager.getEmail();
        return synchronizer.syncAttributes(token, uuid, email);
    }

    /**
     * Check if current user is identified.
     *
     * @return true if the current user is identified, false otherwise.
     */
    @VisibleForTesting
    boolean isUserIdentified() {
        return UserManager.isIdentified();
    }

    /**
     * Check if syncing user attributes of BE feature is available
     *
     * @return true if available, false otherwise
     */
    @VisibleForTesting
    boolean isSyncFeatureEnabled() {
        return InstabugCore.isExperimentalFeatureAvailable(Feature.BE_USER_ATTRIBUTES);
    }
}
