package com.arthenica.mobileffmpeg;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for mobile-ffmpeg's FFmpeg (com.arthenica:mobile-ffmpeg, not served): runs the command with the ffmpeg
 * binary of the machine (/usr/bin/ffmpeg, or the system property "ffmpeg.binary"), one command at a time. The
 * command string is split into arguments at spaces outside quotes; the quotes are dropped, except single quotes
 * inside double quotes, which ffmpeg's filter parser reads. Returns ffmpeg's exit code, 255 when cancelled. Each
 * output line goes to the log callback of {@link Config}.
 */
public class FFmpeg {

    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    private static final Object lock = new Object();
    private static Process process;
    private static boolean cancelled;
    private static long executionId;

    private FFmpeg() {
    }

    public static int execute(String command) {
        return execute(parseArguments(command));
    }

    public static int execute(String[] arguments) {
        List<String> commandLine = new ArrayList<>();
        commandLine.add(System.getProperty("ffmpeg.binary", "/usr/bin/ffmpeg"));
        for (String argument : arguments) {
            commandLine.add(argument);
        }
        ProcessBuilder builder = new ProcessBuilder(commandLine)
                .redirectErrorStream(true)
                .redirectInput(new File("/dev/null"));
        Process started;
        long id;
        synchronized (lock) {
            cancelled = false;
            id = ++executionId;
            try {
                started = builder.start();
            } catch (IOException e) {
                Config.setLastCommandOutput(String.valueOf(e));
                return 1;
            }
            process = started;
        }
        StringBuilder output = new StringBuilder();
        try {
            readLines(started.getInputStream(), id, output);
            int rc = started.waitFor();
            synchronized (lock) {
                process = null;
                return cancelled ? RETURN_CODE_CANCEL : rc;
            }
        } catch (IOException | InterruptedException e) {
            started.destroy();
            synchronized (lock) {
                process = null;
            }
            return RETURN_CODE_CANCEL;
        } finally {
            Config.setLastCommandOutput(output.toString());
        }
    }

    /**
     * Stops the running command, which then returns 255.
     */
    public static void cancel() {
        synchronized (lock) {
            if (process != null) {
                cancelled = true;
                process.destroy();
            }
        }
    }

    /**
     * ffmpeg ends its progress lines with '\r', the others with '\n': both end a line here.
     */
    private static void readLines(InputStream stream, long id, StringBuilder output) throws IOException {
        Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = reader.read()) != -1) {
            if (c == '\n' || c == '\r') {
                if (line.length() > 0) {
                    output.append(line).append('\n');
                    Config.log(id, line.toString());
                    line.setLength(0);
                }
            } else {
                line.append((char) c);
            }
        }
        if (line.length() > 0) {
            output.append(line).append('\n');
            Config.log(id, line.toString());
        }
    }

    public static String[] parseArguments(String command) {
        List<String> arguments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean inSingle = false;
        boolean inDouble = false;
        boolean hasArgument = false;
        for (int i = 0; i < command.length(); i++) {
            char c = command.charAt(i);
            if (c == ' ' && !inSingle && !inDouble) {
                if (hasArgument) {
                    arguments.add(current.toString());
                    current.setLength(0);
                    hasArgument = false;
                }
            } else if (c == '\'' && !inDouble) {
                inSingle = !inSingle;
                hasArgument = true;
            } else if (c == '"' && !inSingle) {
                inDouble = !inDouble;
                hasArgument = true;
            } else {
                current.append(c);
                hasArgument = true;
            }
        }
        if (hasArgument) {
            arguments.add(current.toString());
        }
        return arguments.toArray(new String[0]);
    }
}
