package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import print.io.imageloader.MyImageView;

/**
 * Loads images from a URL or a file path into MyImageViews on worker threads. Downloads are kept
 * in the app's cache folder and decoded images in MemoryCache.
 */
public class ImageLoader {

    public interface LoadCallback {
        void onLoaded(boolean success);
    }

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, Integer> SIZES = new HashMap<String, Integer>();

    /**
     * Shows the image of url in target, decoded to about sizePx, with the placeholder (0 for none)
     * until it is ready. The callback (may be null) runs on the main thread.
     */
    public static void loadImage(final Context context, final String url, final MyImageView target, int placeholderRes,
                                 final int sizePx, final LoadCallback callback) {
        target.setTag(url);
        target.setUrl(url);
        synchronized (SIZES) {
            SIZES.put(url, sizePx);
        }
        RecyclingBitmapDrawable cached = MemoryCache.get(url);
        if (cached != null) {
            target.setImageDrawable(cached);
            if (callback != null) {
                callback.onLoaded(true);
            }
            return;
        }
        if (placeholderRes != 0) {
            target.setImageResource(placeholderRes);
        }
        final View loadingView = target.getLoadingView();
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final RecyclingBitmapDrawable drawable = decode(context, url, sizePx, true);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                        if (drawable != null && target.getTag() == url) {
                            target.setImageDrawable(drawable);
                        }
                        if (callback != null) {
                            callback.onLoaded(drawable != null);
                        }
                    }
                });
            }
        });
    }

    /** The image from memory or from the files already on the device; null when neither has it. */
    public static RecyclingBitmapDrawable loadFromCache(Context context, String url) {
        RecyclingBitmapDrawable cached = MemoryCache.get(url);
        if (cached != null || url == null) {
            return cached;
        }
        Integer size;
        synchronized (SIZES) {
            size = SIZES.get(url);
        }
        return decode(context, url, size == null ? 0 : size, false);
    }

    /** Decodes a bitmap no smaller than sizePx on its shorter side (0 for full size); null on failure. */
    public static Bitmap loadBitmap(Context context, String url, int sizePx) {
        RecyclingBitmapDrawable drawable = decode(context, url, sizePx, true);
        return drawable == null ? null : drawable.getBitmap();
    }

    private static RecyclingBitmapDrawable decode(Context context, String url, int sizePx, boolean download) {
        try {
            String path = localPath(context, url, download);
            if (path == null) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = sampleSize(options, sizePx);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return null;
            }
            RecyclingBitmapDrawable drawable = new RecyclingBitmapDrawable(context.getResources(), bitmap, options.inSampleSize);
            MemoryCache.put(url, drawable);
            return drawable;
        } catch (Exception e) {
            Logger.logError("Could not load image " + url + ": " + e);
            return null;
        }
    }

    /** A file path for url: the path itself, or the cached copy of a remote or content image. */
    private static String localPath(Context context, String url, boolean download) throws IOException {
        if (url.startsWith("/")) {
            return url;
        }
        if (url.startsWith("file://")) {
            return Uri.parse(url).getPath();
        }
        File file = new File(context.getCacheDir(), "images/" + Integer.toHexString(url.hashCode()));
        if (!file.exists()) {
            if (!download) {
                return null;
            }
            save(open(context, url, new long[1]), -1, file, null);
        }
        return file.getPath();
    }

    /**
     * The largest power-of-two reduction of an image of these bounds whose shorter side stays at
     * least sizePx (0 for full size).
     */
    public static int sampleSize(BitmapFactory.Options bounds, int sizePx) {
        int sampleSize = 1;
        while (sizePx > 0 && Math.min(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= sizePx) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * Writes in, of length bytes (-1 when unknown), to file through a temporary file beside it,
     * and closes in; false when the finished file could not be put in place.
     */
    static boolean save(InputStream in, long length, File file, Progress progress) throws IOException {
        file.getParentFile().mkdirs();
        File tmp = new File(file.getPath() + ".tmp");
        OutputStream out = new FileOutputStream(tmp);
        try {
            copy(in, out, length, progress);
        } finally {
            in.close();
            out.close();
        }
        return tmp.renameTo(file);
    }

    /** Opens an http(s), file or content URL; length[0] gets the size when the server tells it, else -1. */
    static InputStream open(Context context, String url, long[] length) throws IOException {
        length[0] = -1;
        if (url.startsWith("http")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            length[0] = connection.getContentLength();
            return connection.getInputStream();
        }
        InputStream in = context.getContentResolver().openInputStream(Uri.parse(url));
        if (in == null) {
            throw new IOException("Cannot open " + url);
        }
        return in;
    }

    public interface Progress {
        void onProgress(int percent);
    }

    /** Copies in to out, reporting the percentage of total (when known) after each chunk. */
    public static void copy(InputStream in, OutputStream out, long total, Progress progress) throws IOException {
        byte[] buffer = new byte[16384];
        long done = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            done += n;
            if (progress != null && total > 0) {
                progress.onProgress((int) (100 * done / total));
            }
        }
    }
}
