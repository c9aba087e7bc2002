package co.torrolia.android;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

/**
 * The machine's ffmpeg and ffprobe for the job tests: ffmpeg makes the media a user picks or
 * records, ffprobe reads what the app made of it. A run must succeed; a failed one shows its output.
 */
public final class MachineFfmpeg {

    private MachineFfmpeg() {
    }

    /** Runs ffmpeg quietly, overwriting its output file. */
    public static void ffmpeg(String... args) throws Exception {
        run(List.of("/usr/bin/ffmpeg", "-y", "-loglevel", "error"), args);
    }

    /** What ffprobe prints, trimmed. */
    public static String ffprobe(String... args) throws Exception {
        return run(List.of("/usr/bin/ffprobe", "-v", "error"), args);
    }

    private static String run(List<String> program, String... args) throws Exception {
        List<String> command = new ArrayList<>(program);
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        assertEquals(out, 0, process.waitFor());
        return out;
    }
}
