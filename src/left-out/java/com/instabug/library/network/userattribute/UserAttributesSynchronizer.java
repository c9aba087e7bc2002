package com.instabug.library.network.userattribute;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.instabug.library.model.MashingManager;
import com.instabug.library.network.Request;

import io.reactivex.m;
import io.reactivex.p;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the current user's attributes from the server and replaces the local cache with them.
 */
class UserAttributesSynchronizer {

    private final UserAttributesRemoteDataSource remoteDataSource;
    private final UserAttributesCache cacheWriter;

    UserAttributesSynchronizer(UserAttributesRemoteDataSource remoteDataSource, UserAttributesCache cacheWriter) {
        this.remoteDataSource = remoteDataSource;
        this.cacheWriter = cacheWriter;
    }

    /**
     * Synchronize user attributes with the server.
     * - If attributes fetched successfully, then clear the cache and replace it with the new value.
     * - If fetching user attributes failed, then keep cache as is and forward the failure.
     *
     * @param token     application token (can be null)
     * @param userId    user device id
     * @param userEmail user email as user identity
     * @return the sync operation
     */
    io.reactivex.a syncAttributes(@Nullable final String token,
                                  final String userId, final String userEmail) {

        // Fetch attributes and cache if successful
        return m.J(remoteDataSource.createRequest(token, userId, userEmail))

                // Fetch user attributes for the request
                .w(new io.reactivex.x.e_2<Request, p<List<MashingManager>>>() {
                    @Override
                    public p<List<MashingManager>> apply(Request request) {
                        return remoteDataSource.fetchUserAttributes(request);
                    }
                })
                // append user-id to all attributes
                .K(new io.reactivex.x.e_2<List<MashingManager>, List<MashingManager>>() {
                    @Override
                    public List<MashingManager> apply(List<MashingManager> mashingManagerNew) {
                        // Every fetched attribute is stamped with the requesting userId,
                        // userIdentity false and request number 1.
                        return withUserInfo(mashingManagerNew, userId, false, 1);
                    }
                })

                // If attributes obtained successfully, then store them
                .B(new io.reactivex.x.e_2<List<MashingManager>, io.reactivex.e_2>() {
                    @Override
                    public io.reactivex.e_2 apply(List<MashingManager> attributes) {

                        // Clear the cached user attributes then store the new ones
                        return io.reactivex.a.f(cacheWriter.clearCache(), cacheWriter.saveAll(attributes));
                    }
                });
    }

    /**
     * Convert user info-less mashing manager to a mashing manager that contains user id and user identity
     *
     * @param attributes    list of mashing managers that does not contain user info
     * @param userId        user identifier
     * @param userIdentity  user identity
     * @param requestNumber request number
     * @return list of mashing managers that contain user information
     */
    @VisibleForTesting
    List<MashingManager> withUserInfo(List<MashingManager> attributes, String userId,
                                      boolean userIdentity, int requestNumber) {
        final List<MashingManager> userAttributes = new ArrayList<>();
        for (MashingManager attribute : attributes) {
            final MashingManager.Builder newAttribute = attribute.toBuilder();
            newAttribute.setUserIdentity(userIdentity);
            newAttribute.setUserId(userId);
            newAttribute.setRequestNumber(requestNumber);
            userAttributes.add(newAttribute.build());
        }
        return userAttributes;
    }

}
