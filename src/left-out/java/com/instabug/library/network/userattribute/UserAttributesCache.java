/*
 * Turns user-attribute database writes into io.reactivex.a operations. clearCache deletes stored
 * attributes inside the callback given to a.g, and saveAll bulk-inserts the given list inside the
 * function given to B.
 */
package com.instabug.library.network.userattribute;

import com.instabug.library.data.cache.CacheDataSource;
import com.instabug.library.internal.storage.cache.db.userAttribute.UserAttributeCacheManager;
import com.instabug.library.internal.storage.cache.db.userAttribute.UserAttributesDbHelper;
import com.instabug.library.model.MashingManager;

import io.reactivex.m;

import java.util.List;

/**
 * User attributes cache handler
 */
class UserAttributesCache extends CacheDataSource<MashingManager, String> {

    public io.reactivex.a clearCache() {
        return io.reactivex.a.g(new io.reactivex.d_2() {
            @Override
            public void a(io.reactivex.b emitter) {
                UserAttributeCacheManager.deleteAll(1);
                // Completion is signalled only after deleteAll returns, so an operation chained
                // after clearCache runs once the rows are gone.
                emitter.onComplete();
            }
        });
    }

    public io.reactivex.a saveAll(List<MashingManager> values) {
        return m.J(values)
                .B(new io.reactivex.x.e_2<List<MashingManager>, io.reactivex.e_2>() {
                    @Override
                    public io.reactivex.e_2 apply(List<MashingManager> attributes) {
                        UserAttributesDbHelper.insertBulk(attributes);
                        // The insert has already run inside apply, so the returned value is an
                        // io.reactivex.a from a.e() that carries no further work.
                        return io.reactivex.a.e();
                    }
                });
    }

}
