/*
 * Lets the user build a sticker book of several pages from the product template, fills every
 * sticker with the loaded photos and adds the finished book to the cart. onResume posts
 * StickerBookDataLoader while dataLoaded is false, and onPause cancels fetchTask. setupViews
 * clones the template once per page, shows the first page and starts loadPhotos, after which
 * onAllPhotosLoaded spreads the photos over every page. The page field is shared by showPage,
 * onClickOrder and onBackPressed: the order button moves forward and the back button moves
 * backward. The order button only adds to the cart from the last page, and only when every page is
 * full.
 */
package print.io;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

import print.io.beans.CustomizeProduct;
import print.io.beans.cart.CartItem;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.Space;
import print.io.superactivities.SuperActivityCustomizeProduct;
import print.io.view.CustomizeProductView;

import unnamed.BatchRequest;
import unnamed.ConfirmDialogs;
import unnamed.DisplayUtils;
import unnamed.ImageSaver;
import unnamed.Logger;

/**
 * Sticker books and four-design coasters: pages made from the product's template, one photo per
 * sticker. The photos are spread over the pages as they load; the user steps through the pages and
 * adds the book to the cart from the last one.
 */
public class ActivityStickerBook extends SuperActivityCustomizeProduct {

    static final Logger logger = new Logger(ActivityStickerBook.class);

    /**
     * Cancelled in onPause whenever it is non-null.
     */
    BatchRequest fetchTask;
    /**
     * While false, every onResume posts the loader again, including a resume after a pause that
     * cancelled the fetch.
     */
    boolean dataLoaded;
    private CustomizeProduct design;
    /**
     * Zero-based index into design.getSpaces(). The page label shows page + 1.
     */
    private int page;
    /**
     * Captured from page 0. It stays null if saving fails, and the cart item is then built with
     * null.
     */
    private String previewUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_book);
        // The book keeps no saved design, so the shared state of the customize screen is left alone.
        setSelectionMode(true);
        dragLayer = findViewById(R.id.root_layout);
        photoGrid = findViewById(R.id.linearlayout_photos);
        customizeProductView = findViewById(R.id.customize_product_view);
        customizeProductView.attach(this, dragLayer);
        customizeProductView.setCustomizeProductViewListener(new CustomizeProductView.Listener() {
            @Override
            public void onAddImageClicked() {
                addMorePhotos();
            }

            @Override
            public void onLayersChanged() {
                scheduleUpdate();
            }

            @Override
            public void onLoadComplete() {
            }

            @Override
            public void onImageDownloadFailed() {
                ConfirmDialogs.showMessage(ActivityStickerBook.this, getString(R.string.problem_downloading_product_details));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!dataLoaded) {
            // Posted rather than run at once, so it runs after the current resume pass finishes.
            DisplayUtils.post(new StickerBookDataLoader(this));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (fetchTask != null) {
            fetchTask.cancel();
        }
    }

    /**
     * Builds the pages: copies of the build options' template (the design of a sticker product
     * keeps no spaces), enough for the variant's number of photos.
     */
    void setupViews() {
        // The same extra and default are read again when the cart item is built, so both reads
        // agree.
        int coastersType = getIntent().getIntExtra("PRODUCT_COASTERS_TYPE", PublicConstants.CoastersTypes.COASTERS_4_DIFFERENT);
        design = DisplayUtils.createCustomizeProduct(product.getId(), productVariant, productBuildOptions,
                getIntent().getStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES"), coastersType);
        Space template = design.getSpaceTemplate();
        // A template with no image layers counts as one per page, so the division below never
        // divides by zero.
        int perPage = Math.max(1, template.getImageLayersCount());
        // Rounds up. With 4 image layers and 10 max images: (10 + 3) / 4 = 3 pages. With 0 max
        // images the result is 0, and max raises it to 1 page.
        int pages = Math.max(1, (productVariant.getMaxImages() + perPage - 1) / perPage);
        for (int i = 0; i < pages; i++) {
            // Each page is a separate clone, so photos placed on one page do not touch the
            // template or the other pages.
            design.getSpaces().add((Space) template.clone());
        }
        page = 0;
        designLoaded = true;
        // The first page must be in the view before loadPhotos runs, because onAllPhotosLoaded
        // writes through customizeProductView.
        showPage();
        loadPhotos();
    }

    private void showPage() {
        customizeProductView.initialize(design.getSpaces().get(page), -2);
        customizeProductView.populateAllSubimages();
        updateSelectionMarks();
        ((TextView) findViewById(R.id.textview_current_page)).setText(getString(R.string.page_number, page + 1));
        // On the last page the button reads add-to-cart. On other pages it reads next, which
        // matches the branch taken in onClickOrder.
        boolean last = page == design.getSpaces().size() - 1;
        ((TextView) findViewById(R.id.textview_next_edit)).setText(last ? R.string.customize_add_to_cart : R.string.next);
    }

    /** Puts the loaded photos into the stickers of all pages in order, repeating them when there are fewer. */
    @Override
    protected void onAllPhotosLoaded() {
        if (hasFailedPhotos) {
            ConfirmDialogs.showMessage(this, getString(R.string.problem_downloading_some_photos));
        }
        // With no photos loaded the stickers stay empty. The failure message above may still have
        // been shown.
        if (loadedItems.isEmpty()) {
            return;
        }
        int index = 0;
        for (Space space : design.getSpaces()) {
            for (Layer layer : space.getLayers(Layer.LayerType.IMAGE)) {
                // The modulo repeats photos in order. With 3 photos and 8 stickers the photos go
                // 0,1,2,0,1,2,0,1.
                PhotoItem item = loadedItems.get(index++ % loadedItems.size());
                // Fills layers of every page, not only the one on screen.
                customizeProductView.saveImage(item.imageView, item, layer);
            }
        }
    }

    public void onClickOrder(View v) {
        // The visible page must be full before the user can move forward or order.
        if (!customizeProductView.getSpace().isFull()) {
            ConfirmDialogs.showMessage(this, getString(R.string.complete_design));
            return;
        }
        // The preview is taken each time the user leaves page 0, or orders a one-page book, so it
        // always shows page 0 as last seen.
        if (page == 0) {
            customizeProductView.buildDrawingCache();
            try {
                previewUrl = ImageSaver.saveBitmap(this, customizeProductView.getDrawingCache(), product.getId());
            } catch (IOException e) {
                logger.error("Preview not saved: " + e);
            }
        }
        // Any page before the last only advances here. The cart code below runs only from the last
        // page.
        if (page < design.getSpaces().size() - 1) {
            page++;
            showPage();
            return;
        }
        List<Space> pages = design.getSpaces();
        // Checks all pages again before ordering and jumps to the first page that is not full.
        for (int i = 0; i < pages.size(); i++) {
            if (!pages.get(i).isFull()) {
                ConfirmDialogs.showMessage(this, getString(R.string.complete_design));
                page = i;
                showPage();
                return;
            }
        }
        // Bitmaps are dropped from the design before it is stored in the cart item.
        design.stripBitmaps();
        CartItem item = new CartItem(product.getId(), product.getName(), previewUrl, 1, productVariant.getPriceInfo().getPrice(),
                design, product, productVariant, -2, null,
                getIntent().getIntExtra("PRODUCT_COASTERS_TYPE", PublicConstants.CoastersTypes.COASTERS_4_DIFFERENT));
        storeSelectedPhotos(item);
        // -1 is the default when the extra is missing.
        putInCart(item, getIntent().getIntExtra("CART_ITEM_POSITION", -1));
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onBackPressed() {
        // Back moves one page back. Only on page 0 does it leave the screen.
        if (page > 0) {
            page--;
            showPage();
        } else {
            super.onBackPressed();
        }
    }

    public void onClickBack(View v) {
        // The on-screen back button goes through the same paging as the system back key.
        onBackPressed();
    }
}
