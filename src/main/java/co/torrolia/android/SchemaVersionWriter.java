/*
 * Records the app's schema version as text in a file in the documents directory. It skips the
 * write when the value equals the last one this instance wrote.
 */
package co.torrolia.android;

import co.torrolia.android.common.helpers.Logger;
import co.torrolia.android.projects.AppFileStore;

import com.google.common.base.Charsets;
import com.google.common.collect.ImmutableMap;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;

public class SchemaVersionWriter {

    public static int SCHEMA_VERSION = 2;

    private static String SCHEMA_FILE_NAME = "SchemaVersion.txt";
    /**
     * Null until this instance's first successful write, so the first saveVersion call always
     * writes.
     */
    private Integer savedVersion;

    private AppFileStore storageLocation;

    public SchemaVersionWriter(AppFileStore storageLocation) {
        this.storageLocation = storageLocation;
    }

    public void saveVersion(Integer newVersion) {

        // newVersion must not be null, since equals is called on it.
        if (newVersion.equals(savedVersion)) {
            return;
        }

        String message = String.format("Updating schema version from %s to %s", savedVersion, newVersion);
        try {
            // The file's contents are replaced with the decimal text, so version 2 writes "2".
            Files
                    .asCharSink(new File(storageLocation.getDocumentsDir(), SCHEMA_FILE_NAME), Charsets.UTF_8)
                    .write(String.valueOf(newVersion));
            // Set only after the write succeeds, so a failed write is retried on the next call
            // with the same value.
            savedVersion = newVersion;
        } catch (IOException e) {
            Logger.logExceptionWithParams("Unable to save current version", e, ImmutableMap.of("newSchemaVersion:", String.valueOf(newVersion)));
            e.printStackTrace();
        }

    }
}
