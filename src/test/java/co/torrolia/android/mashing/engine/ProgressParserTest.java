/*
 * Checks that ProgressParser turns ffmpeg status lines into a whole percentage of an expected
 * duration given in milliseconds and passes it to onProgress. The anonymous subclass records every
 * reported value. Lines without a usable time= field report nothing.
 */
package co.torrolia.android.mashing.engine;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ProgressParserTest {

    private final List<Integer> reported = new ArrayList<>();
    private final ProgressParser parser = new ProgressParser() {
        @Override
        public void onProgress(int progress) {
            reported.add(progress);
        }
    };

    @Test
    public void progressLinesGivePercentOfTheExpectedDuration() {
        // 00:01:23.45 is 83 450 ms, and 83 450 of 166 900 gives 50.
        parser.parseProgress("frame=  2 fps=0.0 q=29.0 size= 0kB time=00:01:23.45 bitrate=0.0kbits/s speed=1.2x",
                166_900);
        // The fraction is centiseconds: 0.50 s of 1 s is half.
        parser.parseProgress("size= 0kB time=00:00:00.50 bitrate=N/A speed=0.9x", 1_000);
        // One hour is 3 600 000 ms, twice the expected duration, yet only 100 is reported, so the
        // percentage is capped.
        parser.parseProgress("size= 0kB time=01:00:00.00 bitrate=N/A speed=3x", 1_800_000);
        assertEquals(List.of(50, 50, 100), reported);
    }

    @Test
    public void otherLinesAreIgnored() {
        // A "Duration:" header has no time= field, and time=N/A has no number, so neither line
        // reports anything.
        parser.parseProgress("  Duration: 00:00:02.00, start: 0.000000, bitrate: 120 kb/s", 1_000);
        parser.parseProgress("size=N/A time=N/A bitrate=N/A speed=N/A", 1_000);
        assertEquals(List.of(), reported);
    }
}
