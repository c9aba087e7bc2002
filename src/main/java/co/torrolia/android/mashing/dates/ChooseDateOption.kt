/*
 * Holds a display label and an optional filter selection, which defaults to null; the class is
 * Serializable so it can be passed between components.
 */
package co.torrolia.android.mashing.dates

import co.torrolia.android.entities.mashing.FilterSelection
import java.io.Serializable

data class ChooseDateOption @JvmOverloads constructor(val label: String, val filterSelection: FilterSelection? = null) : Serializable {

}
