/*
 * Writes the given ChooseDateOptionsBuilder straight into the parent fragment's package-private
 * field.
 */
package co.torrolia.android.mashing.dates;

public final class ChooseDatesFragmentInjector
{
    public static void injectOptionsBuilder(ChooseDatesParentFragment instance, ChooseDateOptionsBuilder optionsBuilder)
    {
        instance.optionsBuilder = optionsBuilder;
    }
}
