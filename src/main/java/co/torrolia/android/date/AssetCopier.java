package co.torrolia.android.date;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.google.common.io.ByteSink;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AssetCopier {

    private Context context;

    public AssetCopier(Context context) {
        this.context = context;
    }

    /**
     * Copies one level only, each child through copyAsset. The mkdirs result is not checked, so a
     * failure shows up when writing.
     */
    public void copyDirectory(String path, File directory) throws IOException {
        directory.mkdirs();

        AssetManager assets = context.getAssets();
        String[] children = assets.list(path);

        for (String child : children) {
            String childPath = path + "/" + child;
            File childFile = new File(directory, child);
            copyAsset(childPath, childFile);
        }
    }

    public void copyAsset(String assetPath, File destination) throws IOException {
        try {
            AssetManager assets = context.getAssets();
            // Skip the copy when the destination already has the asset's size
            AssetFileDescriptor afd = assets.openFd(assetPath);
            // Size-only check: a changed asset with the same length is not recopied. A missing
            // destination reads as length 0.
            if (afd.getLength() == destination.length()) {
                return;
            }
            try (InputStream input = assets.open(assetPath)) {
                ByteSink output = Files.asByteSink(destination);
                output.writeFrom(input);
            }
        } catch (IOException exception) {
            // Removes any half-written file before rethrowing.
            destination.delete();
            throw exception;
        }
    }

}
