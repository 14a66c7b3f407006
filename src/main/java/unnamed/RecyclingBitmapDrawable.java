package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Counts the views showing it and the caches holding it; the bitmap is recycled once it has been
 * shown and neither holds it any more.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable implements ScalableDrawable {

    private final int scale;
    private int displayCount;
    private int cacheCount;
    private boolean hasBeenDisplayed;

    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap, int scale) {
        super(res, bitmap);
        this.scale = scale;
    }

    public int getScale() {
        return scale;
    }

    public synchronized void setDisplayed(boolean displayed) {
        if (displayed) {
            displayCount++;
            hasBeenDisplayed = true;
        } else {
            displayCount--;
        }
        checkState();
    }

    synchronized void setCached(boolean cached) {
        cacheCount += cached ? 1 : -1;
        checkState();
    }

    private void checkState() {
        if (displayCount <= 0 && cacheCount <= 0 && hasBeenDisplayed && !getBitmap().isRecycled()) {
            getBitmap().recycle();
        }
    }
}
