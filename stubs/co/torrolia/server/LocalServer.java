// Stand-in for the app's own server, which can't be had: a small working replacement written from the
// app's calls (the base URL the app reads from the system property torrolia.api.baseUrl, by default
// http://localhost:3000/api/). It keeps accounts, sessions and snapshots in memory and the uploaded
// files under its data folder; /api/ answers the app's calls (Accounts, Backups) and /files/ takes the
// uploads and serves the downloads at the absolute URLs it hands out. Start:
// java co.torrolia.server.LocalServer [port, default 3000] [data folder, default server-data]
// [folder that GoogleDrive serves at /drive/v3/, default <data folder>/drive].
// More stand-ins mount here with one createContext line each (an Http.Router of their own routes).
package co.torrolia.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

public final class LocalServer {

    static final String API = "/api/";
    static final String FILES = "/files/";

    private final File dataDir;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final GoogleDrive drive;

    public static void main(String[] args) throws IOException {
        LocalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 3000,
                new File(args.length > 1 ? args[1] : "server-data"));
        if (args.length > 2) {
            server.setDriveFolder(new File(args[2]));
        }
        server.log("Serving " + server.getBaseUrl() + " with data in " + server.dataDir.getAbsolutePath());
    }

    /** Starts the server on this machine's loopback address; port 0 takes a free port. */
    public static LocalServer start(int port, File dataDir) throws IOException {
        LocalServer server = new LocalServer(port, dataDir);
        server.http.start();
        return server;
    }

    private LocalServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        dataDir.mkdirs();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(executor);

        Accounts accounts = new Accounts(this);
        Http.Router api = new Http.Router();
        accounts.mount(api);
        new Backups(accounts, this).mount(api);
        http.createContext(API, api);
        http.createContext("/oauth2/", new GoogleTokens().router());
        // Uploads and downloads need no session: the URLs the server hands out are the permission.
        http.createContext(FILES, new Http.Router()
                .on("PUT", "(\\w+)/([\\w-]+)", call -> {
                    write(call.path(1), call.path(2), call.body());
                    call.reply(200, Http.map());
                })
                .on("GET", "(\\w+)/([\\w-]+)", call ->
                        call.replyFile(file(call.path(1), call.path(2)), "application/octet-stream")));
        drive = new GoogleDrive(new File(dataDir, "drive"));
        http.createContext(GoogleDrive.PATH, drive.router());
    }

    /** The folder the Drive replacement serves as the old app's Drive data. */
    public void setDriveFolder(File folder) {
        drive.folder = folder;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + API;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** A stored file: files/<folder>/<name> under the data folder. */
    File file(String folder, String name) {
        return new File(new File(dataDir, "files/" + folder), name);
    }

    /** Stores a file whole: it appears under its name only once it is complete. */
    void write(String folder, String name, byte[] bytes) throws IOException {
        File file = file(folder, name);
        file.getParentFile().mkdirs();
        Path part = Files.write(new File(file.getParentFile(), name + "." + Http.randomId(4) + ".part").toPath(), bytes);
        Files.move(part, file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    void deleteFolder(String folder) throws IOException {
        Path path = new File(dataDir, "files/" + folder).toPath();
        if (Files.exists(path)) {
            try (Stream<Path> paths = Files.walk(path)) {
                paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }

    /** The server's log: the console and server.log in the data folder. */
    synchronized void log(String line) {
        System.out.println("[server] " + line);
        try {
            Files.write(new File(dataDir, "server.log").toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            System.out.println("[server] can't write server.log: " + e);
        }
    }
}
