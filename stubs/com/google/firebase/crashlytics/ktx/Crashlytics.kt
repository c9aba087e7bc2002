// Stand-in for firebase-crashlytics-ktx: the `Firebase.crashlytics` accessor and the
// `setCustomKeys {}` builder, over the local-logging Crashlytics stand-in (see FirebaseCrashlytics).
package com.google.firebase.crashlytics.ktx

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase

val Firebase.crashlytics: FirebaseCrashlytics
    get() = FirebaseCrashlytics.getInstance()

fun FirebaseCrashlytics.setCustomKeys(init: KeyValueBuilder.() -> Unit) {
    KeyValueBuilder(this).init()
}

class KeyValueBuilder(private val crashlytics: FirebaseCrashlytics) {

    fun key(key: String, value: String) = crashlytics.setCustomKey(key, value)
}
