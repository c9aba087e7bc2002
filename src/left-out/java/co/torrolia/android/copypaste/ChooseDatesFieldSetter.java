/*
 * Static helper that assigns a date options builder into the `dateOptions` field of a
 * ChooseDatesParentFragmentNew instance.
 */
package co.torrolia.android.copypaste;

import co.torrolia.android.mashing.dates.ChooseDateOptionsBuilder;

public final class ChooseDatesFieldSetter {
    public static void setDateFilter(ChooseDatesParentFragmentNew instance, ChooseDateOptionsBuilder chooseDateOptionsBuilder) {
        instance.dateOptions = chooseDateOptionsBuilder;
    }
}
