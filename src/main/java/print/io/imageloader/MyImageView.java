package print.io.imageloader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import unnamed.ImageLoader;
import unnamed.RecyclingBitmapDrawable;
import unnamed.StringUtils;
import unnamed.MemoryCache;

/**
 * ImageView that marks its RecyclingBitmapDrawable as displayed while shown. After a detach, or
 * when the bitmap has been recycled, it reloads the image from cache using url.
 */
public class MyImageView extends ImageView {

    private String url;			// URL/filename of the image this view is meant to show
    private boolean wasDetached;
    private View loadingView;

    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        wasDetached = false;
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wasDetached = false;
    }

    public MyImageView(Context context) {
        super(context);
        wasDetached = false;
    }

    /*
     * Re-loads bitmap from cache.
     */
    private void reloadFromCache() {
        // get bitmap from cache
        RecyclingBitmapDrawable bitmapDrawable = ImageLoader.loadFromCache(this.getContext(), this.url);
        // A cache miss still goes on to setImageDrawable(null), which clears the view. Only a hit
        // goes back into MemoryCache.
        if (bitmapDrawable != null)
            // put it back in the in-memory cache
            MemoryCache.put(url,bitmapDrawable);
        this.setImageDrawable(bitmapDrawable);
        Log.d("MyBitmap", "Bitmap reloaded from cache: " + ((bitmapDrawable != null) ? "successfully" : "unsuccessfully"));
    }

    /**
     * Only RecyclingBitmapDrawable is marked; other drawables and null are ignored.
     */
    private static void enableRecycling(Drawable drawable) {
        if (drawable instanceof RecyclingBitmapDrawable) {
            ((RecyclingBitmapDrawable)drawable).setDisplayed(true);
        }
    }

    private static void disableRecycling(Drawable drawable) {
        if (drawable instanceof RecyclingBitmapDrawable) {
            ((RecyclingBitmapDrawable)drawable).setDisplayed(false);
        }
    }

    public View getLoadingView() {
        return loadingView;
    }

    public String getUrl() { return this.url; }

    /*
     * (non-Javadoc)
     * @see android.view.View#onAttachedToWindow()
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A reload is needed only after an earlier detach, because detaching nulls the drawable.
        // The first attach keeps whatever was set.
        if (wasDetached && StringUtils.isNotBlank(url)) {
            reloadFromCache();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onDetachedFromWindow()
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Null out the drawable to avoid holding references to a bitmap
        // stored in our memory cache.
        this.setImageDrawable(null);

        // Set after clearing the drawable and never reset, so every later attach with a url
        // reloads.
        wasDetached = true;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.ImageView#onDraw(android.graphics.Canvas)
     */
    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = this.getDrawable();
        if (drawable instanceof RecyclingBitmapDrawable) {
            RecyclingBitmapDrawable bitmapDrawable = (RecyclingBitmapDrawable)drawable;
            // A recycled bitmap cannot be drawn, so it is replaced from cache before super.onDraw
            // uses it.
            if (bitmapDrawable.getBitmap().isRecycled() && StringUtils.isNotBlank(url)) {
                reloadFromCache();

            }
        }

        super.onDraw(canvas);
    }

    /// sets a cached bitmap drawable
    public void setImageBitmap(RecyclingBitmapDrawable bitmapDrawable) {
        this.setImageDrawable(bitmapDrawable);

    }

    /**
     * Override ImageView.setImageDrawable to mark the new drawable as displayed and the
     * previous one as no longer displayed.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        Drawable current = getDrawable();
        // The previous drawable must be read before super replaces it.
        super.setImageDrawable(drawable);

        // When the same drawable is set twice, this check stops it from being marked displayed and
        // then at once undisplayed.
        if (drawable != current) {
            enableRecycling(drawable);
            disableRecycling(current);
        }
    }

    /*
     * Marks the previous drawable as no longer displayed.
     * @see android.widget.ImageView#setImageResource(int)
     */
    @Override
    public void setImageResource(int resId) {
        // Only the previous drawable is marked no longer displayed here; nothing is marked
        // displayed.
        Drawable current = getDrawable();
        super.setImageResource(resId);
        disableRecycling(current);
    }

    /*
     * Marks the previous drawable as no longer displayed.
     * @see android.widget.ImageView#setImageURI(android.net.Uri)
     */
    @Override
    public void setImageURI(Uri uri) {
        Drawable current = getDrawable();
        super.setImageURI(uri);
        disableRecycling(current);
    }

    public void setLoadingView(View view) {
        loadingView = view;
    }

    public void setUrl(String url) {
        this.url = url;

    }

}
