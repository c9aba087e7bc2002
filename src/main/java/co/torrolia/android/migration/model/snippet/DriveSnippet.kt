/*
 * A snippet whose clip and thumbnail are Drive files, reporting their sizes from Drive metadata;
 * equality still comes from the folder name alone.
 */
package co.torrolia.android.migration.model.snippet

import com.google.api.services.drive.model.File

class DriveSnippet(snippetFolderName: String,
                   dateKey: String,
                   val videoClipGDriveFile: File,
                   val thumbnailGDriveFile: File)
    : MigrationSnippet(snippetFolderName, dateKey) {

    override fun getVideoSize(): Long {
        return videoClipGDriveFile.getSize()
    }

    override fun getThumbnailSize(): Long {
        return thumbnailGDriveFile.getSize()
    }

}
