package unnamed;

import android.util.LruCache;

/**
 * In-memory cache of decoded images by URL or file path, sized to an eighth of the heap.
 */
public class MemoryCache {

    private static final LruCache<String, RecyclingBitmapDrawable> CACHE =
            new LruCache<String, RecyclingBitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, RecyclingBitmapDrawable value) {
                    return value.getBitmap().getByteCount();
                }

                @Override
                protected void entryRemoved(boolean evicted, String key, RecyclingBitmapDrawable oldValue, RecyclingBitmapDrawable newValue) {
                    oldValue.setCached(false);
                }
            };

    public static void put(String url, RecyclingBitmapDrawable drawable) {
        if (url != null && CACHE.get(url) != drawable) {
            drawable.setCached(true);
            CACHE.put(url, drawable);
        }
    }

    /** The cached drawable, or null when missing or already recycled. */
    public static RecyclingBitmapDrawable get(String url) {
        RecyclingBitmapDrawable drawable = url == null ? null : CACHE.get(url);
        return drawable == null || drawable.getBitmap().isRecycled() ? null : drawable;
    }
}
