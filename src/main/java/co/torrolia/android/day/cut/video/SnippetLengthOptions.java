package co.torrolia.android.day.cut.video;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The snippet lengths the video cutter offers. The preset grid lies below defaultLengthMillis;
 * from there the extended ("mega second") lengths step up by minLengthMillis to maxLengthMillis.
 */
public class SnippetLengthOptions {
    private static final long MIN_LENGTH_MILLIS = 1000;
    private static final long DEFAULT_LENGTH_MILLIS = 5000;
    private static final long MAX_LENGTH_MILLIS = 10000;

    private final List<SnippetLengthOption> mOptions = Collections.unmodifiableList(Arrays.asList(
            new SnippetLengthOption(1000), new SnippetLengthOption(1500),
            new SnippetLengthOption(2000), new SnippetLengthOption(2500),
            new SnippetLengthOption(3000), new SnippetLengthOption(4000)));

    public List<SnippetLengthOption> getOptions() {
        return mOptions;
    }

    /**
     * The length a new cut starts with: the first preset.
     */
    public SnippetLengthOption getDefaultOption() {
        return mOptions.get(0);
    }

    /**
     * The shortest snippet, and the step of the extended lengths.
     */
    public long getMinLengthMillis() {
        return MIN_LENGTH_MILLIS;
    }

    /**
     * Where the extended lengths start.
     */
    public long getDefaultLengthMillis() {
        return DEFAULT_LENGTH_MILLIS;
    }

    public long getMaxLengthMillis() {
        return MAX_LENGTH_MILLIS;
    }

    /**
     * A length at or above this one belongs to the extended range.
     */
    public long getMegaSecondThreshold() {
        return DEFAULT_LENGTH_MILLIS;
    }
}
