/*
 * Callbacks a host implements to carry out the snippet actions chosen in the more-options dialog,
 * plus a caption-lock query.
 */
package co.torrolia.android.snippet

interface SnippetMoreOptionsInteractor {
    fun deleteSnippet(snippetIndex: Int)

    fun replaceSnippet(snippetIndex: Int)

    fun changeDate()

    fun togglePrivacy(snippetIndex: Int)

    fun shareSnippet(snippetIndex: Int)

    fun editCaption(snippetIndex: Int)

    fun isCaptionLocked(snippetIndex: Int): Boolean
}
