package co.torrolia.android.reduxevents;

/**
 * Declares no methods. SelectBackupProjectAction uses it only as a type tag.
 */
public interface ReduxEvent {
     // Marker interface for redux events
}
