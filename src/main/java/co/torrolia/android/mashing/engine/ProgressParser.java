/*
 * Turns ffmpeg status lines into a percentage of the given total duration and passes it to the
 * subclass through onProgress.
 */
package co.torrolia.android.mashing.engine;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ProgressParser {
	public void parseProgress(String line, long totalDurationMilliseconds) {
		// Lines without "speed" are ignored and produce no callback.
		if (line.contains("speed")) {
			Matcher matcher = TIME_PATTERN.matcher(line);
			if (matcher.find()) {
				// A total of 0 makes the double division Infinity or NaN, which the int cast turns
				// into Integer.MAX_VALUE (clamped to 100) or 0.
				long timeMillis = parseTime(matcher.group(1));
				// "time=00:01:23.45" gives 60000 + 23000 + 450 = 83450 ms, which is 50 against
				// 166900 ms. Values above 100 are clamped.
				int newProgress = (int) ((double) (timeMillis * 100) / totalDurationMilliseconds);
				onProgress(newProgress > 100 ? 100 : newProgress);
			}
		}
	}

	private long parseTime(String timeString) {
		// The character class splits on ':', '|' and '.'; a fourth token is read as hundredths and
		// multiplied by 10 to get milliseconds.
		String[] tokens = String.valueOf(timeString).split("[:|.]");
		return TimeUnit.HOURS.toMillis(Long.parseLong(tokens[0]))
				+ TimeUnit.MINUTES.toMillis(Long.parseLong(tokens[1]))
				+ TimeUnit.SECONDS.toMillis(Long.parseLong(tokens[2]))
				+ (tokens.length > 3 ? Long.parseLong(tokens[3]) * 10 : 0);
	}

	public abstract void onProgress(int progress);

	/**
	 * Captures eight digit, word or colon characters, one word character or dot, then digits, such
	 * as 00:01:23.45, without the "time=" prefix.
	 */
	private static final Pattern TIME_PATTERN = Pattern.compile("time=([\\d\\w:]{8}[\\w.][\\d]+)");
}
