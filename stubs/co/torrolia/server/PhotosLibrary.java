// Stand-in for the Google Photos Library API, which can't be had here: a small working replacement of
// the one call the app makes, searchMediaItems (gRPC, on the served client's PhotosLibraryImplBase),
// over a folder of photos and videos on this machine, and of the items' bytes at their baseUrl over
// HTTP, with the suffixes the app appends: "=d" a photo, "=dv" a video, "=wW-hH-d" a still (ffmpeg)
// that fits W x H. Each image or video file of the folder is an item: its id comes from its name, its
// width, height, frame rate and creation time from ffprobe (the creation_time tag, else the file's
// modification time). Date filters (dates, where 0 is any year, month or day, and ranges) match the
// creation day in this machine's zone; results come newest first, 25 a page unless the request asks
// for another size (at most 100). The system property torrolia.google.photosEndpoint points the app
// at it (plaintext). Start: java co.torrolia.server.PhotosLibrary [gRPC port, default 50051] [folder,
// default photos].
package co.torrolia.server;

import com.google.photos.library.v1.proto.DateFilter;
import com.google.photos.library.v1.proto.PhotosLibraryGrpc;
import com.google.photos.library.v1.proto.SearchMediaItemsRequest;
import com.google.photos.library.v1.proto.SearchMediaItemsResponse;
import com.google.photos.types.proto.DateRange;
import com.google.photos.types.proto.MediaItem;
import com.google.photos.types.proto.MediaMetadata;
import com.google.photos.types.proto.Photo;
import com.google.photos.types.proto.Video;
import com.google.photos.types.proto.VideoProcessingStatus;
import com.google.protobuf.Timestamp;
import com.google.type.Date;
import com.sun.net.httpserver.HttpServer;

import io.grpc.Server;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.StreamObserver;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PhotosLibrary extends PhotosLibraryGrpc.PhotosLibraryImplBase {

    private static final String MEDIA = "/media/";

    private final File folder;
    private final HttpServer http;
    private final Server grpc;
    /** Items already probed, by file path, size and modification time. */
    private final Map<String, MediaItem> probed = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        PhotosLibrary library = start(args.length > 0 ? Integer.parseInt(args[0]) : 50051,
                new File(args.length > 1 ? args[1] : "photos"));
        System.out.println("[photos] Serving " + library.getEndpoint() + " over " + library.folder.getAbsolutePath());
    }

    /** Starts the gRPC service on this machine's loopback address (port 0 takes a free port) and its media. */
    public static PhotosLibrary start(int port, File folder) throws IOException {
        return new PhotosLibrary(port, folder);
    }

    private PhotosLibrary(int port, File folder) throws IOException {
        this.folder = folder;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext(MEDIA, new Http.Router().on("GET", "(\\w+)=?(.*)", this::media));
        http.start();
        grpc = NettyServerBuilder.forAddress(new InetSocketAddress(InetAddress.getLoopbackAddress(), port))
                .addService(this).build().start();
    }

    /** host:port, as the app's setting takes it. */
    public String getEndpoint() {
        return "127.0.0.1:" + grpc.getPort();
    }

    public void stop() {
        grpc.shutdownNow();
        http.stop(0);
    }

    @Override
    public void searchMediaItems(SearchMediaItemsRequest request, StreamObserver<SearchMediaItemsResponse> response) {
        List<MediaItem> items = new ArrayList<>();
        for (File file : files()) {
            MediaItem item = item(file);
            if (matches(request.getFilters().getDateFilter(), day(item))) {
                items.add(item);
            }
        }
        items.sort(Comparator.comparing((MediaItem item) -> item.getMediaMetadata().getCreationTime().getSeconds())
                .reversed());
        int from = request.getPageToken().isEmpty() ? 0 : Integer.parseInt(request.getPageToken());
        int to = Math.min(items.size(), from + (request.getPageSize() > 0 ? Math.min(request.getPageSize(), 100) : 25));
        SearchMediaItemsResponse.Builder page = SearchMediaItemsResponse.newBuilder()
                .addAllMediaItems(items.subList(Math.min(from, to), to));
        if (to < items.size()) {
            page.setNextPageToken(String.valueOf(to));
        }
        response.onNext(page.build());
        response.onCompleted();
    }

    /** No date filter matches every day; else any of its dates or ranges. */
    private static boolean matches(DateFilter filter, LocalDate day) {
        boolean matched = filter.getDatesCount() == 0 && filter.getRangesCount() == 0;
        for (Date date : filter.getDatesList()) {
            matched |= (date.getYear() == 0 || date.getYear() == day.getYear())
                    && (date.getMonth() == 0 || date.getMonth() == day.getMonthValue())
                    && (date.getDay() == 0 || date.getDay() == day.getDayOfMonth());
        }
        for (DateRange range : filter.getRangesList()) {
            matched |= !day.isBefore(localDate(range.getStartDate())) && !day.isAfter(localDate(range.getEndDate()));
        }
        return matched;
    }

    private static LocalDate localDate(Date date) {
        return LocalDate.of(date.getYear(), date.getMonth(), date.getDay());
    }

    private static LocalDate day(MediaItem item) {
        return Instant.ofEpochSecond(item.getMediaMetadata().getCreationTime().getSeconds())
                .atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** The folder's photos and videos. */
    private List<File> files() {
        List<File> files = new ArrayList<>();
        File[] all = folder.listFiles();
        for (File file : all != null ? all : new File[0]) {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            if (file.isFile() && type != null && (type.startsWith("image/") || type.startsWith("video/"))) {
                files.add(file);
            }
        }
        return files;
    }

    private MediaItem item(File file) {
        return probed.computeIfAbsent(file.getPath() + ":" + file.length() + ":" + file.lastModified(), key -> {
            Map<String, String> info = probe(file);
            String type = URLConnection.guessContentTypeFromName(file.getName());
            String created = info.get("TAG:creation_time");
            MediaMetadata.Builder metadata = MediaMetadata.newBuilder()
                    .setCreationTime(Timestamp.newBuilder().setSeconds(created != null
                            ? Instant.parse(created).getEpochSecond() : file.lastModified() / 1000))
                    .setWidth(Long.parseLong(info.getOrDefault("width", "0")))
                    .setHeight(Long.parseLong(info.getOrDefault("height", "0")));
            if (type.startsWith("video/")) {
                String[] rate = info.getOrDefault("r_frame_rate", "0/1").split("/");
                metadata.setVideo(Video.newBuilder().setStatus(VideoProcessingStatus.READY)
                        .setFps(Double.parseDouble(rate[0]) / Math.max(1, Double.parseDouble(rate[1]))));
            } else {
                metadata.setPhoto(Photo.getDefaultInstance());
            }
            String id = id(file);
            return MediaItem.newBuilder().setId(id).setFilename(file.getName()).setMimeType(type)
                    .setBaseUrl("http://127.0.0.1:" + http.getAddress().getPort() + MEDIA + id)
                    .setMediaMetadata(metadata).build();
        });
    }

    /** The first video stream's size and frame rate and the creation_time tag, as ffprobe gives them. */
    private static Map<String, String> probe(File file) {
        Map<String, String> info = new HashMap<>();
        try {
            Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                    "stream=width,height,r_frame_rate:format_tags=creation_time", "-of", "default=noprint_wrappers=1",
                    file.getPath()).redirectErrorStream(true).start();
            for (String line : new String(ffprobe.getInputStream().readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    info.put(line.substring(0, eq), line.substring(eq + 1).trim());
                }
            }
        } catch (IOException e) {
            System.out.println("[photos] can't probe " + file + ": " + e);
        }
        return info;
    }

    private static String id(File file) {
        StringBuilder id = new StringBuilder();
        for (byte b : file.getName().getBytes(StandardCharsets.UTF_8)) {
            id.append(String.format("%02x", b));
        }
        return id.toString();
    }

    /** An item's bytes: the file itself, or a still of it that fits the size asked for. */
    private void media(Http.Call call) throws IOException {
        File file = null;
        for (File candidate : files()) {
            file = id(candidate).equals(call.path(1)) ? candidate : file;
        }
        if (file == null) {
            throw new Http.Failure(404, "No such media item.");
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        Matcher size = Pattern.compile("w(\\d+)-h(\\d+)").matcher(call.path(2));
        boolean sized = size.find();
        if (type.startsWith("video/") ? call.path(2).equals("dv") : !sized) {
            call.replyFile(file, type);
            return;
        }
        File still = File.createTempFile("still", ".jpg");
        try {
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-i", file.getPath(), "-frames:v", "1",
                    "-vf", sized ? "scale='min(iw," + size.group(1) + ")':'min(ih," + size.group(2)
                            + ")':force_original_aspect_ratio=decrease" : "null",
                    still.getPath()).redirectErrorStream(true).start();
            ffmpeg.getInputStream().readAllBytes();
            ffmpeg.waitFor();
            call.replyFile(still, "image/jpeg");
        } catch (InterruptedException e) {
            throw new IOException(e);
        } finally {
            still.delete();
        }
    }
}
