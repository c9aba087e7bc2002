// HTTP plumbing of the local replacement of the app's own server (see LocalServer), plain JDK
// com.sun.net.httpserver + Gson: a router that a context mounts, request bodies (form, JSON,
// multipart), the session token of the app's Basic auth, JSON replies and errors in the app's
// {message, validation[]} shape.
package co.torrolia.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Http {

    static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    private Http() {
    }

    /** A random hex string of the given number of bytes: ids, session tokens, file names. */
    static String randomId(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    /** A time in the format the app's Gson reads: yyyy-MM-dd'T'HH:mm:ss.SSSZ. */
    static String date(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** Builds a JSON object from key/value pairs; null values are left out. */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                map.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        return map;
    }

    /** An error reply: the status and the app's {message, validation[{message, source}]} body. */
    static final class Failure extends RuntimeException {
        final int status;
        final List<Map<String, Object>> validation = new ArrayList<>();

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }

        /** 422 naming the field that failed. */
        static Failure invalid(String source, String message) {
            Failure failure = new Failure(422, message);
            failure.validation.add(map("message", message, "source", source));
            return failure;
        }
    }

    interface Action {
        void handle(Call call) throws IOException;
    }

    /** Dispatches a context's requests by method and path (relative to the context, as a regex). */
    static final class Router implements HttpHandler {
        private final List<Object[]> routes = new ArrayList<>();

        Router on(String method, String path, Action action) {
            routes.add(new Object[] {method, Pattern.compile(path), action});
            return this;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath()
                    .substring(exchange.getHttpContext().getPath().length());
            try {
                for (Object[] route : routes) {
                    Matcher matcher = ((Pattern) route[1]).matcher(path);
                    if (route[0].equals(exchange.getRequestMethod()) && matcher.matches()) {
                        ((Action) route[2]).handle(new Call(exchange, matcher));
                        return;
                    }
                }
                throw new Failure(404, "Not found: " + exchange.getRequestMethod() + " " + path);
            } catch (Failure failure) {
                new Call(exchange, null).reply(failure.status,
                        map("message", failure.getMessage(), "validation", failure.validation));
            } catch (RuntimeException e) {
                new Call(exchange, null).reply(500, map("message", String.valueOf(e), "validation", List.of()));
            } finally {
                exchange.close();
            }
        }
    }

    /** One request and its reply. */
    static final class Call {
        final HttpExchange exchange;
        private final Matcher path;
        private byte[] body;

        Call(HttpExchange exchange, Matcher path) {
            this.exchange = exchange;
            this.path = path;
        }

        /** A group of the route's path pattern. */
        String path(int group) {
            return path.group(group);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** Scheme, host and port as the client reached this server, for absolute URLs back at it. */
        String origin() {
            String host = header("Host");
            return "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
        }

        byte[] body() throws IOException {
            if (body == null) {
                body = exchange.getRequestBody().readAllBytes();
            }
            return body;
        }

        /** A form-urlencoded body. */
        Map<String, String> form() throws IOException {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(body(), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            return form;
        }

        JsonObject json() throws IOException {
            JsonObject json = GSON.fromJson(new String(body(), StandardCharsets.UTF_8), JsonObject.class);
            if (json == null) {
                throw new Failure(400, "A JSON body is required.");
            }
            return json;
        }

        boolean isMultipart() {
            String type = header("Content-Type");
            return type != null && type.startsWith("multipart/form-data");
        }

        /** The parts of a multipart/form-data body by name. */
        Map<String, byte[]> parts() throws IOException {
            String type = header("Content-Type");
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            Map<String, byte[]> parts = new HashMap<>();
            // ISO-8859-1 maps each byte to one char and back, so binary parts survive the split.
            for (String part : new String(body(), StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                int headersEnd = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (headersEnd < 0 || !name.find() || name.start() > headersEnd) {
                    continue;
                }
                String content = part.substring(headersEnd + 4, Math.max(headersEnd + 4, part.length() - 2));
                parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            }
            return parts;
        }

        /** The session token the app sends as Authorization: Basic base64("token:" + token), or null. */
        String sessionToken() {
            String authorization = header("Authorization");
            if (authorization == null || !authorization.startsWith("Basic ")) {
                return null;
            }
            String decoded = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
                    StandardCharsets.UTF_8);
            return decoded.startsWith("token:") ? decoded.substring(6) : null;
        }

        void reply(int status, Object json) throws IOException {
            send(status, "application/json", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        void replyEmpty() throws IOException {
            exchange.sendResponseHeaders(204, -1);
        }

        void replyFile(File file, String type) throws IOException {
            if (!file.isFile()) {
                throw new Failure(404, "No such file.");
            }
            send(200, type, Files.readAllBytes(file.toPath()));
        }

        private void send(int status, String type, byte[] bytes) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
