/*
 * RxJava success consumer that discards each emitted File unread.
 */
package co.torrolia.android.settings.ourteam

import io.reactivex.functions.Consumer
import java.io.File

internal object EmptyFileConsumer : Consumer<File> {
    override fun accept(t: File) {
        // do nothing
    }
}
