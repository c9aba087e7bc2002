/*
 * Stores and reads the app's persistent settings, counters and one-time UI flags in a single
 * private SharedPreferences file named "TorroLiaPrefs", opened again on every call through
 * getSharedPreferences. Each setter opens its own editor, writes one key and calls apply; each
 * getter supplies a default that decides behaviour before anything is saved, so most "should show"
 * flags default to true and switch off once written false. Structured values such as mashing
 * preferences, snippet lengths and the saved user go through the JsonDataMarshaller as JSON
 * strings. Timestamps are kept as epoch milliseconds, with a missing key or a negative value
 * meaning no time. Counters are read and then written back plus one.
 */
package co.torrolia.android;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.torrolia.android.common.mediapicker.MediaPickerFilter;
import co.torrolia.android.day.cut.video.SnippetLengthOption;
import co.torrolia.android.entities.mashing.MashingPreferences;
import co.torrolia.android.helpers.json.JsonDataMarshaller;
import co.torrolia.android.mediapicker.picker.MediaSource;
import co.torrolia.android.util.intercom.IntercomUser;

import org.joda.time.DateTime;

public class AppPreferences {

    /**
     * Used only to open the preferences file; the whole class works through it.
     */
    private Context context;
    /**
     * Turns MashingPreferences, SnippetLengthOption and IntercomUser objects into the JSON strings
     * stored here, and back again.
     */
    private JsonDataMarshaller jsonSerializer;

    public AppPreferences(Context context, JsonDataMarshaller jsonSerializer) {
        this.context = context;
        this.jsonSerializer = jsonSerializer;
    }

    /**
     * Asks the context for the file on every call instead of keeping a field. MODE_PRIVATE limits
     * access to this app, and Android hands back the same cached instance for the same name within
     * a process, so all methods here share one in-memory map.
     */
    public SharedPreferences getSharedPreferences() {
        return this.context.getSharedPreferences("TorroLiaPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Writes the reminder and sound defaults only once per install, guarded by a marker key.
     */
    public void applyReminderDefaults() {
        String key = "SETTINGS_REMINDERS_DEFAULTS_APPLIED";
        boolean remindersDefaultsApplied = getSharedPreferences().getBoolean(key, false);
        if (remindersDefaultsApplied) return;
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(key, true);
        editor.apply();
        // Each setFlag opens and applies its own editor, so these twelve defaults are twelve
        // separate writes rather than one batch.
        setFlag("SETTINGS_REMINDERS_CUSTOM_MESSAGE_ENABLED", false);
        setFlag("SETTINGS_REMINDERS_ENABLED", false);
        setFlag("SETTINGS_REMINDERS_CATEGORY_FACTS", true);
        setFlag("SETTINGS_REMINDERS_CATEGORY_INSPIRATION", true);
        setFlag("SETTINGS_REMINDERS_CATEGORY_QUOTES", true);
        setFlag("SETTINGS_REMINDERS_CATEGORY_REMINDERS", true);
        setFlag("SETTINGS_REMINDERS_CATEGORY_TIPS", true);
        setFlag("SETTINGS_REMINDERS_TIME_MORNING", false);
        setFlag("SETTINGS_REMINDERS_TIME_AFTERNOON", true);
        setFlag("SETTINGS_REMINDERS_TIME_EVENING", false);
        setFlag("SETTINGS_REMINDERS_TIME_CUSTOM", false);
        setFlag("SETTINGS_ENABLE_SOUND_EFFECTS", true);
    }

    /**
     * Analytics is opt-out (default true), while backup below is opt-in (default false).
     */
    public boolean isAnalyticsEnabled() {
        return getSharedPreferences().getBoolean("Setting-Analytics", true);
    }

    public boolean isBackupEnabled() {
        return getSharedPreferences().getBoolean("Setting-BackupEnabled", false);
    }

    public MediaPickerFilter getMediaPickerFilter() {
        // An empty string stands for "nothing saved"; how fromValue maps it is left to
        // MediaPickerFilter.
        String filterValue = getSharedPreferences().getString("MEDIA_PICKER_PREVIOUS_FILTER", "");
        return MediaPickerFilter.Companion.fromValue(filterValue);
    }



    @NonNull
    public MediaSource getMediaSource() {
        String mediaSourceValue = getSharedPreferences().getString("MEDIA_PICKER_PREVIOUS_MEDIA_SOURCE", "");
        // With nothing saved, the empty default skips fromValue and the local source is used.
        if (!mediaSourceValue.isEmpty()) return MediaSource.Companion.fromValue(mediaSourceValue);
        return MediaSource.LocalSource.INSTANCE;
    }

    /**
     * Clears all backup-related state: the HDR flag goes to false, the project id is stored as 0
     * (read back as null by getFreeBackupProjectId), and the saved user key is removed.
     */
    public void resetBackupState() {
        setContainsHdrSnippets(false);
        setFreeBackupProjectId(null);
        this.setSavedIntercomUser(null);
    }

    public void setLastSeenNewSongBadgeCounter() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // The stored 2 is the value shouldShowNewSongBadge compares against; the reader's default
        // of -1 keeps the badge visible until this runs.
        editor.putInt("LAST_SEEN_NEW_SONG_BADGE_COUNTER", 2);
        editor.apply();
    }

    public void setBackupEnabled(boolean enabled) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean("Setting-BackupEnabled", enabled);
        editor.apply();
    }


    public void setContainsHdrSnippets(boolean containsHdrSnippets) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean("CONTAINS_HDR_SNIPPETS", containsHdrSnippets);
        editor.apply();
    }

    public void setFreeBackupProjectId(Integer freeBackupProjectId) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // Null is saved as 0, and getFreeBackupProjectId turns any value of 0 or less back into
        // null. So set(5) reads back as 5, while set(null) and set(-3) both read back as null.
        editor.putInt("FREE_BACKUP_PROJECTID", freeBackupProjectId == null ? 0 : freeBackupProjectId);
        editor.apply();
    }


    public void clearPrivateSnippetsInfoDialog() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean("SHOULD_SHOW_PRIVATE_SNIPPETS_INFO_DIALOG", false);
        editor.apply();
    }

    public void setHasShownPrivateSnippetsTooltip(boolean hasShownPrivateSnippetsTooltip) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean("HAS_SHOWN_PRIVATE_SNIPPETS_TOOLTIP", hasShownPrivateSnippetsTooltip);
        editor.apply();
    }

    public void setLastContactedSupportNow() {
        DateTime now = DateTime.now();
        this.setLastContactedSupportTimestamp(now);
    }

    /**
     * Null removes the key, so getLastContactedSupportTimestamp falls back to its -1 default and
     * returns null.
     */
    public void setLastContactedSupportTimestamp(@Nullable DateTime dateTime) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        if (dateTime == null) {
            editor.remove("LAST_CONTACTED_SUPPORT_TIMESTAMP");
        } else {
            editor.putLong("LAST_CONTACTED_SUPPORT_TIMESTAMP", dateTime.getMillis());
        }
        editor.apply();
    }

    public void setLastSeenMusicTimestampNow() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putLong("LAST_SEEN_MUSIC_TIMESTAMP", DateTime.now().getMillis());
        editor.apply();
    }

    public void setMashingPreferences(MashingPreferences preferences, Integer projectId) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        String json = jsonSerializer.toJson(preferences);
        // The key is the prefix plus the id as text: project 12 gives "MASHING_PREFERENCES12", and
        // a null id gives "MASHING_PREFERENCESnull" under Java string concatenation.
        editor.putString("MASHING_PREFERENCES" + projectId, json);
        editor.apply();
    }

    public void setMediaPickerScanCount(int count) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt("MEDIA_PICKER_SCAN_COUNT", count);
        editor.apply();
    }

    public void setMediaPickerFilter(MediaPickerFilter filter) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // The filter must be non-null because getValue is called on it.
        editor.putString("MEDIA_PICKER_PREVIOUS_FILTER", filter.getValue());
        editor.apply();
    }

    public void setMediaSource(MediaSource mediaSource) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // Stores the source's key string; getMediaSource turns it back into a source through
        // MediaSource.Companion.fromValue.
        editor.putString("MEDIA_PICKER_PREVIOUS_MEDIA_SOURCE", mediaSource.getKey());
        editor.apply();
    }

    public void setRateAppDialogShown() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean("RATE_APP_DIALOG_SHOWN", true);
        editor.apply();
    }

    public void markProOfferShown() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean("PRO_OFFER_SHOWN", true);
        editor.apply();
    }

    /**
     * Writes the same way as setFlagValue; either can set a flag read by isFlagSet or
     * isFlagEnabled.
     */
    public void setFlag(String flag, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(flag, value);
        editor.apply();
    }

    public void setRemindersCustomTime(DateTime time) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // Null is saved as -1, the exact value getRemindersCustomTime treats as unset; otherwise
        // the epoch milliseconds of the Joda time are stored.
        editor.putLong("SETTINGS_REMINDERS_CUSTOM_TIME", (time == null) ? -1 : time.toDate().getTime());
        editor.apply();
    }

    /**
     * Generic string write under a caller-chosen key, shared with any other key in this file;
     * getString reads it back, or null when it is absent.
     */
    public void setString(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void setSavedIntercomUser(@Nullable IntercomUser user) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // Removing the key, rather than writing an empty value, lets getSavedIntercomUser return
        // null.
        if (user == null) {
            editor.remove("SAVED_INTERCOM_USER");
        }
        else {
            editor.putString("SAVED_INTERCOM_USER", jsonSerializer.toJson(user));
        }
        editor.apply();
    }

    public void setFlagValue(String flag, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(flag, value);
        editor.apply();
    }

    public void setBackupNotificationLastShown(DateTime time) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // Uses the same -1-for-null rule as the custom reminder time;
        // getBackupNotificationLastShown checks for exactly -1.
        editor.putLong("SETTINGS_NOT_BACKED_UP_DIALOG_LAST_SHOWN_DATE", (time == null) ? -1 : time.toDate().getTime());
        editor.apply();
    }

    public boolean hasHdrSnippets() {
        return getSharedPreferences().getBoolean("CONTAINS_HDR_SNIPPETS", false);
    }

    public void setBackupNotificationSnippetCount(int count) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt("SETTINGS_NOT_BACKED_UP_DIALOG_LAST_SNIPPET_COUNT", count);
        editor.apply();
    }

    public void clearPrivacyUpdateDialog() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // Setting false hides the dialog for good, since shouldShowPrivacyUpdate defaults to true
        // only while the key is absent.
        editor.putBoolean("SHOULD_SHOW_PRIVACY_UPDATE_JUNE_2020", false);
        editor.apply();
    }

    /**
     * This and the other show setters below write keys whose readers default to true, so passing
     * false is what turns each screen or hint off.
     */
    public void setMigrationOfferShown(boolean show) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean("SHOULD_SHOW_MIGRATION_OFFER_SCREEN", show);
        editor.apply();
    }

    public Integer getFreeBackupProjectId() {
        int value = getSharedPreferences().getInt("FREE_BACKUP_PROJECTID", 0);
        // Zero is the "none" value written by setFreeBackupProjectId(null), and negative ids are
        // treated the same way.
        if (value <= 0) return null;
        return value;
    }

    public void setOnboardingShown(boolean show) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean("SHOULD_SHOW_ONBOARDING", show);
        editor.apply();
    }

    @Nullable
    public DateTime getLastContactedSupportTimestamp() {
        // Any negative value counts as unset here, not only the -1 default.
        long timestamp = getSharedPreferences().getLong("LAST_CONTACTED_SUPPORT_TIMESTAMP", -1);
        if (timestamp < 0) return null;
        return new DateTime(timestamp);
    }

    public void setReminderNotificationOffer(boolean show) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean("SHOULD_REMINDER_NOTIFICATION_OFFER", show);
        editor.apply();
    }

    @Nullable
    public DateTime getLastSeenMusicTimestamp() {
        long timestamp = getSharedPreferences().getLong("LAST_SEEN_MUSIC_TIMESTAMP", -1);
        if (timestamp < 0) return null;
        return new DateTime(timestamp);
    }

    public void setTimelineAddTodayHint(boolean show) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean("SHOULD_SHOW_TIMELINE_DAY_ADD_TODAY_HINT", show);
        editor.apply();
    }

    public int getLaunchCount() {
        return getSharedPreferences().getInt("LAUNCH_COUNT", 0);
    }

    public void setWhatsNewShown(boolean show) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean("SHOULD_SHOW_WHATS_NEW_SCREEN", show);
        editor.apply();
    }

    @Nullable
    public MashingPreferences getMashingPreferences(Integer projectId) {
        // A null default means a missing key returns null without calling the JSON parser; the key
        // is built the same way as in setMashingPreferences.
        String json = getSharedPreferences().getString("MASHING_PREFERENCES" + projectId, null);
        if (json == null) return null;
        return jsonSerializer.fromJson(json, MashingPreferences.class);
    }

    public void setUnsupportedMediaWarning(boolean show) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean("SHOW_UNSUPPORTED_MEDIA_ITEM_WARNING", show);
        editor.apply();
    }

    public int getMediaPickerScanCount() {
        return getSharedPreferences().getInt("MEDIA_PICKER_SCAN_COUNT", 0);
    }

    /**
     * Keyed per day, the same way mashing preferences are keyed per project, so each day keeps its
     * own chosen length as JSON.
     */
    public void setVideoSnippetLength(SnippetLengthOption snippetLengthOption, Integer day) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        String json = jsonSerializer.toJson(snippetLengthOption);
        editor.putString("VIDEO_SNIPPET_CUT_SELECTED_LENGTH" + day, json);
        editor.apply();
    }


    public boolean shouldShowNewSongBadge() {
        // True until setLastSeenNewSongBadgeCounter stores 2. An absent key reads as -1 and shows
        // the badge; any stored value other than 2 also shows it.
        return getSharedPreferences().getInt("LAST_SEEN_NEW_SONG_BADGE_COUNTER", -1) != 2;
    }

    public boolean shouldShowMediaPickerHint() {
        // Shows the hint while the count is 0, 1 or 2 and hides it from 3 on.
        // MainApplication.onCreate resets the count to 0, so the hint returns after each app
        // start.
        return getMediaPickerScanCount() <= 2;
    }

    public int getMashingPreviewsViewed() {
        return getSharedPreferences().getInt("NUMBER_OF_MASHING_PREVIEWS_VIEWED", 0);
    }

    public boolean shouldShowMigrationOffer() {
        return getSharedPreferences().getBoolean("SHOULD_SHOW_MIGRATION_OFFER_SCREEN", true);
    }

    public int getSnippetsCutCount() {
        return getSharedPreferences().getInt("NUMBER_OF_SNIPPETS_CUT_COUNTER", 0);
    }

    public boolean shouldShowOnboarding() {
        return getSharedPreferences().getBoolean("SHOULD_SHOW_ONBOARDING", true);
    }

    /**
     * Same read as isFlagEnabled: an absent flag counts as false.
     */
    public boolean isFlagSet(String flag) {
        return getSharedPreferences().getBoolean(flag, false);
    }


    public boolean shouldShowPrivacyUpdate() {
        return getSharedPreferences().getBoolean("SHOULD_SHOW_PRIVACY_UPDATE_JUNE_2020", true);
    }

    public DateTime getRemindersCustomTime() {
        long timestamp = getSharedPreferences().getLong("SETTINGS_REMINDERS_CUSTOM_TIME", -1);
        // Only exactly -1 means unset here, unlike the support and music timestamps, which treat
        // any negative value as unset.
        if (timestamp == -1) return null;
        return new DateTime(timestamp);
    }


    public boolean shouldShowReminderOffer() {
        return getSharedPreferences().getBoolean("SHOULD_REMINDER_NOTIFICATION_OFFER", true);
    }

    public String getString(String key) {
        return getSharedPreferences().getString(key, null);
    }

    public boolean shouldShowTimelineHint() {
        return getSharedPreferences().getBoolean("SHOULD_SHOW_TIMELINE_DAY_ADD_TODAY_HINT", true);
    }

    @Nullable
    public IntercomUser getSavedIntercomUser() {
        String value = getSharedPreferences().getString("SAVED_INTERCOM_USER", null);
        if (value == null) return null;
        return jsonSerializer.fromJson(value,IntercomUser.class);
    }

    public boolean shouldShowUnsupportedWarning() {
        return getSharedPreferences().getBoolean("SHOW_UNSUPPORTED_MEDIA_ITEM_WARNING", true);
    }

    public boolean isFlagEnabled(String key) {
        return getSharedPreferences().getBoolean(key, false);
    }

    public boolean shouldShowWhatsNew() {
        return getSharedPreferences().getBoolean("SHOULD_SHOW_WHATS_NEW_SCREEN", true);
    }

    public DateTime getBackupNotificationLastShown() {
        long timestamp = getSharedPreferences().getLong("SETTINGS_NOT_BACKED_UP_DIALOG_LAST_SHOWN_DATE", -1);
        if (timestamp == -1) return null;
        return new DateTime(timestamp);
    }

    public boolean isRateAppDialogShown() {
        return getSharedPreferences().getBoolean("RATE_APP_DIALOG_SHOWN", false);
    }

    public int getBackupNotificationSnippetCount() {
        return getSharedPreferences().getInt("SETTINGS_NOT_BACKED_UP_DIALOG_LAST_SNIPPET_COUNT", 0);
    }

    public boolean shouldShowPrivateSnippetsInfo() {
        return getSharedPreferences().getBoolean("SHOULD_SHOW_PRIVATE_SNIPPETS_INFO_DIALOG", true);
    }

    @Nullable
    public SnippetLengthOption getVideoSnippetLength(Integer day) {
        String json = getSharedPreferences().getString("VIDEO_SNIPPET_CUT_SELECTED_LENGTH" + day, null);
        if (json == null) return null;
        return jsonSerializer.fromJson(json, SnippetLengthOption.class);
    }

    public boolean hasShownPrivateSnippetsTooltip() {
        return getSharedPreferences().getBoolean("HAS_SHOWN_PRIVATE_SNIPPETS_TOOLTIP", false);
    }

    public void incrementLaunchCount() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // Reads the current value (0 when absent) and writes it plus one, so the first launch
        // stores 1. apply updates the in-memory map at once, so the getter sees the new count
        // straight away.
        editor.putInt("LAUNCH_COUNT", getLaunchCount() + 1);
        editor.apply();
    }

    public void incrementMashingPreviewsViewed() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt("NUMBER_OF_MASHING_PREVIEWS_VIEWED", getMashingPreviewsViewed() + 1);
        editor.apply();
    }

    public void incrementSnippetsCut() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt("NUMBER_OF_SNIPPETS_CUT_COUNTER", getSnippetsCutCount() + 1);
        editor.apply();
    }

    public void incrementMediaPickerScanCount() {
        // Goes through the public setter, so it writes the same key that MainApplication resets to
        // 0.
        setMediaPickerScanCount(getMediaPickerScanCount() + 1);
    }
}
