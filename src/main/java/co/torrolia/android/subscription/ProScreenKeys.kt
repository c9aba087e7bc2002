package co.torrolia.android.subscription

/**
 * Names shared by ProScreenActivity and ProScreenFragment: the fragment's class name, which is
 * also its tag, and the extra that carries the entry point.
 */
object ProScreenKeys {

    fun fragmentTag(): String = ProScreenFragment::class.java.name

    fun proEntryPointKey(): String = "PRO_ENTRY_POINT"
}
