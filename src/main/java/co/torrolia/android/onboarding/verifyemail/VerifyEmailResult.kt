/*
 * Result of one verification request: Error carries a displayable message, and Success carries
 * nothing.
 */
package co.torrolia.android.onboarding.verifyemail

sealed class VerifyEmailResult {
    class Error(val errorMessage: String): VerifyEmailResult()
    object Success: VerifyEmailResult()
}
