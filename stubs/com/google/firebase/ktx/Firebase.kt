// Stand-in for Firebase's Kotlin entry point (firebase-common-ktx `com.google.firebase.ktx.Firebase`):
// Firebase services can't run here; the stand-ins hang their `Firebase.xxx` accessors on this object.
package com.google.firebase.ktx

object Firebase
