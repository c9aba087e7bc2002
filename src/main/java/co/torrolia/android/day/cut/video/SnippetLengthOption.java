/*
 * Serializable pair of a length value and its display label. The label is either given or
 * formatted from the value as seconds. Equality and the hash use only the value, so two options
 * with different labels but the same value are equal.
 */
package co.torrolia.android.day.cut.video;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Objects;

public class SnippetLengthOption implements Serializable {
    private String mLabel;
    private long mValue;

    public SnippetLengthOption(String label, long value) {
        this.mLabel = label;
        this.mValue = value;
    }

    public SnippetLengthOption(long value) {
        DecimalFormat df = new DecimalFormat("#.0");
        // The value is read as milliseconds and shown in seconds with one decimal: 1500 gives
        // "1.5", 2000 gives "2.0", and 500 gives ".5" because "#" requires no integer digit.
        this.mLabel = df.format(value / 1000f);
        this.mValue = value;
    }

    String getLabel() {
        return mLabel;
    }

    public long getValue() {
        return mValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SnippetLengthOption.class != o.getClass()) return false;
        SnippetLengthOption option = (SnippetLengthOption) o;
        // The label is ignored here, matching hashCode, which also hashes only the value.
        return getValue() == option.getValue();
    }

    @Override
    public int hashCode() {
        return Objects.hash(getValue());
    }
}
