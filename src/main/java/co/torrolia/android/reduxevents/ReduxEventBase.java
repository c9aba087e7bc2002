/*
 * Empty class with no fields or methods, so it defines no behaviour.
 */
package co.torrolia.android.reduxevents;

public class ReduxEventBase {
}
