/*
 * Adds a plus sign to non-negative doubles and clamps an int into an inclusive min–max range.
 */
package co.torrolia.android.date;

public class NumberUtils {

    public static String signedString(double value) {
        return value >= 0 ? ("+" + value) : ("" + value);
    }

    public static int clamp(int value, int min, int max) {
    		if (value < min) return min;
    		if (value > max) return max;
    		return value;
    }

}
