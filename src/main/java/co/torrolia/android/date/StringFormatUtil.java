/*
 * String helpers: a null integer becomes empty text, each of \ / : * ? " < > | in a file name
 * becomes a hyphen, and counts map to range labels.
 */
package co.torrolia.android.date;

public class StringFormatUtil {

	public static String nullToEmpty(Integer i) {
		return i == null ? "" : i.toString();
	}

	public static String sanitizeFileName(String name) {
		if (name == null) {
			return null;
		}

		return name.replaceAll("[\\\\/:*?\"<>|]", "-");
	}

	public static String bucketForCount(int attendeeCount) {
		if (attendeeCount == 0) return "0";
		if (attendeeCount <= 5) return "1-5";
		if (attendeeCount <= 50) return "6-50";
		if (attendeeCount <= 150) return "51-150";
		return "151+";
	}
}
