package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import print.io.ActivitySideMenu;

/**
 * A batch of API requests tied to a screen. Each request runs on its own worker thread; its callback
 * runs on the main thread. A request added from a callback of the same batch joins it. When no request
 * is pending, onFinished runs once on the main thread, also when some requests failed. cancel() while
 * running stops further callbacks and calls onCancelled; on a finished batch it does nothing.
 */
public class BatchRequest {

    private static final Logger logger = new Logger(BatchRequest.class);

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Callable<Runnable>> queued = new ArrayList<Callable<Runnable>>();
    private int pending;
    private boolean running;
    private boolean done;

    public BatchRequest(Activity activity) {
        this.activity = activity;
    }

    /** Every request is done, successful or not. Main thread, once. */
    public void onFinished() {
    }

    /** cancel() was called while the batch was running. Main thread. */
    public void onCancelled() {
    }

    /**
     * Adds a request: work runs on a worker thread and returns what to run on the main thread, or
     * throws when the request failed.
     */
    synchronized void add(Callable<Runnable> work) {
        if (done) {
            return;
        }
        pending++;
        if (running) {
            start(work);
        } else {
            queued.add(work);
        }
    }

    public synchronized void execute() {
        if (running || done) {
            return;
        }
        running = true;
        for (Callable<Runnable> work : queued) {
            start(work);
        }
        queued.clear();
        if (pending == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    complete();
                }
            });
        }
    }

    public void cancel() {
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            if (!running) {
                return;
            }
        }
        Runnable cancelled = new Runnable() {
            @Override
            public void run() {
                hideLoading();
                onCancelled();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            cancelled.run();
        } else {
            handler.post(cancelled);
        }
    }

    private synchronized boolean isDone() {
        return done;
    }

    private void start(final Callable<Runnable> work) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Runnable result = null;
                try {
                    result = work.call();
                } catch (Exception e) {
                    logger.error("Request failed: " + e);
                }
                final Runnable deliver = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isDone()) {
                            return;
                        }
                        try {
                            if (deliver != null) {
                                deliver.run();
                            }
                        } finally {
                            synchronized (BatchRequest.this) {
                                pending--;
                            }
                            complete();
                        }
                    }
                });
            }
        }).start();
    }

    private void complete() {
        synchronized (this) {
            if (done || pending > 0) {
                return;
            }
            done = true;
        }
        hideLoading();
        onFinished();
    }

    private void hideLoading() {
        if (activity instanceof ActivitySideMenu) {
            ((ActivitySideMenu) activity).setLoadingVisible(false);
        }
    }
}
