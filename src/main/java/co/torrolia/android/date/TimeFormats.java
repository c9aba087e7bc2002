/*
 * Static helpers that convert between dates, epoch seconds and display strings, and compute
 * randomized retry delays. The SimpleDateFormat fields are shared static instances, while Joda
 * formatters are built per call. parseDate keeps the current time of day and default zone;
 * parseEpochSeconds returns UTC.
 */
package co.torrolia.android.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.joda.time.Chronology;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.chrono.GregorianChronology;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TimeFormats {

    public static final SimpleDateFormat dayMonthFormat = new SimpleDateFormat("d MMMM");
    private static final SimpleDateFormat fileStampFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);

    private static final SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Returns milliseconds. Under 3 retries it waits a random 2 to 7 seconds. Otherwise it waits
     * retries squared, capped at 300, plus 0 to 9 seconds; e.g. 5 retries gives 25 to 34 seconds,
     * so 25000 to 34000 ms.
     */
    public static long randomDelay(int retries) {
        int delaySeconds = randomCount(retries);
        return delaySeconds * 1000L;
    }

    /**
     * Expects year-month-day digits separated by dashes, set on the current moment. The month is
     * set first, clamping the current day if needed, and a day beyond the target month's length
     * throws.
     */
    public static DateTime parseDate(String date) {
        String[] bits = date.split("-");
        return new DateTime().withYear(Integer.parseInt(bits[0])).withMonthOfYear(Integer.parseInt(bits[1])).withDayOfMonth(Integer.parseInt(bits[2]));
    }

    /**
     * Overwrites the given Calendar's time. Accepts years from 60 before the current year up to
     * the current year, both included.
     */
    public static boolean isYearInRange(DateTime date, Calendar today) {
        today.setTime(new Date());
        int thisYear = today.get(Calendar.YEAR);
        today.setTime(date.toDate());
        int givenYear = today.get(Calendar.YEAR);
        return (givenYear >= thisYear - 60) && (givenYear <= thisYear);
    }

    public static String formatIsoDate(DateTime date) {
        if (date == null) {
            return null;
        }
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd").withLocale(Locale.US);
        return formatter.print(date);
    }

    /**
     * Under a minute it rounds to whole seconds, so 59.6 prints 60s; 125 gives 2m 5s. An hour or
     * more drops the seconds, so 3725 gives 1h 2m.
     */
    public static String formatDuration(double seconds) {
        if (seconds < 60) {
            return String.format(Locale.US, "%.0fs", seconds);
        }
        int hours = (int) (seconds / 3600);
        int minutes = (int) ((seconds % 3600) / 60);
        int finalSeconds = (int) (seconds % 60);

        if (seconds < 60 * 60) {
            return String.format(Locale.US, "%dm %ds", minutes, finalSeconds);
        }
        return String.format(Locale.US, "%dh %dm", hours, minutes);
    }

    public static String formatFileStamp(Date date) {
        if (date == null) {
            return null;
        }
        return fileStampFormat.format(date);
    }

    /**
     * Joins whole seconds and the millisecond remainder with a dot, e.g. 12345 ms gives 12.345.
     */
    public static String formatEpochSeconds(Date date) {
        long millis = date.getTime();
        long seconds = millis / 1000;
        long fraction = millis % 1000;
        return seconds + "." + fraction;
    }

    /**
     * Hours are not wrapped, so 90000000 ms gives 25:00:00.
     */
    public static String formatHms(long milliseconds) {
        long seconds = milliseconds / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        seconds = seconds % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Hours wrap at 24 and days are dropped: 90061001 ms, one day plus 1h 1m 1s 1ms, prints
     * 1:01:01.001.
     */
    public static String formatTimecode(long milliseconds) {
        long milliseconds1 = milliseconds % 1000;
        milliseconds /= 1000;
        long seconds = milliseconds % 60;
        milliseconds /= 60;
        long minutes = milliseconds % 60;
        milliseconds /= 60;
        long hours = milliseconds % 24;
        return String.format(Locale.US, "%01d:%02d:%02d.%03d", hours, minutes, seconds, milliseconds1);
    }

    /**
     * Minutes are not folded into hours: 3725000 ms gives 62:05.
     */
    public static String formatMinSec(long milliseconds) {
        long seconds = milliseconds / 1000;
        long minutes = seconds / 60;
        seconds = seconds % 60;
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Parses epoch seconds with a fractional millisecond part, e.g. "1521461193.415".
     *
     * @return UTC DateTime
     */
    public static DateTime parseEpochSeconds(String epochSeconds) {
        double value = Double.valueOf(epochSeconds);
        // Goes through a double, and the cast truncates the product to whole milliseconds.
        long millis = (long) (value * 1000);
        return new DateTime(DateTimeZone.UTC).withMillis(millis);
    }

    /**
     * Checks only that the first three dash-separated parts are digits, not their ranges; fewer
     * than three parts throws ArrayIndexOutOfBoundsException.
     */
    public static boolean isValidDate(String date) {
        String[] bits = date.split("-");
        return bits[0].matches("[0-9]+") && bits[1].matches("[0-9]+") && bits[2].matches("[0-9]+");
    }

    public static boolean usesStandardChronology() {
        Chronology chronology = DateTime.now().getChronology();
        // True when the default chronology of the current moment equals the ISO or Gregorian
        // instance for the default zone.
        return chronology.equals(ISOChronology.getInstance()) || chronology.equals(GregorianChronology.getInstance());
    }

    private static int randomCount(int count) {
        if (count < 3) {
            return new Random().nextInt(6) + 2;
        }
        return (int) Math.min(count * count, 300) + new Random().nextInt(10);
    }

    public static String formatMonthYear(DateTime date) {
        if (date == null) {
            return null;
        }
        // Puts two spaces before, between and after the abbreviated month, two-digit day and year,
        // then upper-cases the result.
        DateTimeFormatter formatter = DateTimeFormat.forPattern("  MMM  dd  yyyy  ").withLocale(Locale.US);
        return formatter.print(date).toUpperCase();
    }

    public static String formatDateString(String dateString) {
        // Takes the dashed form that parseDate accepts, with the same errors for bad input.
        return formatMonthYear(parseDate(dateString));
    }

    public static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public static long toEpochSeconds(Date date){
        return date.getTime()/1000;
    }

}
