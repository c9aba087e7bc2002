/*
 * Assigns the TimelineStore that ChooseDateOptionsBuilder reads years from; it must run before
 * init builds the year options.
 */
package co.torrolia.android.mashing.dates;

import co.torrolia.android.projects.TimelineStore;

public final class ChooseDateOptionsSourceInjector
{
    public static void injectYearSource(ChooseDateOptionsBuilder instance, TimelineStore yearSource)
    {
        instance.yearSource = yearSource;
    }
}
