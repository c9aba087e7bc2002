package co.torrolia.android.mediacodec.core.masher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.HandlerThread;

import co.torrolia.android.day.cut.video.ScrubberDataSource;

/**
 * Decodes the scrubber's frames from a video on a background thread, one request at a time. Each
 * frame is scaled to the item size and drawn with the data source's current rotation and
 * brightness, so the strip matches the preview.
 */
public class VideoFrameExtractor {

    public interface FrameListener {
        void onFrameExtracted(int position, String cacheKey, Bitmap bitmap);
    }

    private final String src;
    private final ScrubberDataSource dataSource;
    private final FrameListener listener;
    private final HandlerThread thread = new HandlerThread("VideoFrameExtractor");
    private final Handler worker;
    private MediaMetadataRetriever retriever;
    private int frameWidth;
    private int frameHeight;
    /**
     * Bumped whenever pending work becomes stale; a request started under an older value is
     * dropped instead of delivered.
     */
    private volatile int generation;

    public VideoFrameExtractor(String src, ScrubberDataSource dataSource, FrameListener listener) {
        this.src = src;
        this.dataSource = dataSource;
        this.listener = listener;
        thread.start();
        worker = new Handler(thread.getLooper());
    }

    public void startDecoding(int width, int height) {
        frameWidth = width;
        frameHeight = height;
        worker.post(() -> {
            MediaMetadataRetriever opened = new MediaMetadataRetriever();
            try {
                opened.setDataSource(src);
                retriever = opened;
            } catch (RuntimeException e) {
                // Source cannot be opened; items keep their placeholders.
                try {
                    opened.release();
                } catch (Exception ignored) {
                    // Never opened.
                }
            }
        });
    }

    /**
     * Delivers nothing when the frame cannot be read, so the item keeps its placeholder.
     */
    public void extractFrame(int position, String cacheKey, int timeMillis) {
        final int requestGeneration = generation;
        worker.post(() -> {
            if (retriever == null || requestGeneration != generation) return;
            Bitmap frame = retriever.getFrameAtTime(timeMillis * 1000L,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) return;
            Bitmap result = render(frame);
            frame.recycle();
            if (requestGeneration == generation) listener.onFrameExtracted(position, cacheKey, result);
        });
    }

    /**
     * Requests already queued return at once instead of decoding.
     */
    public void cancelPending() {
        generation++;
    }

    /**
     * Brightness is read from the data source for every frame; frames already on the way were
     * drawn with the old level, so they are dropped.
     */
    public void rebuildRenderProgram() {
        generation++;
    }

    /**
     * Rotation is read from the data source for every frame; frames already on the way were drawn
     * with the old rotation, so they are dropped.
     */
    public void updateRotation() {
        generation++;
    }

    public void release() {
        generation++;
        worker.post(() -> {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                    // Already released or never opened.
                }
                retriever = null;
            }
        });
        thread.quitSafely();
    }

    private Bitmap render(Bitmap frame) {
        int width = Math.max(1, frameWidth);
        int height = Math.max(1, frameHeight);
        int rotation = dataSource.getRotation();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Center-crop the (rotated) frame into the item.
        boolean sideways = rotation % 180 != 0;
        float srcWidth = sideways ? frame.getHeight() : frame.getWidth();
        float srcHeight = sideways ? frame.getWidth() : frame.getHeight();
        float scale = Math.max(width / srcWidth, height / srcHeight);
        Matrix matrix = new Matrix();
        matrix.postTranslate(-frame.getWidth() / 2f, -frame.getHeight() / 2f);
        matrix.postRotate(rotation);
        matrix.postScale(scale, scale);
        matrix.postTranslate(width / 2f, height / 2f);
        float brightness = (float) dataSource.getBrightness();
        ColorMatrix colors = new ColorMatrix();
        colors.setScale(brightness, brightness, brightness, 1f);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(colors));
        canvas.drawBitmap(frame, matrix, paint);
        return result;
    }
}
