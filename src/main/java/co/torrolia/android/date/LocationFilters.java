package co.torrolia.android.date;

/**
 * Text for ffmpeg's drawtext filter, written as text='...' inside a filter chain.
 */
public class LocationFilters {

    /**
     * Escapes text so drawtext prints it as given. A null text gives "". Apostrophes become
     * typographic ones, since a quote cannot be escaped inside the quoted value; colons and the
     * chain separators are escaped so that they hold whether or not the quotes reach ffmpeg; line
     * breaks become spaces.
     */
    public static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder escaped = new StringBuilder(text.length() + 8);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\'':
                    escaped.append('\u2019');
                    break;
                case '\\':
                    escaped.append("\\\\\\\\");
                    break;
                case ':':
                    escaped.append("\\\\\\:");
                    break;
                case '%':
                    escaped.append("\\\\%");
                    break;
                case ',':
                case ';':
                case '[':
                case ']':
                    escaped.append('\\').append(c);
                    break;
                case '\n':
                case '\r':
                case '\t':
                    escaped.append(' ');
                    break;
                default:
                    escaped.append(c);
            }
        }
        return escaped.toString();
    }

}
