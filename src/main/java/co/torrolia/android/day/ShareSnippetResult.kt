/*
 * Share outcomes as consumable events: Loading before generation starts, Failure carrying the
 * thrown cause, or Success carrying the produced file.
 */
package co.torrolia.android.day

import co.torrolia.android.common.events.ConsumableEvent
import java.io.File

sealed class ShareSnippetResult: ConsumableEvent(){
    class Loading: ShareSnippetResult()
    class Failure(val cause: Throwable): ShareSnippetResult(){
        override fun toString(): String = "Fail(cause=$cause)"
    }
    class Success(val resultFile: File): ShareSnippetResult(){
        override fun toString(): String = "Success(resultFile=$resultFile)"
    }
}
