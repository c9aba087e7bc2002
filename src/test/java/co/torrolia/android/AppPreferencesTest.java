/*
 * Tests AppPreferences on the Robolectric application with a real JsonDataMarshaller, reading back
 * through its getters what its setters stored. Each test builds its own instance on a new
 * application, so the first reads show the defaults.
 */
package co.torrolia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import co.torrolia.android.common.mediapicker.MediaPickerFilter;
import co.torrolia.android.entities.enums.Orientation;
import co.torrolia.android.entities.mashing.MashingPreferences;
import co.torrolia.android.helpers.json.JsonDataMarshaller;
import co.torrolia.android.mediapicker.picker.MediaSource;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    private final AppPreferences prefs =
        new AppPreferences(RuntimeEnvironment.getApplication(), new JsonDataMarshaller());

    @Test
    public void reminderDefaultsAreAppliedOnceAndNeverOverwriteTheUsersChoice() {
        prefs.applyReminderDefaults();
        assertFalse(prefs.isFlagSet("SETTINGS_REMINDERS_ENABLED"));
        assertTrue(prefs.isFlagSet("SETTINGS_REMINDERS_TIME_AFTERNOON"));
        assertFalse(prefs.isFlagSet("SETTINGS_REMINDERS_TIME_MORNING"));
        assertTrue(prefs.isFlagSet("SETTINGS_REMINDERS_CATEGORY_QUOTES"));
        assertTrue(prefs.isFlagSet("SETTINGS_ENABLE_SOUND_EFFECTS"));

        prefs.setFlag("SETTINGS_REMINDERS_ENABLED", true);
        prefs.setFlag("SETTINGS_REMINDERS_TIME_AFTERNOON", false);
        // A second call after the user's changes must not write the defaults again, so the changed
        // flags survive.
        prefs.applyReminderDefaults();
        assertTrue(prefs.isFlagSet("SETTINGS_REMINDERS_ENABLED"));
        assertFalse(prefs.isFlagSet("SETTINGS_REMINDERS_TIME_AFTERNOON"));
    }

    @Test
    public void unsetAndClearedValuesReadBackAsTheirDefaults() {
        // Nothing is written yet, so each getter returns its own default; a key never written
        // reads as false.
        assertTrue(prefs.isAnalyticsEnabled());
        assertFalse(prefs.isBackupEnabled());
        assertFalse(prefs.isFlagEnabled("NEVER_WRITTEN"));
        assertEquals(MediaPickerFilter.ALL, prefs.getMediaPickerFilter());
        assertEquals(MediaSource.LocalSource.INSTANCE, prefs.getMediaSource());

        assertNull(prefs.getFreeBackupProjectId());
        prefs.setFreeBackupProjectId(5);
        prefs.setContainsHdrSnippets(true);
        assertEquals(Integer.valueOf(5), prefs.getFreeBackupProjectId());
        // One call clears both the free backup project and the HDR snippet flag.
        prefs.resetBackupState();
        assertNull(prefs.getFreeBackupProjectId());
        assertFalse(prefs.hasHdrSnippets());

        // A fixed instant; the check compares milliseconds, since Joda's DateTime.equals also
        // compares chronology and zone, which a read-back need not keep.
        DateTime time = new DateTime(1_600_000_000_000L);
        prefs.setRemindersCustomTime(time);
        assertEquals(time.getMillis(), prefs.getRemindersCustomTime().getMillis());
        // Setting null removes the stored time, so the getter returns null rather than a default.
        prefs.setRemindersCustomTime(null);
        assertNull(prefs.getRemindersCustomTime());
        // Writing a time first makes the following null a real clear rather than a read of
        // nothing.
        prefs.setLastContactedSupportTimestamp(time);
        prefs.setLastContactedSupportTimestamp(null);
        assertNull(prefs.getLastContactedSupportTimestamp());
    }

    @Test
    public void hintsShowUntilTheirCounterIsReached() {
        assertTrue(prefs.shouldShowNewSongBadge());
        // Recording the current counter as seen hides the badge.
        prefs.setLastSeenNewSongBadgeCounter();
        assertFalse(prefs.shouldShowNewSongBadge());

        prefs.incrementMediaPickerScanCount();
        prefs.incrementMediaPickerScanCount();
        // Two scans still show the hint and the third hides it, so the limit lies at three scans.
        assertTrue(prefs.shouldShowMediaPickerHint());
        prefs.incrementMediaPickerScanCount();
        assertFalse(prefs.shouldShowMediaPickerHint());
    }

    @Test
    public void mashingPreferencesAreKeptPerProject() {
        MashingPreferences preferences = new MashingPreferences();
        preferences.setOrientation(Orientation.portrait);
        preferences.setIncludeDateStamp(false);
        prefs.setMashingPreferences(preferences, 7);

        MashingPreferences read = prefs.getMashingPreferences(7);
        assertEquals(Orientation.portrait, read.getOrientation());
        assertFalse(read.isIncludeDateStamp());
        // Never set, yet reads true: an unset field keeps its default through the write and the
        // read.
        assertTrue(read.isIncludeBrandingVideo());
        // Another project has nothing stored and reads null, not a default object.
        assertNull(prefs.getMashingPreferences(8));
    }
}
