/*
 * Names the screens that can start authentication, each with a readable description; values are
 * Serializable.
 */
package co.torrolia.android.navigation

import java.io.Serializable

enum class AuthenticationEntryPoint(val description: String) : Serializable {
    profile("Profile"),
    proSubscribe("Pro"),
    revalidation("Session expired"),
    onboarding("Onboarding")
}
