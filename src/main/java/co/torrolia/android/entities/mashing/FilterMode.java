/*
 * Date-range choices for a filter selection. FilterParams starts from THIS_MONTH.
 */
package co.torrolia.android.entities.mashing;

import java.io.Serializable;

public enum FilterMode implements Serializable {
    THIS_WEEK,
    LAST_WEEK,
    THIS_MONTH,
    LAST_MONTH,
    YEAR,
    ALL,
    CUSTOM
}
