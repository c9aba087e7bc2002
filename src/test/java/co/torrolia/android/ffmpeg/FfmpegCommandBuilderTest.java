/*
 * Checks the command strings that FfmpegCommandBuilder makes. Some are checked as text, and others
 * are run through FfmpegRunner with the ffmpeg installed on the test machine. A generated source
 * clip in the AppFileStore cache directory is cut, thumbnailed or watermarked, and each output is
 * checked for size, image dimensions or progress callbacks. setUp must run before the helpers,
 * since sourceVideo writes into dir. The string-only tests need no ffmpeg and fix the exact scale,
 * crop and rotation filter fragments.
 */
package co.torrolia.android.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import co.torrolia.android.day.cut.video.CutParamsForMedia;
import co.torrolia.android.day.cut.video.SnippetCuttingRequest;
import co.torrolia.android.entities.MetadataObject;
import co.torrolia.android.entities.enums.AssetType;
import co.torrolia.android.entities.enums.SnippetCropMode;
import co.torrolia.android.helpers.json.JsonDataMarshaller;
import co.torrolia.android.mashing.engine.ProgressParser;
import co.torrolia.android.projects.AppFileStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs the built commands with the machine's ffmpeg, as the app's runner does. */
@RunWith(RobolectricTestRunner.class)
public class FfmpegCommandBuilderTest {

    private AppFileStore paths;
    private FfmpegCommandBuilder builder;
    private final FfmpegRunner runner = new FfmpegRunner();
    private File dir;

    @Before
    public void setUp() {
        paths = new AppFileStore(RuntimeEnvironment.getApplication(), new JsonDataMarshaller());
        builder = new FfmpegCommandBuilder(paths);
        dir = paths.getCacheDir();
    }

    private File sourceVideo(int width, int height) {
        // Every call writes the same source.mp4; -y lets ffmpeg overwrite it instead of stopping
        // to ask.
        File source = new File(dir, "source.mp4");
        // lavfi makes a test pattern at the given size and a sine tone, both 2 seconds long,
        // encoded as H.264 video and AAC audio; -shortest ends the file with the shorter input.
        runner.runCommand("-y -f lavfi -i testsrc=size=" + width + "x" + height + ":rate=30:duration=2"
                + " -f lavfi -i sine=duration=2 -shortest -c:v libx264 -c:a aac \"" + source + "\"").blockingAwait();
        return source;
    }

    @Test
    public void cutClipRendersWithProgressAndGivesAThumbnail() throws IOException {
        File source = sourceVideo(320, 240);
        SnippetCuttingRequest request = new SnippetCuttingRequest(new CutParamsForMedia(AssetType.video,
                source.getPath(), 320, 240, 500, 0, SnippetCropMode.SnippetCropModeAspectFill, 1000, 100, 50));
        CutParamsForMedia params = request.getParams();
        File clip = new File(dir, "clip.mp4");
        List<Integer> progress = new ArrayList<>();

        String command = builder.buildClipCommand(params.getSrcVideoPath(), clip.getPath(), request.formatStart(),
                request.formatDuration(), params.getWidth(), params.getHeight(), params.isAspectFill(),
                builder.rotationFilter(params.getUserRotationDegrees()));
        // Every percentage reported during the render is collected in order for the check below.
        runner.runWithLog(command, params.getDurationInMillis(), new ProgressParser() {
            @Override
            public void onProgress(int percent) {
                progress.add(percent);
            }
        }).blockingAwait();
        runner.cancel();

        assertTrue(clip.length() > 0);
        // Only the last reported value is checked, and it must reach at least 90; the whole list
        // becomes the message if it fails.
        assertTrue(progress.toString(), progress.get(progress.size() - 1) >= 90);

        File thumbnail = new File(dir, "thumb.png");
        runner.runCommand(builder.buildThumbnailCommand(clip.getPath(), thumbnail.getPath(), request.getGammaCurveValue()))
                .blockingAwait();
        BufferedImage image = ImageIO.read(thumbnail);
        // Filled to 1280x720, then fitted within 600.
        assertEquals(600, image.getWidth());
        // 600 * 720 / 1280 is 337.5, so the delta of 1 accepts either rounding.
        assertEquals(338, image.getHeight(), 1);
    }

    @Test
    public void watermarkDrawsDateAndEscapedLocationOnlyWhenThereIsOne() throws IOException {
        // drawtext needs a font file to run, so a .ttf from the machine is copied to the store's
        // video font path, replacing any earlier copy.
        Path font = fontFile();
        Files.createDirectories(paths.getVideoFontFile().getParentFile().toPath());
        Files.copy(font, paths.getVideoFontFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
        File source = sourceVideo(320, 240);
        File out = new File(dir, "marked.mp4");

        MetadataObject metadata = new MetadataObject();
        metadata.setGamma(1.0);
        metadata.setVolume(0.5);
        metadata.setDateText("March 4, 2021");
        // The apostrophe, colon, brackets, semicolon, backslash and percent sign all have meaning
        // in ffmpeg filter text, so the command below runs only if the builder escapes them.
        metadata.setLocationName("Rue d'Est: Paris, [Nord]; 5\\6, 100% Beach");
        String command = builder.buildWatermarkCommand(source.getPath(), out.getPath(), metadata);
        assertTrue(command, command.contains("lutyuv=y=val*1.0,drawtext="));
        assertTrue(command, command.contains("volume=0.5"));
        // blockingGet on the Completable returns null when it finishes without error, so null
        // means ffmpeg succeeded.
        assertNull(runner.runCommand(command).blockingGet());
        assertTrue(out.length() > 0);

        metadata.setLocationName(null);
        String noLocation = builder.buildWatermarkCommand(source.getPath(), out.getPath(), metadata);
        // Splitting gives one more piece than there are matches, so the count shows exactly one
        // drawtext remains once the location is gone.
        assertEquals(1, noLocation.split("drawtext=").length - 1);
        // A null location must not turn into the literal text null.
        assertFalse(noLocation, noLocation.contains("null"));
        assertNull(runner.runCommand(noLocation).blockingGet());
    }

    @Test
    public void clipSizeFollowsFillModeSizeAndOrientation() {
        // A 640x480 source in fill mode is scaled to cover 1280x720 and then cropped to exactly
        // that size.
        assertTrue(builder.buildClipCommand("in", "out", "0", "1", 640, 480, true, "")
                .contains("scale='1280:720:force_original_aspect_ratio=2',crop='1280:720'"));
        // A 1080x1920 source keeps a portrait target of the same size.
        assertTrue(builder.buildClipCommand("in", "out", "0", "1", 1080, 1920, true, "")
                .contains("scale='1080:1920:force_original_aspect_ratio=2',crop='1080:1920'"));
        // A square 720x720 source gets a 1920x1080 crop.
        assertTrue(builder.buildClipCommand("in", "out", "0", "1", 720, 720, true, "")
                .contains("crop='1920:1080'"));
        // Fit mode puts the rotation prefix straight after -vf, ahead of a scale capped at 1920;
        // ceil(iw/2)*2 keeps the width even, and no crop is added.
        String fit = builder.buildClipCommand("in", "out", "0", "1", 640, 480, false, "vflip,hflip,");
        assertTrue(fit, fit.contains("-vf \"vflip,hflip, scale='min(1920,ceil(iw/2)*2)"));
        assertFalse(fit, fit.contains("crop"));
    }

    @Test
    public void rotationFilterTurnsByQuarterOrFlips() {
        // Both 0 and 360 give an empty prefix, and every non-empty result ends in a comma so it
        // can sit in front of the scale filter, as the fit case above shows.
        assertEquals("", builder.rotationFilter(0));
        assertEquals("", builder.rotationFilter(360));
        assertEquals("transpose=1,", builder.rotationFilter(90));
        assertEquals("vflip,hflip,", builder.rotationFilter(180));
        assertEquals("transpose=2,", builder.rotationFilter(270));
    }

    private static Path fontFile() throws IOException {
        try (Stream<Path> fonts = Files.walk(Paths.get("/usr/share/fonts"))) {
            // Takes the first .ttf found under /usr/share/fonts and throws if there is none, which
            // fails the watermark test.
            return fonts.filter(p -> p.toString().endsWith(".ttf")).findFirst().orElseThrow();
        }
    }
}
