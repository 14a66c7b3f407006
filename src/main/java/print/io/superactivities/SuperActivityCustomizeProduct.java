/*
 * Base screen for designing a product from a set of photos. onResume rebuilds the photo list from
 * the PHOTOS intent extra, or from the cart item when that extra is absent, and sorts it by photo
 * index. loadPhotos then inflates a grid cell per photo and starts a background downloader.
 * Download results return on the UI thread, thumbnails are read from the cache directory, and each
 * finished photo counts down a latch whose zero calls the subclass's onAllPhotosLoaded. Loaded
 * thumbnails can be dragged onto the design view, and a static DesignState holds the design shared
 * between instances until the user leaves.
 */
package print.io.superactivities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

import print.io.ActivityImageUpload;
import print.io.ActivitySideMenu;
import print.io.PIO;
import print.io.R;
import print.io.beans.CaseStyle;
import print.io.beans.CustomizeProduct;
import print.io.beans.GenericPhoto;
import print.io.beans.Product;
import print.io.beans.cart.CartItem;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.producttemplate.Space;
import print.io.beans.productvariants.ProductVariant;
import print.io.imageloader.MyImageView;
import print.io.view.CustomizeProductView;

import unnamed.ConfirmDialogs;
import unnamed.DisplayUtils;
import unnamed.ImageLoader;
import unnamed.CartSession;
import unnamed.PhotoDownloader;

@SuppressLint("ClickableViewAccessibility")
public abstract class SuperActivityCustomizeProduct extends ActivitySideMenu {
    /**
     * Static and replaced by every onCreate. It carries grid cells as messages so that they are
     * added to photoGrid on the thread that created it.
     */
    private static Handler addViewHandler;
    protected CustomizeProductView customizeProductView;
    protected boolean designLoaded;
    protected RelativeLayout dragLayer;
    protected boolean finishedLoading;
    protected boolean hasFailedPhotos;
    protected boolean hasPendingChanges;
    protected LinearLayout headerLayout;
    /**
     * Holds only the photos whose thumbnail loaded. Only these receive the drag listener, and only
     * these are checked by updateSelectionMarks.
     */
    protected List<PhotoItem> loadedItems;
    /**
     * Sized to the photo count in loadPhotos and counted down once per photo by onPhotoFinished.
     */
    private CountDownLatch loadLatch;
    private Handler mainHandler;
    /**
     * Scales the size of the floating drag copy; set in onCreate from the display metrics.
     */
    private float density;
    /**
     * Subtracted from the drag copy's top margin; both offsets come from DisplayUtils in onCreate.
     */
    private int topOffset;
    private int bottomOffset;
    private int thumbnailSize;
    private PhotoDownloader photoLoader;
    private List<GenericPhoto> photos;
    private boolean selectionMode;
    protected LinearLayout photoGrid;
    private View.OnTouchListener notReadyTouchListener;
    protected boolean savedStateCleared;
    /**
     * Static like addViewHandler; it applies download progress values to progress bars on its own
     * thread.
     */
    private static Handler progressHandler;
    /**
     * Keyed by photo id. loadPhotos fills it, and the downloader callbacks read it to find a
     * photo's cell.
     */
    private HashMap<Integer, PhotoItem> photoItems;
    /**
     * Shared across instances. cleared is a one-shot flag: back-confirm and onNavigateAway set it,
     * and the next onResume outside selection mode copies it into savedStateCleared and resets it.
     */
    public static class DesignState {
        public int selectedColor;
        public CaseStyle caseStyle;
        public CustomizeProduct customizeProduct;
        public ProductVariant productVariant;
        public boolean cleared;

        /**
         * Starts cleared and flagged, so the first onResume outside selection mode sees cleared as
         * true and resets the state.
         */
        private DesignState() {
            clearAndFlag();
        }

        /**
         * Empties the design and drops the flag; selectedColor goes to -2 rather than 0.
         */
        public void reset() {
            this.selectedColor = -2;
            this.caseStyle = null;
            this.customizeProduct = null;
            this.productVariant = null;
            this.cleared = false;
        }

        public void clearAndFlag() {
            reset();
            this.cleared = true;
        }
    }
    /**
     * Holds the views of one grid cell together with its photo. createPhotoItem fills them from
     * the item_image_loading layout.
     */
    public class PhotoItem {
        public View view;
        public GenericPhoto photo;
        public MyImageView imageView;
        public ProgressBar progressBar;
        public View overlay;
        public ImageView checkMark;
    }
    /**
     * Static, so one design is shared by every instance of every subclass.
     */
    protected static DesignState state = new DesignState();
    private File photoCacheDir;
    public Product product;
    public ProductVariant productVariant;
    public List<ProductBuildOption> productBuildOptions;
    protected CartItem cartItem;
    private Runnable refreshTask;

    /**
     * Inflates a cell without attaching it, then posts it through addViewHandler so that cells are
     * appended to the grid in message order. With no grid, the cell is still returned but is never
     * shown.
     */
    private PhotoItem createPhotoItem(final GenericPhoto photo) {
        PhotoItem item = new PhotoItem();
        item.view = layoutInflater.inflate(R.layout.item_image_loading, photoGrid, false);
        item.photo = photo;
        item.imageView = item.view.findViewById(R.id.image);
        item.progressBar = item.view.findViewById(R.id.progress);
        item.progressBar.setProgress(0);
        item.overlay = item.view.findViewById(R.id.overlay_translucent);
        item.checkMark = item.view.findViewById(R.id.imageview_check);
        if (photoGrid != null) {
            Message msg = new Message();
            msg.obj = item.view;
            addViewHandler.sendMessage(msg);
        }
        return item;
    }

    /**
     * Every path calls onPhotoFinished exactly once for the photo, which the load latch depends on.
     */
    private void onPhotoDownloaded(GenericPhoto photo, final boolean success) {
        final PhotoItem item = this.photoItems.get(photo.getId());
        if (success) {
            // The design's subimage for this photo is filled only once the design is loaded.
            if (this.designLoaded) {
                this.customizeProductView.populateSubimage(photo.getId());
            }
            if (item.photo != null && item.imageView != null) {
                // Reads the cached file named after the photo id (id 7 reads "7.jpg") at
                // thumbnailSize. The callback switches back to the UI thread before it touches the
                // lists and views.
                ImageLoader.loadImage(this, this.photoCacheDir.getAbsolutePath() + File.separatorChar + item.photo.getId() + ".jpg", item.imageView, 0, this.thumbnailSize, new ImageLoader.LoadCallback() {
                    @Override
                    public void onLoaded(final boolean success) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    // Replaces the not-ready listener that loadPhotos set, so the
                                    // cell becomes draggable only now.
                                    SuperActivityCustomizeProduct.this.attachDragListener(item);
                                    SuperActivityCustomizeProduct.this.loadedItems.add(item);
                                    SuperActivityCustomizeProduct.this.updateSelectionMarks();
                                }
                                SuperActivityCustomizeProduct.this.onPhotoFinished(item, success);
                            }
                        });
                    }
                });
                return;
            }
            // A cell with no photo or no image view counts as a failure, so the latch still
            // reaches zero.
            onPhotoFinished(item, false);
            return;
        }
        onPhotoFinished(item, success);
    }

    /**
     * A press fades the design view in. A mostly vertical move starts a drag that floats a
     * translucent copy of the thumbnail over dragLayer and follows the finger. Release drops the
     * copy on the subimage under the finger, if there is one, and fades the view out.
     */
    private void attachDragListener(final PhotoItem item) {
        item.imageView.setOnTouchListener(new View.OnTouchListener() {

            PointF currentPoint;
            boolean dragging = false;
            PointF downPoint;
            RelativeLayout.LayoutParams dragParams;
            MyImageView dragImage = null;
            PointF rawPoint;
            // The copy's layout size is scaled by density: at density 2 it is (int)(50*2*2) = 200
            // px square. Its margins use halfSize without scaling.
            int halfSize = 50;

            {
                dragParams = new RelativeLayout.LayoutParams((int) (halfSize * 2 * density), (int) (halfSize * 2 * density));
                downPoint = new PointF();
                currentPoint = new PointF();
                rawPoint = new PointF();
            }

            @SuppressLint("NewApi")
            public boolean onTouch(View v, MotionEvent event) {
                // Local coordinates decide drag versus scroll; raw screen coordinates place the
                // copy and hit-test the design.
                currentPoint.x = event.getX();
                currentPoint.y = event.getY();
                rawPoint.x = event.getRawX();
                rawPoint.y = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        customizeProductView.fadeIn();
                        downPoint.set(currentPoint);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        customizeProductView.fadeOut();
                        // Saves the image only if findSubimageAt finds a target at the release
                        // point. The copy is removed either way. A release without a drag only
                        // fades the view out.
                        if (dragging) {
                            if (dragImage != null) {
                                if (customizeProductView.findSubimageAt(rawPoint)) {
                                    customizeProductView.saveImage(dragImage, item);
                                }
                                dragLayer.removeView(dragImage);
                                dragImage.setAlpha(1.0f);
                            }
                            dragging = false;
                            break;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!dragging) {
                            // mostly horizontal movement is left to the scrolling parent
                            if (Math.abs(currentPoint.x - downPoint.x) > 2.0f * Math.abs(currentPoint.y - downPoint.y)) {
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                return false;
                            }
                            // Reached when the horizontal movement is at most twice the vertical
                            // one. For example, dx 10 and dy 6 starts a drag, since 10 is not
                            // above 12, while dx 10 and dy 4 goes to the parent. The parent is
                            // then kept from intercepting later events.
                            dragging = true;
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            String src = (String) v.getTag();
                            // The copy is made only when the view carries a tag. Without one the
                            // gesture still counts as a drag, but there is no floating image and
                            // nothing is saved on release.
                            if (src != null) {
                                dragImage = new MyImageView(v.getContext());
                                dragImage.setAlpha(0.4f);
                                dragImage.setImageDrawable(((MyImageView) v).getDrawable());
                                dragImage.setTag(src);

                                dragImage.setAdjustViewBounds(true);
                                dragImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                                dragParams.leftMargin = ((int) rawPoint.x) - halfSize;
                                dragParams.topMargin = ((int) rawPoint.y) - halfSize;
                                dragParams.rightMargin = -(halfSize * 2);
                                dragParams.bottomMargin = (-(halfSize * 2)) - bottomOffset;
                                dragLayer.addView(dragImage, dragParams);
                            }
                        }
                        if (dragImage != null) {
                            // Later moves place the copy by the raw point minus the local down
                            // point. For example, raw (300,500), down (40,30), topOffset 80 and
                            // halfSize 50 give left 210 and top 340.
                            dragParams.leftMargin = ((int) (rawPoint.x - downPoint.x)) - halfSize;
                            dragParams.topMargin = (((int) (rawPoint.y - downPoint.y)) - topOffset) - halfSize;
                            dragImage.setLayoutParams(dragParams);
                        }
                        // Runs the hit test on every move, dragging or not, and then redraws the
                        // design view.
                        customizeProductView.findSubimageAt(rawPoint);
                        customizeProductView.invalidate();
                        break;
                }
                // Consumes every event except the mostly horizontal move handed to the parent
                // above.
                return true;
            }
        });
    }

    private void clearCache() {
        deleteCachedFiles();
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void deleteCachedFiles() {
        File[] list = this.photoCacheDir.listFiles();
        if (list != null) {
            for (File f : list) {
                f.delete();
            }
        }
    }

    protected void addMorePhotos() {
        startImageUpload(true);
    }

    protected abstract void onAllPhotosLoaded();

    /**
     * Posts a selection-mark refresh to the main handler, so it runs after the current UI work.
     */
    protected void scheduleUpdate() {
        this.mainHandler.post(this.refreshTask);
    }

    /**
     * For each loaded item, scans the current space's image layers in order. A layer holding the
     * same photo id shows the overlay and check mark and ends the scan; otherwise both stay
     * hidden. With no space or no list, nothing changes.
     */
    protected void updateSelectionMarks() {
        Space space = this.customizeProductView.getSpace();
        if (this.loadedItems != null && space != null) {
            for (PhotoItem item : this.loadedItems) {
                if (!(item == null || item.photo == null)) {
                    for (Layer layer : space.getLayers()) {
                        if (layer.getType() != Layer.LayerType.IMAGE) {
                            continue;
                        }
                        if (item.overlay != null && item.checkMark != null) {
                            if (layer.getContainer() == null || layer.getContainer().photoData == null || item.photo.getId() != layer.getContainer().photoData.getId()) {
                                item.overlay.setVisibility(View.INVISIBLE);
                                item.checkMark.setVisibility(View.INVISIBLE);
                            } else {
                                item.overlay.setVisibility(View.VISIBLE);
                                item.checkMark.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the progress bar on success and removes the cell from the grid on failure. Then it
     * counts down the latch, and the call that brings it to zero runs onAllPhotosLoaded. Once any
     * photo fails, hasFailedPhotos stays true until the next loadPhotos.
     */
    public void onPhotoFinished(PhotoItem data, boolean success) {
        if (success) {
            if (data.progressBar != null) {
                data.progressBar.setVisibility(View.GONE);
            }
        } else if (data.view != null) {
            this.photoGrid.removeView(data.view);
        }
        this.loadLatch.countDown();
        this.hasFailedPhotos |= !success;
        if (this.loadLatch.getCount() == 0) {
            onAllPhotosLoaded();
        }
    }

    protected boolean hasPendingDownloads() {
        // Returns false before loadPhotos has created the latch.
        return loadLatch != null && loadLatch.getCount() > 0;
    }

    protected void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * Opens the photo picker when photo sources are not disabled, when adding more photos, or when
     * the config enables them on this screen. The picker gets this intent's extras plus the
     * add-more flag. When not adding, or when the picker is not opened, this screen finishes; both
     * paths use the same slide animation.
     */
    protected void startImageUpload(boolean addMorePhotos) {
        if (!PIO.getConfig().isPhotosourcesDisabled() || addMorePhotos || PIO.getConfig().isPhotoSourcesEnabledInCustomizeProduct()) {
            Intent selectPhotoIntent = new Intent(this, ActivityImageUpload.class);
            selectPhotoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            selectPhotoIntent.putExtras(getIntent());
            selectPhotoIntent.putExtra("ADD_MORE_PHOTOS", addMorePhotos);
            if (addMorePhotos) {
                // Uses productVariant, so a variant must be set before more photos are added.
                selectPhotoIntent.putExtra("PRODUCT_VARIANT_SKU", productVariant.getSku());
            }
            startActivityForResult(selectPhotoIntent, 49153);
            if (!addMorePhotos) {
                finish();
            }
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return;
        }
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Asks for confirmation first. On yes the shared state is cleared and flagged. With a loaded
     * design the normal back runs; otherwise the cached photos are deleted and the picker replaces
     * this screen.
     */
    @Override
    public void onBackPressed() {
        ConfirmDialogs.showConfirm(this, getString(R.string.confirm_leaving_design), new ConfirmDialogs.Callback() {
            @Override
            public void onResult(boolean isYesPressed) {
                if (isYesPressed) {
                    SuperActivityCustomizeProduct.state.clearAndFlag();
                    if (SuperActivityCustomizeProduct.this.designLoaded) {
                        SuperActivityCustomizeProduct.super.onBackPressed();
                        SuperActivityCustomizeProduct.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        return;
                    }
                    SuperActivityCustomizeProduct.this.clearCache();
                    SuperActivityCustomizeProduct.this.startImageUpload(false);
                }
            }
        });
    }

    @Override
    @SuppressLint({"HandlerLeak", "UseSparseArrays"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        thumbnailSize = DisplayUtils.getThumbnailSize(this);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;
        topOffset = DisplayUtils.getTopOffset(this);
        bottomOffset = DisplayUtils.getBottomOffset(this);

        // Photos are cached under the app's external Pictures directory; both the downloader and
        // the thumbnail loader use it.
        photoCacheDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        photos = new ArrayList();
        loadedItems = new ArrayList();
        mainHandler = new Handler();
        // Created in onCreate, so both handlers run their messages on the UI thread's looper. This
        // lets grid and progress updates be sent from any thread.
        addViewHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.obj instanceof View) {
                    View v = (View) msg.obj;
                    photoGrid.addView(v);
                }
            }
        };
        progressHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.obj instanceof ProgressBar) {
                    ((ProgressBar) msg.obj).setProgress(msg.arg1);
                }
            }
        };
        photoItems = new HashMap();
        photoLoader = new PhotoDownloader(this, photoCacheDir);
        // onProgress forwards progress through progressHandler, and onFinished posts
        // onPhotoDownloaded to the UI thread.
        photoLoader.addListener(new PhotoDownloader.Listener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(GenericPhoto photo, int progress) {
                PhotoItem data = SuperActivityCustomizeProduct.this.photoItems.get(photo.getId());
                if (data.progressBar != null) {
                    Message msg = new Message();
                    msg.obj = data.progressBar;
                    msg.arg1 = progress;
                    progressHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFinished(final GenericPhoto photo, final boolean success) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPhotoDownloaded(photo, success);
                    }
                });
            }
        });
        // Set on every cell until its thumbnail loads; each touch shows a short toast.
        notReadyTouchListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed.
                Toast.makeText(getApplicationContext(), R.string.image_not_ready_popup, Toast.LENGTH_SHORT).show();
                return false;
            }
        };
        refreshTask = new Runnable() {
            @Override
            public void run() {
                updateSelectionMarks();
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the downloader free what it holds once the screen is gone.
        if (photoLoader != null) {
            photoLoader.release();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps the newest intent so that the next onResume reads its PHOTOS extra.
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Downloading pauses with the screen and resumes in onResume.
        photoLoader.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        photoLoader.resume();
        // In selection mode the cleared flag is left for a later resume.
        if (!this.selectionMode) {
            savedStateCleared = state.cleared;
            if (savedStateCleared) {
                state.reset();
            }
        }
        cartItem = CartSession.cartItem;
        Bundle photos = getIntent().getBundleExtra("PHOTOS");
        // Falls back to the cart item when the intent has no PHOTOS. The names and JSON lists are
        // paired by index, and an entry whose JSON fails to parse is skipped. The rebuilt bundle
        // goes back on the intent so that later resumes and storeSelectedPhotos find it.
        if (photos == null && cartItem != null && cartItem.getSelectedPhotosNames() != null) {
            photos = new Bundle();
            for (int i = 0; i < cartItem.getSelectedPhotosNames().size(); i++) {
                try {
                    photos.putParcelable(cartItem.getSelectedPhotosNames().get(i), new GenericPhoto(new JSONObject(cartItem.getSelectedPhotosJson().get(i))));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            getIntent().putExtra("PHOTOS", photos);
        }
        // Rebuilt on every resume. Bundle key order carries no meaning, hence the sort below.
        this.photos.clear();
        if (photos != null) {
            for (String key : photos.keySet()) {
                this.photos.add(photos.getParcelable(key));
            }
        }
        // Puts lower indexOfPhoto first: indices 2 and 0 compare as 2, so the second photo goes
        // first. The sort is stable, so equal indices keep their bundle order.
        Collections.sort(this.photos, new Comparator<GenericPhoto>() {
            public int compareIndex(GenericPhoto b1, GenericPhoto b2) {
                return b1.getIndexOfPhoto() - b2.getIndexOfPhoto();
            }

            @Override
            public int compare(GenericPhoto a, GenericPhoto b) {
                return compareIndex(a, b);
            }
        });
    }

    /**
     * Stores the names and JSON of the PHOTOS bundle on the cart item, so that editing it from
     * the cart rebuilds the selection (see onResume).
     */
    protected void storeSelectedPhotos(CartItem cartItem) {
        Bundle pickedPhotosBundle = getIntent().getBundleExtra("PHOTOS");
        ArrayList<String> pickedPhotosNames = new ArrayList<String>();
        ArrayList<String> pickedPhotosJson = new ArrayList<String>();
        if (pickedPhotosBundle != null) {
            for (String key : pickedPhotosBundle.keySet()) {
                pickedPhotosNames.add(key);
                pickedPhotosJson.add(((GenericPhoto) pickedPhotosBundle.getParcelable(key)).toJson().toString());
            }
        }
        // An empty selection leaves the cart item's earlier lists untouched.
        if (pickedPhotosNames.size() != 0) {
            cartItem.setSelectedPhotosNames(pickedPhotosNames);
            cartItem.setSelectedPhotosJson(pickedPhotosJson);
        }
    }

    /**
     * Adds the item to the cart and saves the cart. When editing an existing cart entry (a
     * position other than -1), the old entry is removed and the new one goes in at the same
     * position with the old quantity.
     */
    protected void putInCart(CartItem cartItem, int cartItemPosition) {
        if (cartItemPosition != -1) {
            // Removes first so that inserting at the same position takes the old entry's place.
            // Editing position 2 of 4 items still leaves 4, with the new item at 2.
            cartItem.setQuantity(getCart().removeItem(cartItemPosition).getQuantity());
            getCart().addItem(cartItem, cartItemPosition);
        } else {
            getCart().addItem(cartItem);
        }
        // Saves the cart after both the insert and the replace paths.
        persistCart();
    }

    @Override
    protected void onNavigateAway() {
        super.onNavigateAway();
        // Leaving by navigation drops the shared design just as a confirmed back does.
        state.clearAndFlag();
    }

    protected boolean isSelectionMode() {
        return this.selectionMode;
    }

    protected void clearPhotos() {
        // Empties both collections and the grid together, so no stale cell stays reachable by id.
        this.loadedItems.clear();
        this.photoItems.clear();
        this.photoGrid.removeAllViews();
    }

    /**
     * Works on the list that onResume built. It creates one cell per photo keyed by id and starts
     * each cell with the not-ready listener. With an empty list the latch starts at zero, so
     * onPhotoFinished never runs onAllPhotosLoaded.
     */
    protected void loadPhotos() {
        clearPhotos();
        this.hasFailedPhotos = false;
        for (GenericPhoto photo : this.photos) {
            PhotoItem item = createPhotoItem(photo);
            this.photoItems.put(photo.getId(), item);
            item.imageView.setOnTouchListener(this.notReadyTouchListener);
        }
        // Created before the downloader starts, so every finish callback finds it.
        this.loadLatch = new CountDownLatch(this.photos.size());
        this.photoLoader.start(this.photos);
        // Marks are refreshed at once, but only items already in loadedItems are touched, and
        // clearPhotos has just emptied it.
        updateSelectionMarks();
    }
}
