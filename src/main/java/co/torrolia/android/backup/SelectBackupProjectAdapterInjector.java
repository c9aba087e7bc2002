/*
 * Stores the given ProjectManager in the snippetCounter field of a SelectBackupProjectAdapter.
 */
package co.torrolia.android.backup;

import co.torrolia.android.projects.ProjectManager;

public final class SelectBackupProjectAdapterInjector {
  public static void injectBackupRepository(SelectBackupProjectAdapter instance, ProjectManager backupRepository) {
    instance.snippetCounter = backupRepository;
  }
}
