/*
 * Renders a Space on a canvas and lets a host activity put photos into its image layers.
 * initialize keeps the space, sorts a copy of its layers by z index and measures the template
 * size. ratio then scales template units to view pixels for both drawing and hit testing.
 * populateAllSubimages and populateSubimage fill slots from cached picture files, and design art
 * is loaded on a background thread into a concurrent map that onDraw reads. Drag handling calls
 * findSubimageAt to pick and highlight a slot, then saveImage to put the photo in it. attach and
 * the listener must be set before these run.
 */
package print.io.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import print.io.R;
import print.io.beans.Color;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.LayerImageContainer;
import print.io.beans.producttemplate.Space;
import print.io.imageloader.MyImageView;
import print.io.superactivities.SuperActivityCustomizeProduct;

import unnamed.DisplayUtils;
import unnamed.ImageLoader;
import unnamed.RecyclingBitmapDrawable;
import unnamed.StringUtils;

/**
 * Draws one space of a product: its layers in z order, scaled from template units to the view,
 * with the design art under (background) and over (overlay) the photo slots. Photos are put into
 * slots by drag and drop or by the screen; the space given to initialize is edited in place.
 */
public class CustomizeProductView extends FrameLayout {

    /**
     * onImageDownloadFailed is called on the background loading thread, once for each art image
     * that fails. onLoadComplete is posted to the UI thread after all art has been tried.
     */
    public interface Listener {
        void onAddImageClicked();

        void onLayersChanged();

        void onLoadComplete();

        void onImageDownloadFailed();
    }

    /**
     * ARGB colour painted in an image slot that has no usable bitmap.
     */
    private static final int EMPTY_SLOT = 0xFFE0E0E0;
    /**
     * ARGB colour laid over every image slot while hints are on, drawn after the slot's content.
     */
    private static final int HINT = 0x4022A0DD;

    /**
     * Design art bitmaps keyed by URL. The loading thread writes them and onDraw on the UI thread
     * reads them, hence a concurrent map. Entries outlive initialize, so art for the same URL is
     * loaded only once.
     */
    private final Map<String, Bitmap> art = new ConcurrentHashMap<String, Bitmap>();
    /**
     * Bitmap filtering smooths images that are scaled into layer rectangles.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint fill = new Paint();
    private final Paint outline = new Paint();
    private final TextView addButton;
    private SuperActivityCustomizeProduct host;
    private Listener listener;
    private Space space;
    /** The space's layers in z order. */
    private List<Layer> layers;
    /**
     * onDraw compares this with -2 before painting the background rectangle.
     */
    private int color = -2;
    /**
     * The slot found by the last findSubimageAt, outlined in onDraw. initialize clears it, and
     * saveImage without a layer uses it up.
     */
    private Layer target;
    private boolean hints;
    private String previewUrl;
    /** The space's size in template units: the right and bottom edges of its layers. */
    private float spaceWidth;
    private float spaceHeight;

    public CustomizeProductView(Context context) {
        this(context, null);
    }

    public CustomizeProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default. Without this the layers would never be painted.
        setWillNotDraw(false);
        outline.setStyle(Paint.Style.STROKE);
        // Three density-independent pixels, converted to screen pixels for the stroke.
        outline.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        outline.setColor(Color.BLUE_LIGHT);
        addButton = new TextView(context);
        addButton.setText(R.string.add_photos);
        addButton.setBackgroundResource(R.drawable.bg_button_customize);
        addButton.setVisibility(GONE);
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must already be set with setCustomizeProductViewListener before the
                // button is shown and tapped.
                listener.onAddImageClicked();
            }
        });
        // Pinned to the bottom right corner, on top of the drawn space.
        addView(addButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
    }

    public void setShowAddButton(boolean show) {
        addButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void attach(SuperActivityCustomizeProduct host, RelativeLayout dragLayer) {
        // The host is needed later by fill, to create PhotoItem objects, and by
        // populateAllSubimages, to return to the UI thread.
        this.host = host;
    }

    public void setCustomizeProductViewListener(Listener listener) {
        this.listener = listener;
    }

    /** Shows this space (kept, not copied) on the background colour, -2 for none. */
    public void initialize(Space space, int selectedColor) {
        this.space = space;
        this.color = selectedColor;
        // Only the copy is sorted, so the drawing order changes without reordering the space's own
        // list.
        layers = new ArrayList<Layer>(space.getLayers());
        Layer.sortByZIndex(layers);
        // Starting at 1 keeps ratio from dividing by zero when a space has no layers. For example,
        // layers ending at x 1200 and 1800 give spaceWidth 1800.
        spaceWidth = 1;
        spaceHeight = 1;
        for (Layer layer : layers) {
            spaceWidth = Math.max(spaceWidth, layer.getX2());
            spaceHeight = Math.max(spaceHeight, layer.getY2());
        }
        // Drops a slot that belongs to the previous space.
        target = null;
        invalidate();
    }

    public Space getSpace() {
        return space;
    }

    /** Fills the slots from the downloaded photos and loads the design art, then reports onLoadComplete. */
    public void populateAllSubimages() {
        fill(null);
        // The URLs are collected before the background task starts, so the task reads only this
        // list and never the layers.
        final List<String> urls = new ArrayList<String>();
        for (Layer layer : space.getLayers()) {
            if (layer.getType() == Layer.LayerType.DESIGN) {
                urls.add(layer.getBackgroundImageUrl());
                urls.add(layer.getOverlayImageUrl());
            }
        }
        DisplayUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    // Empty URLs and art that is already loaded are skipped.
                    if (StringUtils.isNotEmpty(url) && !art.containsKey(url)) {
                        // Loaded on the background thread, with the screen width as the size hint.
                        Bitmap bitmap = ImageLoader.loadBitmap(getContext(), url, DisplayUtils.getScreenWidth(getContext()));
                        if (bitmap != null) {
                            art.put(url, bitmap);
                        } else {
                            // Failed images are not stored, so a later call tries them again.
                            listener.onImageDownloadFailed();
                        }
                    }
                }
                // Returns to the UI thread so the view can be invalidated and the listener told
                // once every URL has been tried.
                host.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                        listener.onLoadComplete();
                    }
                });
            }
        });
    }

    /** Fills the slots that hold this photo but no picture yet, once its file is downloaded. */
    public void populateSubimage(int photoId) {
        fill(photoId);
    }

    private void fill(Integer photoId) {
        // Photos are read from <id>.jpg in the app's external pictures directory. If loadFromCache
        // returns null, the slot stays as it was.
        File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        for (Layer layer : space.getLayers()) {
            LayerImageContainer container = layer.getContainer();
            // A slot is filled only if it is an image layer with photo data and no bitmap yet. A
            // null photoId fills every such slot; otherwise the photo ids must match.
            if (layer.getType() == Layer.LayerType.IMAGE && container != null && container.photoData != null
                    && container.bitmap == null && (photoId == null || photoId == container.photoData.getId())) {
                RecyclingBitmapDrawable drawable = ImageLoader.loadFromCache(getContext(),
                        new File(dir, container.photoData.getId() + ".jpg").getPath());
                if (drawable != null) {
                    MyImageView source = new MyImageView(getContext());
                    source.setImageDrawable(drawable);
                    // PhotoItem is an inner class of the host activity, so creating one needs the
                    // instance given to attach.
                    SuperActivityCustomizeProduct.PhotoItem item = host.new PhotoItem();
                    item.photo = container.photoData;
                    // Calls the layer directly, unlike the public saveImage, so filling from the
                    // cache does not trigger onLayersChanged.
                    layer.saveImage(source, item, ratio());
                }
            }
        }
        // One redraw after the whole loop, even when nothing changed.
        invalidate();
    }

    /** Puts the photo of source into the layer. */
    public void saveImage(MyImageView source, SuperActivityCustomizeProduct.PhotoItem item, Layer layer) {
        layer.saveImage(source, item, ratio());
        invalidate();
        // The listener must be set. It is told after the redraw has been scheduled.
        listener.onLayersChanged();
    }

    /** Puts the photo into the slot found by the last successful findSubimageAt. */
    public void saveImage(MyImageView source, SuperActivityCustomizeProduct.PhotoItem item) {
        Layer layer = target;
        // Cleared before saving, so a second call without a new findSubimageAt does nothing.
        target = null;
        if (layer != null) {
            saveImage(source, item, layer);
        }
    }

    /** Highlights and remembers the topmost photo slot under a screen point; false when there is none. */
    public boolean findSubimageAt(PointF rawPoint) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        float ratio = ratio();
        // Converts the screen point to template units. For example, with the view at screen x 100
        // and ratio 0.5, a touch at x 300 gives x 400.
        float x = (rawPoint.x - location[0]) / ratio;
        float y = (rawPoint.y - location[1]) / ratio;
        Layer hit = null;
        // Every layer is tested in z order and the last hit is kept, so overlapping slots resolve
        // to the topmost one. Right and bottom edges count as outside.
        for (Layer layer : layers) {
            if (layer.getType() == Layer.LayerType.IMAGE && x >= layer.getX1() && x < layer.getX2()
                    && y >= layer.getY1() && y < layer.getY2()) {
                hit = layer;
            }
        }
        // Redraws only when the highlighted slot changes, so repeated drag moves over the same
        // slot do no extra drawing.
        if (hit != target) {
            target = hit;
            invalidate();
        }
        return hit != null;
    }

    /** Shows where photos can be dropped. */
    public void fadeIn() {
        // Only sets the flag. onDraw paints the hint colour over each image slot while it is on.
        hints = true;
        invalidate();
    }

    public void fadeOut() {
        hints = false;
        invalidate();
    }

    /** Recycles the slot previews made for this space; the source photos are left alone. */
    public void recycleBitmaps() {
        for (Layer layer : space.getLayers()) {
            LayerImageContainer container = layer.getContainer();
            // Skipped when bitmap and fullBitmap are the same object. Because onDraw checks
            // isRecycled, recycled previews afterwards draw as empty slots.
            if (container != null && container.bitmap != null && container.bitmap != container.fullBitmap) {
                container.bitmap.recycle();
            }
        }
    }

    public void setProductPreviewBitmapUrl(String url) {
        previewUrl = url;
    }

    public String getProductPreviewBitmapUrl() {
        return previewUrl;
    }

    /** View pixels per template unit: the space fits the view. */
    private float ratio() {
        // Before layout the width is 0, so the screen width is used and the height is not
        // considered.
        int width = getWidth() > 0 ? getWidth() : DisplayUtils.getScreenWidth(getContext());
        float ratio = width / spaceWidth;
        // The smaller scale makes the whole space fit. For a 1080x800 view and a 2000x1000 space,
        // the width gives 0.54 and the height gives 0.8, so the result is 0.54.
        return getHeight() > 0 ? Math.min(ratio, getHeight() / spaceHeight) : ratio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before initialize has supplied a space.
        if (space == null) {
            return;
        }
        float ratio = ratio();
        // The background covers the scaled space, not the whole view.
        if (color != -2) {
            fill.setColor(color);
            canvas.drawRect(0, 0, spaceWidth * ratio, spaceHeight * ratio, fill);
        }
        // First pass, in z order: design backgrounds and image slots. Each slot is drawn with its
        // photo or the empty colour, then the hints and the target outline.
        for (Layer layer : layers) {
            RectF rect = new RectF(layer.getX1() * ratio, layer.getY1() * ratio, layer.getX2() * ratio, layer.getY2() * ratio);
            if (layer.getType() == Layer.LayerType.DESIGN) {
                drawArt(canvas, layer.getBackgroundImageUrl(), rect);
            } else if (layer.getType() == Layer.LayerType.IMAGE) {
                LayerImageContainer container = layer.getContainer();
                // A recycled bitmap must not be drawn, so the slot is treated as empty.
                if (container != null && container.bitmap != null && !container.bitmap.isRecycled()) {
                    canvas.drawBitmap(container.bitmap, null, rect, paint);
                } else {
                    fill.setColor(EMPTY_SLOT);
                    canvas.drawRect(rect, fill);
                }
                if (hints) {
                    fill.setColor(HINT);
                    canvas.drawRect(rect, fill);
                }
                if (layer == target) {
                    canvas.drawRect(rect, outline);
                }
            }
        }
        // Second pass: overlays come after every slot, so design art lies over the photos whatever
        // their z order.
        for (Layer layer : layers) {
            if (layer.getType() == Layer.LayerType.DESIGN) {
                drawArt(canvas, layer.getOverlayImageUrl(), new RectF(layer.getX1() * ratio, layer.getY1() * ratio,
                        layer.getX2() * ratio, layer.getY2() * ratio));
            }
        }
    }

    private void drawArt(Canvas canvas, String url, RectF rect) {
        // A null URL or art that is not loaded yet draws nothing. The invalidate after loading
        // repaints it.
        Bitmap bitmap = url == null ? null : art.get(url);
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, rect, paint);
        }
    }
}
