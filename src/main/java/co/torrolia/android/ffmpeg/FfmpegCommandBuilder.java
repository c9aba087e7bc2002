/*
 * Builds FFmpeg argument strings without the program name, one method per job: compress,
 * image-to-video, clip, remux, watermark, resize and thumbnail. Nothing runs here; callers pass
 * the returned string to whatever executes FFmpeg. Each command starts with -y so an existing
 * output file is overwritten, and paths are wrapped in double quotes. The AppFileStore is used
 * only to find the font file for drawtext overlays.
 */
package co.torrolia.android.ffmpeg;

import android.util.Pair;

import co.torrolia.android.date.LocationFilters;
import co.torrolia.android.date.SeekbarMath;
import co.torrolia.android.entities.MetadataObject;
import co.torrolia.android.projects.AppFileStore;

import java.io.File;
import java.util.Locale;

public class FfmpegCommandBuilder {
    private AppFileStore paths;

    public FfmpegCommandBuilder(AppFileStore paths) {
        this.paths = paths;
    }

    /**
     * Picks the fill-screen box from the longer side: below 720 it is 1280x720, otherwise
     * 1920x1080, swapped when height exceeds width. Example: 720x1280 has a long side of 1280,
     * which is at least 720, and is portrait, so the result is (1080, 1920). A square input keeps
     * the landscape order.
     */
    private Pair<Integer, Integer> computeScaleSize(int videoWidth, int videoHeight) {
        int videoSize = Math.max(videoWidth, videoHeight);

        int baseSize;
        int scaleLongSide;
        if (videoSize < 720) {
            baseSize = 720;
            scaleLongSide = 1280;
        } else {
            baseSize = 1080;
            scaleLongSide = 1920;
        }

        int baseSizeWidth = scaleLongSide;
        int baseSizeHeight = baseSize;

        if (videoHeight > videoWidth) {
            baseSizeWidth = baseSize;
            baseSizeHeight = scaleLongSide;
        }

        return new Pair<>(baseSizeWidth, baseSizeHeight);
    }

    /**
     * Caps each side at 600, rounds odd sizes up to even, and keeps the aspect ratio inside that
     * box; %1$d is reused for both sides.
     */
    private String scaleFilter() {
        String scale = String.format(Locale.US, "scale='min(%1$d,ceil(iw/2)*2):min(%1$d,ceil(ih/2)*2):force_original_aspect_ratio=decrease'", 600);
        return scale;
    }

    /**
     * Rounds odd sizes down by one, for example 1081 to 1080, because yuv420p output needs even
     * dimensions.
     */
    private int makeEven(int size) {
        return size % 2 != 0 ? size - 1 : size;
    }

    private String gammaFilter(double gamma) {
        return SeekbarMath.INSTANCE.lutExpression(gamma);
    }

    /**
     * The leading comma chains this drawtext after the gamma filter in the same -vf chain; the
     * text sits 50 px in from the bottom-left corner.
     */
    private String dateTextFilter(String dateText) {
        File font = paths.getVideoFontFile();

        String vf = String.format(Locale.US, ",drawtext=fontfile=%1$s:text='%2$s':fontcolor=white:fontsize=40:x=50:y=h-th-50", font, dateText);

        return vf;
    }

    /**
     * Null or empty text returns "" so no drawtext and no stray comma are added. The text goes
     * through LocationFilters.escape before it is quoted, and is placed 50 px in from the
     * bottom-right corner.
     */
    private String locationTextFilter(String locationText) {

        if (locationText == null || locationText.isEmpty()) {
            return "";
        }

        locationText = LocationFilters.escape(locationText);

        String vf = String.format(Locale.US, ",drawtext=fontfile=%1$s:text='%2$s':fontcolor=white:fontsize=32:x=w-tw-50:y=h-th-50", paths.getVideoFontFile(), locationText);

        return vf;
    }

    /**
     * The leading space lets this follow the closing quote of -vf directly; the volume is
     * formatted to one decimal, for example 0.5 gives volume=0.5.
     */
    private String volumeFilter(double mediaVolume) {
        return String.format(Locale.US, " -filter:a \"volume=%.1f\"", mediaVolume);
    }

    /**
     * Fixes the short side at 480: when the aspect ratio is wider than 16/9 the width becomes 480,
     * otherwise the height does. The other side uses -2 to keep the aspect ratio with an even
     * size.
     */
    public String buildCompressCommand(String inputPath, String outputPath) {
        String command = String.format(Locale.US, "-y -i \"%1$s\"  -vcodec libx264 -preset ultrafast -profile:v baseline -level 3.0 -vf \"scale='if(gt(a,16/9),480,-2)':'if(gt(a,16/9),-2,480)'\" -b:v 1M -bt 1.5M -acodec aac -ac 2 -ar 44100 -strict -2 \"%2$s\"", inputPath, outputPath);

        return command;
    }

    /**
     * An image with either side above 1920 is scaled by the larger of the two ratios, so its
     * longer side lands on 1920. For example, 3840x2160 has factor 2.0 and becomes 1920x1080,
     * giving the filter "scale='1920:1080',". Smaller images get no scale filter, only
     * even-rounded sizes. Either way the target size also sets zoompan's output size s.
     */
    public String buildImageToVideoCommand(String inputPath, int width, int height, String outputPath) {


        int downscaleMax = 1920;

        int scaleTargetWidth = 0;
        int scaleTargetHeight = 0;

        String scaleFilter = "";
        if (width > downscaleMax || height > downscaleMax) {

            double scaleFactor = Math.max((double)width / (double)downscaleMax, (double)height / (double)downscaleMax);
            scaleTargetWidth = (int)((double)width / scaleFactor);
            scaleTargetHeight = (int)((double)height / scaleFactor);
            scaleTargetWidth = makeEven(scaleTargetWidth);
            scaleTargetHeight = makeEven(scaleTargetHeight);

            scaleFilter = String.format(Locale.US,"scale='%d:%d',", scaleTargetWidth, scaleTargetHeight);

        } else {
            scaleTargetWidth = makeEven(width);
            scaleTargetHeight = makeEven(height);
        }

        //Zoom: +0.002 per frame (at 30 fps)
        //Duration per zoom: d=30 frames
        //Set output resolution.

        String command = String.format(Locale.US, "-y -f image2 -i \"%1$s\" -force_key_frames expr:gte(t,n_forced*0.2) -r 30 -vcodec libx264 -preset fast -profile:v high -level 4.0 -pix_fmt yuv420p -metadata:s:v:0 rotate=0 -vf \"%2$s zoompan=z='zoom+0.002:d=30*1':s='%3$dx%4$d'\" -b:v 5M -bt 5.5M -acodec aac -ac 2 -ar 44100 -strict -2 \"%5$s\"", inputPath, scaleFilter,
                scaleTargetWidth,
                scaleTargetHeight,
                outputPath);

        return command;

    }

    /**
     * -ss and -t come before -i, so the seek and duration apply to the input. By default each side
     * is capped at 1920, rounded up to even, with the aspect kept. With fillScreen, scaling uses
     * force_original_aspect_ratio=2, which enlarges to cover the computeScaleSize box, and then
     * crops to it exactly. mediaColorFilter is inserted raw before scale=, so it must be empty or
     * end with a comma, as rotationFilter's output does.
     */
    public String buildClipCommand(String inputMediaPath, String outputClipPath, String start, String duration, int videoWidth, int videoHeight, boolean fillScreen, String mediaColorFilter) {

        String scaleFilter = "'min(1920,ceil(iw/2)*2):min(1920,ceil(ih/2)*2):force_original_aspect_ratio=decrease'";

        if (fillScreen) {
            Pair<Integer, Integer> scaleSize = computeScaleSize(videoWidth, videoHeight);
            int scaleWidth = scaleSize.first;
            int scaleHeight = scaleSize.second;
            scaleFilter = String.format(Locale.US, "'%1$d:%2$d:force_original_aspect_ratio=2',crop='%1$d:%2$d'", scaleWidth, scaleHeight);
        }

        String command = String.format(Locale.US,
                "-y -ss %1$s -t %2$s -i \"%3$s\"  -force_key_frames expr:gte(t,n_forced*0.2) -vcodec libx264 -preset fast -profile:v high -level 4.0 -pix_fmt yuv420p -metadata:s:v:0 rotate=0 -vf \"%5$s scale=%4$s \" -b:v 5M -bt 5.5M -r 30 -acodec aac -ac 2 -ar 44100 -strict -2 \"%6$s\"",
                start,
                duration,
                inputMediaPath,
                scaleFilter,
                mediaColorFilter,
                outputClipPath
        );

        return command;
    }

    /**
     * Gives only input and output, so FFmpeg chooses format and codecs from the output path. This
     * is the only format call here without Locale.US.
     */
    public String buildRemuxCommand(String inputPath, String outputPath) {
        String command = String.format("-y -i \"%1$s\" \"%2$s\"", inputPath, outputPath);
        return command;
    }

    /**
     * One -vf chain applies the luma lookup from SeekbarMath first, then the date text, then the
     * optional location text; the audio volume filter follows outside the quotes.
     */
    public String buildWatermarkCommand(String inputPath, String outputPath, MetadataObject watermarkOptions) {
        // The filters go in as arguments, so a '%' in the date or location text is not read as a
        // format specifier.
        String command = String.format(Locale.US, "-y -i \"%1$s\"  -vf \"%3$s\"%4$s \"%2$s\"", inputPath, outputPath,
                gammaFilter(watermarkOptions.getGamma())
                + dateTextFilter(watermarkOptions.getDateText())
                + locationTextFilter(watermarkOptions.getLocationName()),
                volumeFilter(watermarkOptions.getVolume()));
        return command;
    }

    public String buildResizeCommand(String inputPath, String outputPath) {
        String vf = scaleFilter();
        String command = String.format(Locale.US, "-y -i \"%1$s\" -vf \"%2$s\" \"%3$s\"", inputPath, vf, outputPath);
        return command;
    }

    /**
     * Writes a single frame capped at 600 px and multiplies luma by gamma to one decimal, for
     * example gamma 1.2 gives lutyuv=y=val*1.2.
     */
    public String buildThumbnailCommand(String inputPath, String outputPath, Double gamma) {
        String vf = scaleFilter();
        String gammaFilter = String.format(Locale.US, "lutyuv=y=val*%.1f", gamma);
        String command = String.format(Locale.US, "-y -i \"%1$s\" -vf \"%2$s,%3$s\" -vframes 1 \"%4$s\"", inputPath, vf, gammaFilter, outputPath);
        return command;
    }


    /**
     * 0 and 360 give "", 180 flips both axes, and 90 gives transpose=1, which turns the frame
     * clockwise; any other value, such as 270, gives transpose=2, which turns it
     * counter-clockwise. Non-empty results end with a comma so they can prefix another filter.
     */
    public String rotationFilter(int rotationDegrees) {
        String filter = "";
        if (rotationDegrees != 0 && rotationDegrees != 360) {
            if (rotationDegrees == 180) {
                filter = "vflip,hflip";
            } else {
                int transpose = rotationDegrees == 90 ? 1 : 2;
                filter = String.format(Locale.US, "transpose=%1$d", transpose);
            }
            filter += ",";
        }

        return filter;
    }
}
