/*
 * Writes dependencies into a TimelineCalendarAdapter by assigning its package-visible fields
 * directly, with one static method per field. No method reads another field, so the calls can run
 * in any order. Each call overwrites the previous value, and nothing is checked, so a null
 * argument leaves that field null.
 */
package co.torrolia.android.dashboard.timeline;

import co.torrolia.android.autofill.AutoFillEngine;
import co.torrolia.android.day.DayTimeline;
import co.torrolia.android.ffmpeg.SnippetCutter;
import co.torrolia.android.mediapicker.local.LocalMediaRepository;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.SessionStore;
import co.torrolia.android.projects.TimelineStore;

public final class TimelineCalendarAdapterInjector {
  public static void injectAutoFillEngine(TimelineCalendarAdapter instance,
      AutoFillEngine autoFillEngine) {
    instance.autoFillEngine = autoFillEngine;
  }

  /**
   * The method name differs from the field it writes, so go by the assignment: the ProjectManager
   * lands in dataStore.
   */
  public static void injectDashboardActivity(TimelineCalendarAdapter instance,
      ProjectManager dataStore) {
    instance.dataStore = dataStore;
  }

  public static void injectCellHelper(TimelineCalendarAdapter instance, SnippetCutter ffmpegEngine) {
    instance.ffmpegEngine = ffmpegEngine;
  }

  public static void injectMediaRepository(TimelineCalendarAdapter instance,
      LocalMediaRepository localMediaRepository) {
    instance.localMediaRepository = localMediaRepository;
  }

  public static void injectSettings(TimelineCalendarAdapter instance, SessionStore mediaStore) {
    instance.mediaStore = mediaStore;
  }

  /**
   * The DayTimeline is stored under the name timelineDaysCalculator, not under a field named after
   * the method.
   */
  public static void injectDayRepository(TimelineCalendarAdapter instance,
      DayTimeline daysCalculator) {
    instance.timelineDaysCalculator = daysCalculator;
  }

  public static void injectDayLoader(TimelineCalendarAdapter instance,
      TimelineStore timelineStore) {
    instance.timelineStore = timelineStore;
  }
}
