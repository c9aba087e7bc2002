/*
 * Supplies a new ChooseDateOptionsBuilder per get() from the context provider; the builder still
 * needs yearSource set and init called before use.
 */
package co.torrolia.android.mashing.dates;

import android.content.Context;

import dagger.internal.Factory;

public final class ChooseDateOptionsBuilderFactory implements Factory<ChooseDateOptionsBuilder>
{
    private final javax.inject.Provider<Context> contextProvider;

    public ChooseDateOptionsBuilderFactory(javax.inject.Provider<Context> contextProvider)
    {
        this.contextProvider = contextProvider;
    }

    @Override
    public ChooseDateOptionsBuilder get()
    {
        return newInstance(contextProvider.get());
    }

    public static ChooseDateOptionsBuilder newInstance(Context context)
    {
        return new ChooseDateOptionsBuilder(context);
    }
}
