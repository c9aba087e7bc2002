/*
 * The event map logs BACKWARD as "Backwards" and FORWARD as "Forwards".
 */
package co.torrolia.android.entities.mashing;

import java.io.Serializable;

public enum MashingDirection implements Serializable {
    FORWARD,
    BACKWARD
}
