/*
 * Payload type built from a map, which the constructor does not store.
 */
package co.torrolia.android.backup.events;

import java.util.Map;

public class EventPayload {

    public EventPayload(Map<Object, Object> hashMap) {
    }
}
