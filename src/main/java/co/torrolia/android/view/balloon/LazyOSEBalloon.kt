/*
 * A Lazy Balloon that builds nothing until value is first read. That read instantiates the
 * OSEBalloon subclass through its no-arg constructor and calls its create with the context and
 * lifecycle owner the providers return at that moment. The result is cached, so later reads return
 * the same balloon.
 */
package co.torrolia.android.view.balloon

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.skydoves.balloon.Balloon
import kotlin.reflect.KClass

internal class LazyOSEBalloon<T>(private val balloonClass: KClass<T>, private val contextProvider: () -> Context, private val lifecycleProvider: () -> LifecycleOwner): Lazy<Balloon> where T: OSEBalloon {

    private var balloon: Balloon? = null

    override val value: Balloon
        get() {
            val existingBalloon = balloon
            if (existingBalloon == null) {
                val created = try {
                    balloonClass.java.newInstance()
                }catch (throwable: Throwable) {
                    // Any failure while instantiating the subclass, such as a missing no-arg
                    // constructor, is turned into this IllegalArgumentException.
                    throw IllegalArgumentException("Unable to create an instance of OSEBalloon, ensure there is a no-arg constructor!")
                }
                val createdBalloon = created.create(contextProvider(), lifecycleProvider())
                balloon = createdBalloon
                return createdBalloon
            }else {
                return existingBalloon
            }
        }

    /**
     * Becomes true only after value has once built a balloon.
     */
    override fun isInitialized(): Boolean {
        return balloon != null
    }



}
