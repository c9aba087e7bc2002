/*
 * Mutable static defaults; MetadataObject copies exposure and gamma when constructed.
 */
package co.torrolia.android.entities;

public class Filters {

    public static double defaultExposure = 0;
    public static double defaultGamma = 1.0;
    public static double defaultVolume = 1.0;
}
