// Stand-in for firebase-config-ktx's `Firebase.remoteConfig` accessor: returns the Remote Config
// stand-in, which serves the app's shipped defaults (see FirebaseRemoteConfig).
package com.google.firebase.remoteconfig.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

val Firebase.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.getInstance()
