/*
 * Static setters that inject the ProjectManager and SnippetCutter a FreestyleGridAdapter reads in
 * setProject, onItemMove and onBindViewHolder.
 */
package co.torrolia.android.dashboard.freestyle;

import co.torrolia.android.ffmpeg.SnippetCutter;
import co.torrolia.android.projects.ProjectManager;

public final class FreestyleGridAdapterInjector {
  public static void setProjects(FreestyleGridAdapter instance, ProjectManager projects) {
    instance.projects = projects;
  }

  public static void setPlaceholderChecker(FreestyleGridAdapter instance, SnippetCutter placeholderChecker) {
    instance.placeholderChecker = placeholderChecker;
  }
}
