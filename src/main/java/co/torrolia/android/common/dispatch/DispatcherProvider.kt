/*
 * Supplies main, default and IO coroutine dispatchers behind one interface, and DefaultDispatchers
 * returns the standard ones from kotlinx.coroutines Dispatchers.
 */
package co.torrolia.android.common.dispatch

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

interface DispatcherProvider {

    fun defaultDispatcher(): CoroutineDispatcher

    fun mainDispatcher(): CoroutineDispatcher

    fun ioDispatcher(): CoroutineDispatcher

    object DefaultDispatchers : DispatcherProvider {

        override fun defaultDispatcher(): CoroutineDispatcher = defaultDispatcher

        override fun mainDispatcher(): CoroutineDispatcher = mainDispatcher

        override fun ioDispatcher(): CoroutineDispatcher = ioDispatcher

        /**
         * These are declared after the overrides, but they are read only when a function is
         * called, by which time the object is initialized.
         */
        private val mainDispatcher = Dispatchers.Main

        private val defaultDispatcher = Dispatchers.Default

        private val ioDispatcher = Dispatchers.IO
        
    }


}
