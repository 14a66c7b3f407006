/*
 * Fetches a batch of photos into one directory on a single background thread, one at a time in
 * list order, and skips any whose file already exists. Each task opens the photo through the
 * configured source with a matching service id when there is one, otherwise through
 * ImageLoader.open. It writes through ImageLoader.save, so an interrupted download never holds the
 * final file name. Progress reports pass a pause gate, so pause() stalls the running download
 * between chunks until resume() or release().
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import print.io.PIO;
import print.io.beans.GenericPhoto;
import print.io.photosource.PhotoSource;

/**
 * Downloads photos one after another into dir as &lt;photo id&gt;.jpg. A photo whose file is already
 * there is not fetched again. Listeners are called on the download thread, onFinished exactly once
 * per started photo.
 */
public class PhotoDownloader {

    public interface Listener {
        void onStart();

        void onProgress(GenericPhoto photo, int percent);

        void onFinished(GenericPhoto photo, boolean success);
    }

    private final Context context;
    private final File dir;
    /**
     * Copy-on-write lets listeners be added from any thread while the download thread iterates
     * over them.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    /**
     * A single thread keeps downloads sequential and in the order that start queued them.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Guarded by this object's monitor: written by pause and resume, read in waitWhilePaused.
     */
    private boolean paused;

    public PhotoDownloader(Context context, File dir) {
        this.context = context.getApplicationContext();
        this.dir = dir;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void start(List<GenericPhoto> photos) {
        for (Listener listener : listeners) {
            listener.onStart();
        }
        // onStart fires once per call, even for an empty list; the copy fixes which photos are
        // queued.
        for (final GenericPhoto photo : new ArrayList<GenericPhoto>(photos)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // download returns false instead of throwing, so each task that runs always
                    // reaches onFinished.
                    boolean success = download(photo);
                    for (Listener listener : listeners) {
                        listener.onFinished(photo, success);
                    }
                }
            });
        }
    }

    private boolean download(final GenericPhoto photo) {
        // The name depends only on the id, so a second photo with the same id counts as already
        // downloaded.
        File file = new File(dir, photo.getId() + ".jpg");
        try {
            if (!file.exists()) {
                long[] length = new long[1];
                InputStream in = open(photo, length);
                boolean saved = ImageLoader.save(in, length[0], file, new ImageLoader.Progress() {
                    @Override
                    public void onProgress(int percent) {
                        // copy reports progress only when the length is known, so a download of
                        // unknown size (length -1) never stops here.
                        waitWhilePaused();
                        for (Listener listener : listeners) {
                            listener.onProgress(photo, percent);
                        }
                    }
                });
                if (!saved) {
                    throw new IOException("Cannot write " + file);
                }
            }
            // Sent for an existing file as well, so listeners see 100 percent before every
            // successful onFinished.
            for (Listener listener : listeners) {
                listener.onProgress(photo, 100);
            }
            return true;
        } catch (Exception e) {
            Logger.logError("Photo download failed: " + photo.getImageUrl() + ": " + e);
            return false;
        }
    }

    /** A photo of a host's photo source is fetched through that source, which may add its headers. */
    private InputStream open(GenericPhoto photo, long[] length) throws IOException {
        // The first source whose service id matches opens the connection, and its content length
        // (-1 when unknown) goes into length[0].
        if (PIO.getConfig().getPhotoSources() != null) {
            for (PhotoSource source : PIO.getConfig().getPhotoSources()) {
                if (source.getServiceId() == photo.getServiceId()) {
                    HttpURLConnection connection = source.openConnectionForImageDownload(context, photo.getImageUrl());
                    length[0] = connection.getContentLength();
                    return connection.getInputStream();
                }
            }
        }
        return ImageLoader.open(context, photo.getImageUrl(), length);
    }

    private synchronized void waitWhilePaused() {
        while (paused) {
            try {
                wait();
            } catch (InterruptedException e) {
                // An interrupt ends the wait even while still paused, and the current download
                // goes on.
                return;
            }
        }
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
        // Wakes every thread blocked in waitWhilePaused.
        notifyAll();
    }

    /** Stops the downloads; photos not yet finished get no callback. */
    public void release() {
        // The pause is cleared first, so a download waiting in waitWhilePaused is let go before
        // the executor interrupts it.
        resume();
        executor.shutdownNow();
    }
}
