/*
 * A snippet backed by local clip and thumbnail files, sized with File.length, which returns 0 for
 * a file that does not exist.
 */
package co.torrolia.android.migration.model.snippet

class LocalSnippet(snippetFolderName: String,
                        dateKey: String,
                        val videoClipFile: java.io.File,
                        val thumbnailFile: java.io.File)
    : MigrationSnippet(snippetFolderName, dateKey) {

    override fun getVideoSize(): Long {
        return videoClipFile.length()
    }

    override fun getThumbnailSize(): Long {
        return thumbnailFile.length()
    }

}
