package co.torrolia.android.lifecycle;

/**
 * EventBus event posted when the app moves to the foreground.
 */
public class AppMovedToForegroundEvent {
}
