/*
 * Dagger-style factory that builds a fresh SnippetFactory on every get, with no caching. The
 * provider itself is a lazily created singleton: SingletonHolder is loaded, and INSTANCE built,
 * only on the first getInstance call.
 */
package co.torrolia.android.snippet2;

import dagger.internal.Factory;

public final class SnippetCreatorProvider implements Factory<SnippetFactory> {

    @Override
    public SnippetFactory get() {
        return newInstance();
    }

    public static SnippetCreatorProvider getInstance() {
        return SnippetCreatorProvider.SingletonHolder.INSTANCE;
    }

    public static SnippetFactory newInstance() {
        return new SnippetFactory();
    }

    private static final class SingletonHolder {
        private static final SnippetCreatorProvider INSTANCE = new SnippetCreatorProvider();
    }
}
