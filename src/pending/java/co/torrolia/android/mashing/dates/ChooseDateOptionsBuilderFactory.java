package co.torrolia.android.mashing.dates;

import android.content.Context;

import f.a.b;

/**
 * Creates a ChooseDateOptionsBuilder from a Context. yearSource stays unset here and must be
 * injected before init.
 */
public final class ChooseDateOptionsBuilderFactory implements b<ChooseDateOptionsBuilder>
{
    private final h.a.a<Context> contextProvider;

    public ChooseDateOptionsBuilderFactory(h.a.a<Context> contextProvider)
    {
        this.contextProvider = contextProvider;
    }

    /**
     * Each call creates a new builder.
     */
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
