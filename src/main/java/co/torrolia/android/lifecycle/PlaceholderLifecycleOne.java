package co.torrolia.android.lifecycle;

/**
 * Empty class with no fields, methods or behaviour of its own.
 */
public class PlaceholderLifecycleOne {
}
