package co.torrolia.android.migration.common

class FolderNames {

    // Drops everything up to the first '_' found from index 6 on
    fun extractProjectName(projectName: String) = projectName.substring(projectName.indexOf("_", 6) + 1)

    fun isFfTimelineFolder(timelineFolderTitle: String) = timelineFolderTitle.startsWith("time_ff_")
    fun isCcTimelineFolder(timelineFolderTitle: String) = timelineFolderTitle.startsWith("time_cc_")

    /**
     * Expects yyyyMMdd with a zero-based month: "20190315" gives "2019-04-15". Returns null for
     * names shorter than 6, or with non-numeric months.
     */
    fun formatFolderDate(folderName: String): String? {
        return try {
            val year = folderName.substring(0, 4)
            // The month in the folder name is zero-based
            val month = String.format("%02d", 1 + folderName.substring(4, 6).toInt())
            val day = folderName.subSequence(6, 8)

            "$year-$month-$day"
        } catch (e: Exception) {
            null
        }
    }

}
