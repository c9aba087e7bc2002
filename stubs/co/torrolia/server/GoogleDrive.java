// Stand-in for Google Drive v3, which can't be had: a small working replacement written from the
// migration's calls (MigrationGDriveHandler, whose client's root URL the app reads from the system
// property torrolia.google.driveRootUrl). It serves a folder on this machine as the app data folder
// the old app kept on Drive, laid out as the local-folder migration reads the old app's folder
// (time_cc_<name>/<yyyyMMdd>/clip.mp4 + thumb.jpg, time_ff_<name>/sequence.json + <clip id>/...).
// files.list answers the handler's listing of the whole app data folder (id, name, parents, mimeType,
// size, modifiedTime; folders as application/vnd.google-apps.folder), paged by nextPageToken;
// files.get (the handler's alt=media download) sends a file's bytes. An id is the entry's path in the
// folder, encoded.
package co.torrolia.server;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class GoogleDrive {

    static final String PATH = "/drive/v3/";
    private static final String ROOT_ID = "appDataFolder";
    private static final String FOLDER = "application/vnd.google-apps.folder";
    /** Drive may send fewer entries than pageSize asks for; this one sends at most ten a page. */
    private static final int PAGE = 10;

    volatile File folder;

    GoogleDrive(File folder) {
        this.folder = folder;
    }

    Http.Router router() {
        return new Http.Router()
                .on("GET", "files", call -> {
                    List<Path> entries = entries();
                    Map<String, String> query = query(call);
                    int from = Integer.parseInt(query.getOrDefault("pageToken", "0"));
                    int to = Math.min(entries.size(),
                            from + Math.min(PAGE, Integer.parseInt(query.getOrDefault("pageSize", "100"))));
                    List<Map<String, Object>> files = new ArrayList<>();
                    for (Path entry : entries.subList(from, to)) {
                        files.add(describe(entry));
                    }
                    call.reply(200, Http.map("kind", "drive#fileList",
                            "nextPageToken", to < entries.size() ? String.valueOf(to) : null, "files", files));
                })
                .on("GET", "files/([\\w-]+)", call ->
                        call.replyFile(path(call.path(1)).toFile(), "application/octet-stream"));
    }

    /** Every file and folder under the folder, in a fixed order. */
    private List<Path> entries() throws IOException {
        Path root = folder.toPath();
        if (!Files.isDirectory(root)) {
            return List.of();
        }
        try (Stream<Path> paths = Files.walk(root)) {
            return paths.filter(p -> !p.equals(root)).sorted().collect(Collectors.toList());
        }
    }

    private Map<String, Object> describe(Path entry) throws IOException {
        Path root = folder.toPath();
        boolean isFolder = Files.isDirectory(entry);
        String name = entry.getFileName().toString();
        String type = URLConnection.guessContentTypeFromName(name);
        return Http.map("kind", "drive#file", "id", id(root.relativize(entry)), "name", name,
                "mimeType", isFolder ? FOLDER : type != null ? type : "application/octet-stream",
                "parents", List.of(id(root.relativize(entry.getParent()))),
                "size", isFolder ? null : String.valueOf(Files.size(entry)),
                "modifiedTime", Instant.ofEpochMilli(Files.getLastModifiedTime(entry).toMillis()).toString());
    }

    private static String id(Path relative) {
        String path = relative.toString();
        return path.isEmpty() ? ROOT_ID
                : Base64.getUrlEncoder().withoutPadding().encodeToString(path.getBytes(StandardCharsets.UTF_8));
    }

    /** The entry an id names; one outside the folder, or none, is not found. */
    private Path path(String id) {
        Path root = folder.toPath().toAbsolutePath().normalize();
        Path entry;
        try {
            entry = root.resolve(new String(Base64.getUrlDecoder().decode(id), StandardCharsets.UTF_8)).normalize();
        } catch (IllegalArgumentException e) {
            entry = root;
        }
        if (entry.equals(root) || !entry.startsWith(root) || !Files.exists(entry)) {
            throw new Http.Failure(404, "File not found: " + id);
        }
        return entry;
    }

    private static Map<String, String> query(Http.Call call) {
        Map<String, String> query = new HashMap<>();
        String raw = call.exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}
