/*
 * RecyclerView adapter that shows a strip of video frame thumbnails. The constructor creates a
 * memory-bounded LRU bitmap cache and starts a VideoFrameExtractor. Binding shows a cached bitmap,
 * or shows a placeholder and asks the extractor for the frame. The extractor's listener stores
 * each result in the cache and posts notifyItemChanged, so that row is bound again and now hits
 * the cache. Cache keys include the data source's rotation and brightness, so after either
 * changes, old entries no longer match and frames are extracted again.
 */
package co.torrolia.android.day.cut.video;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.R;
import co.torrolia.android.mediacodec.core.masher.VideoFrameExtractor;

public class ScrubberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private Resources resources;
    private ScrubberDataSource dataSource;
    private Handler handler;

    private VideoFrameExtractor thumbnailLoader;
    private LruCache<String, Bitmap> bitmapCache;

    private VideoFrameExtractor.FrameListener thumbnailListener = new VideoFrameExtractor.FrameListener() {
        @Override
        public void onFrameExtracted(int position, String cacheKey, Bitmap bitmap) {
            bitmapCache.put(cacheKey, bitmap);
            // The notification is posted to a handler on the main looper, so the adapter is
            // notified on the UI thread whichever thread delivers the frame.
            handler.post(() -> ScrubberAdapter.this.notifyItemChanged(position));
        }
    };

    ScrubberAdapter(Context context, String src, ScrubberDataSource dataSource) {
        this.context = context;
        this.resources = context.getResources();
        inflater = LayoutInflater.from(context);
        this.dataSource = dataSource;
        this.handler = new Handler(this.context.getMainLooper());
        // The listener writes into bitmapCache, so the cache is created before the loader starts
        // decoding.
        initCache();
        initLoader(src);
    }

    @NonNull
    private String buildCacheKey(int i) {
        // For position 3, rotation 90 and brightness 50 the key is
        // "position=3;rotation=90;brightness=50".
        return "position=" + i + ";rotation=" + dataSource.getRotation() + ";brightness=" + dataSource.getBrightness();
    }

    private void initLoader(String src) {
        this.thumbnailLoader = new VideoFrameExtractor(src, this.dataSource, thumbnailListener);
        int frameWidth = dataSource.getItemWidth();
        int frameHeight = resources.getDimensionPixelSize(R.dimen.scrubber_item_height);
        // Frames are decoded at the data source's item width and at the pixel height of the
        // scrubber_item_height dimension.
        this.thumbnailLoader.startDecoding(frameWidth, frameHeight);
    }

    private void initCache() {
        final int memsize = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // getMemoryClass is in megabytes, and one eighth of it is converted to bytes: a class of
        // 64 gives 64 * 1024 * 1024 / 8 = 8,388,608 bytes.
        final int cachesize = 1024 * 1024 * memsize / 8;
        bitmapCache = new LruCache<String, Bitmap>(cachesize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Cache size is measured in bytes
                return bitmap.getByteCount();
            }
        };
    }

    @Override
    public int getItemCount() {
        // Ten extra items follow the frames, so 20 frames give 30 items. The extra items get view
        // type 2 and show no image.
        int count = dataSource.getFrameCount() + 5 * 2;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below the frame count are thumbnails (type 1), and every later position is a
        // trailing blank item (type 2).
        if (position < dataSource.getFrameCount()) {
            return 1;
        }
        return 2;
    }

    public void clearCache() {
        // Empties the cache and also releases the extractor.
        bitmapCache.evictAll();
        thumbnailLoader.release();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView mFrameImage = ((ImageViewHolder) holder).mFrameImage;
        // Holders are recycled, so the width is set again on every bind.
        mFrameImage.getLayoutParams().width = dataSource.getItemWidth();
        String cacheKey = buildCacheKey(position);
        if (holder.getItemViewType() == 1) {
            Bitmap bitmap = bitmapCache.get(cacheKey);
            if (bitmap == null) {
                // The hourglass placeholder stays until the listener stores the frame and notifies
                // this position.
                mFrameImage.setImageResource(R.drawable.hourglass);
                // The data source maps the adapter position to the frame time that is passed to
                // the extractor.
                int adjustedPosition = dataSource.getFrameTime(position);
                this.thumbnailLoader.extractFrame(position, cacheKey, adjustedPosition);
            } else {
                mFrameImage.setImageBitmap(bitmap);
            }
        } else {
            // Resource 0 clears the image, so a recycled holder shows no stale thumbnail in a
            // blank item.
            mFrameImage.setImageResource(0);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.thumbnail_scrubber_item, parent, false);
        return new ImageViewHolder(itemView);
    }

    public void refreshFrames() {
        // Pending extractions are cancelled before the render program is rebuilt.
        // notifyDataSetChanged then binds all items again, and any item whose key changed misses
        // the cache and requests a fresh frame.
        this.thumbnailLoader.cancelPending();
        this.thumbnailLoader.rebuildRenderProgram();
        notifyDataSetChanged();
    }

    public void refreshFramesBrightness() {
        this.thumbnailLoader.cancelPending();
        // Follows the same sequence as refreshFrames, but calls updateRotation on the extractor
        // instead of rebuilding the render program.
        this.thumbnailLoader.updateRotation();
        notifyDataSetChanged();
    }

    /**
     * Both view types use this holder and the same layout.
     */
    protected class ImageViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.frame_image)
        ImageView mFrameImage;

        ImageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
