package co.torrolia.android.helpers.uriextractor;

/**
 * The media behind a Uri could not be turned into a local file. The message is meant for the
 * user.
 */
public class UriMediaExtractorException extends Exception {

    public UriMediaExtractorException(String message) {
        super(message);
    }

    public UriMediaExtractorException(String message, Throwable cause) {
        super(message, cause);
    }
}
