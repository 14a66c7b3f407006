/*
 * A lazily created, process-wide singleton that writes screen and event names to its logger.
 * getInstance accepts a Context but builds the tracker without it.
 */
package unnamed;

import android.content.Context;

/**
 * There is no analytics service: screens and events are only logged.
 */
public class AnalyticsTracker {

    private static final Logger logger = new Logger(AnalyticsTracker.class);
    /**
     * Set on the first getInstance call. The synchronized getter keeps concurrent first calls from
     * creating two trackers.
     */
    private static AnalyticsTracker instance;

    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void trackScreen(String screen) {
        logger.info("Screen: " + screen);
    }

    public void track(String event) {
        logger.info("Event: " + event);
    }
}
