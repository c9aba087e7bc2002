/*
 * Checks the preset snippet lengths and how they relate to the configured limits.
 */
package co.torrolia.android.day.cut.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SnippetLengthOptionsTest {

    @Test
    public void presetsAreLabelledInSecondsAndStayBelowTheExtendedRange() {
        SnippetLengthOptions options = new SnippetLengthOptions();
        List<String> labels = new ArrayList<>();
        for (SnippetLengthOption option : options.getOptions()) {
            labels.add(option.getLabel());
            // Every preset is strictly below the threshold where the extended range begins.
            assertTrue(option.getValue() < options.getMegaSecondThreshold());
        }
        // Labels are seconds with one decimal place, so 1000 ms reads "1.0".
        assertEquals(List.of("1.0", "1.5", "2.0", "2.5", "3.0", "4.0"), labels);
        // The default is compared by equality, so it must match on both label and value.
        assertEquals(new SnippetLengthOption("one second", 1000), options.getDefaultOption());
        assertTrue(options.getMinLengthMillis() <= options.getDefaultOption().getValue());
        assertTrue(options.getMegaSecondThreshold() < options.getMaxLengthMillis());
    }
}
