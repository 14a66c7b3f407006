/*
 * Runs the screen where a user fills each design space of a product with photos and then adds the
 * finished design to the cart. On every resume it either fetches variants and build options for an
 * existing cart item through one batch request, ending in initFromIntent, or hands setup to a
 * background loader. initFromIntent picks the design, applies values saved in state by onPause,
 * and shows the first space. Spaces are walked by the Next/order button, the back key and, for
 * page-title products, a spinner; each move runs updateSpaceView and may auto-arrange loaded
 * photos into the image layers. Leaving the first space saves a preview image in the background
 * under a latch, which the final order step waits on before it builds the cart item and finishes.
 */
package print.io;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import print.io.beans.CaseStyle;
import print.io.beans.CustomizeProduct;
import print.io.beans.GenericPhoto;
import print.io.beans.cart.CartItem;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.LayerImageContainer;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.producttemplate.Space;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductBuildInfoResponse;
import print.io.beans.response.ProductVariantsResponse;
import print.io.superactivities.SuperActivityCustomizeProduct;
import print.io.view.CustomizeProductView;

import unnamed.AnalyticsTracker;
import unnamed.ApiRequests;
import unnamed.BatchRequest;
import unnamed.ConfirmDialogs;
import unnamed.DialogCallbacks;
import unnamed.DialogEvents;
import unnamed.DisplayUtils;
import unnamed.ImageSaver;
import unnamed.ApiCallback;
import unnamed.Logger;
import unnamed.MessageDialog;
import unnamed.ProductOptionsAdapter;
import unnamed.ProductPagesAdapter;
import unnamed.StringUtils;

public class ActivityCustomizeProduct extends SuperActivityCustomizeProduct {

    static final Logger logger = new Logger(ActivityCustomizeProduct.class);

    private CustomizeProduct customizeProduct;
    /**
     * Filled by the variant request in fetchProductDetails; onActivityResult looks up the variant
     * picked on the case style screen in this list by its SKU.
     */
    List<ProductVariant> productVariants;
    /**
     * Zero-based index into customizeProduct's spaces. It moves by one through Next and back, or
     * jumps through selectSpace, and updateSpaceView reads it to pick currentSpace.
     */
    private int currentSpaceIndex;
    /**
     * Set once in initFromIntent from the design's space count. It bounds selectSpace and decides
     * whether the Next button or the cart controls are shown.
     */
    private int spaceCount;
    private Space currentSpace;
    /**
     * Raised when the final order step starts so a repeated click cannot build a second cart item.
     * It is lowered again when a space turns out incomplete or the wait for the preview is
     * interrupted.
     */
    private boolean orderInProgress;
    /**
     * Starts at -2, the same value onActivityResult falls back to when the case style screen
     * returns no color.
     */
    private int selectedColor = -2;
    private CaseStyle selectedCaseStyle = null;
    /**
     * Position read from the intent, -1 when the extra is missing, and passed to putInCart with
     * the new item.
     */
    private int cartItemPosition;
    /**
     * Set when the tooltip fade timer fires, so onResume keeps the tooltip hidden afterwards.
     */
    private boolean tooltipDismissed;
    private View tooltipLayout;
    private TextView currentPageText;
    private Spinner pageTitlesSpinner;
    private View editToolsView;
    private View productOptionsLayout;
    private TextView saveToCartText;
    private TextView nextEditText;
    private ImageView cartImage;
    private TextView overlayItemCountView;
    /**
     * Replaced by a fresh latch with a count of one each time a preview save starts. It is counted
     * down when that save ends and awaited by the order step.
     */
    private CountDownLatch previewSaveLatch;
    BatchRequest batchFetchTask;
    /**
     * Volatile so that writes from the view's load callback are seen by other threads. While it is
     * true, the idle helpers leave the progress indicator alone.
     */
    private volatile boolean loadingPhotos;
    /**
     * Both are read from the intent in initFromIntent, and both hold back parts of the automatic
     * arrangement in onAllPhotosLoaded.
     */
    private boolean editMode, blockAutoArrange;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_product);

        dragLayer = findViewById(R.id.root_layout);
        headerLayout = findViewById(R.id.layout_photos_container);
        photoGrid = findViewById(R.id.linearlayout_photos);
        currentPageText = findViewById(R.id.textview_current_page);
        pageTitlesSpinner = findViewById(R.id.spinner_product_page_titles);
        editToolsView = findViewById(R.id.edit_tools);
        productOptionsLayout = findViewById(R.id.layout_product_options);
        saveToCartText = findViewById(R.id.textview_save_to_cart);
        nextEditText = findViewById(R.id.textview_next_edit);
        cartImage = findViewById(R.id.imageview_cart);
        overlayItemCountView = findViewById(R.id.textview_overlay_num_items);
        tooltipLayout = findViewById(R.id.layout_tooltip);

        // With options hidden, the tab bar is shrunk to a height of one pixel rather than hidden,
        // so the VISIBLE that updateSpaceView sets later does not bring it back into view.
        if (!PIO.getConfig().isShowOptionsInCustomize()) {
            View tabBar = findViewById(R.id.tab_bar);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabBar.getLayoutParams();
            params.height = 1;
            tabBar.setLayoutParams(params);
        }

        customizeProductView = findViewById(R.id.customize_product_view);
        // The add button shows unless photo sources are disabled, and the customize-screen setting
        // can turn it back on even then.
        customizeProductView.setShowAddButton(!PIO.getConfig().isPhotosourcesDisabled()
                || PIO.getConfig().isPhotoSourcesEnabledInCustomizeProduct());
        customizeProductView.attach(this, dragLayer);

        // The view reports photo adds, layer changes, load completion and download failures
        // through this listener. A layer change only schedules an update.
        customizeProductView.setCustomizeProductViewListener(new CustomizeProductView.Listener() {

            private MessageDialog dialog;

            @Override
            public void onAddImageClicked() {
                AnalyticsTracker.getInstance(ActivityCustomizeProduct.this).track("Customize Screen - Add More Photos");
                addMorePhotos();
            }

            @Override
            public void onLayersChanged() {
                scheduleUpdate();
            }

            @Override
            public void onLoadComplete() {
                // The flag is cleared first so hideProgressIfIdle can hide the indicator once no
                // downloads remain.
                loadingPhotos = false;
                hideProgressIfIdle();
            }

            @Override
            public void onImageDownloadFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only one failure dialog is open at a time. Further failures are ignored
                        // until dismissing the dialog clears the field.
                        if (dialog == null) {
                            dialog = ConfirmDialogs.showMessageWithDismiss(ActivityCustomizeProduct.this, getString(R.string.problem_downloading_product_details), new DialogCallbacks.Callback() {
                                @Override
                                public void onDismiss(boolean confirmed) {
                                    dialog = null;
                                }
                            });
                        }
                    }
                });
            }

        });
        currentSpaceIndex = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once the tooltip timer has fired, the tooltip stays hidden on every later resume.
        if (tooltipDismissed) {
            tooltipLayout.setVisibility(View.GONE);
        }
        // Data is reloaded on every resume, not only on the first, so a return from the case style
        // screen rebuilds the design.
        refreshData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any fetch batch still running is cancelled on pause.
        if (batchFetchTask != null) {
            batchFetchTask.cancel();
        }
        // Only a loaded design is saved into state for initFromIntent to restore; otherwise state
        // is only marked cleared.
        if (designLoaded) {
            state.selectedColor = selectedColor;
            state.caseStyle = selectedCaseStyle;
            state.customizeProduct = customizeProduct;
            state.productVariant = productVariant;
        } else {
            state.cleared = true;
        }
    }

    private void showProgressIfIdle() {
        // Show and hide are both skipped while photos load or downloads are pending, so the load
        // path alone drives the indicator then.
        if (!loadingPhotos && !hasPendingDownloads()) {
            showProgress();
        }
    }

    private void hideProgressIfIdle() {
        if (!loadingPhotos && !hasPendingDownloads()) {
            hideProgress();
        }
    }

    private void refreshData() {
        // Editing a cart item needs its variants and build options fetched from the API; a new
        // design goes through the background loader instead.
        if (cartItem != null) {
            fetchProductDetails();
        } else {
            startBackgroundSetup();
        }
    }

    private void fetchProductDetails() {
        DisplayUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                showProgress();
                // An earlier batch is cancelled first so only the newest one can reach onFinished
                // and call initFromIntent.
                if (batchFetchTask != null) {
                    batchFetchTask.cancel();
                }
                showLoading();
                batchFetchTask = new BatchRequest(ActivityCustomizeProduct.this) {
                    @Override
                    public void onFinished() {
                        // Both requests must have produced a non-empty list. If either is null or
                        // empty, a fetch error is shown and the design is not built.
                        if (DisplayUtils.isNullOrEmpty(productVariants) || DisplayUtils.isNullOrEmpty(productBuildOptions)) {
                            ConfirmDialogs.showFetchError(ActivityCustomizeProduct.this);
                            logger.warn("Something was not fetched by batch API call.");
                            return;
                        }
                        logger.info("Data fetched successfully.");
                        initFromIntent();
                    }
                };
                // Both requests join the same batch, one keyed by the cart item's product id and
                // one by its variant SKU. Their callbacks only store results; onFinished checks
                // them.
                ApiRequests.getProductVariants(cartItem.getProductId(), batchFetchTask,
                        ActivityCustomizeProduct.this, new ApiCallback<ProductVariantsResponse>() {
                            @Override
                            public void onResponse(ProductVariantsResponse productVariantsResponse) {
                                productVariants = productVariantsResponse.getProductVariants();
                            }
                        });
                ApiRequests.getProductBuildInfo(cartItem.getProductVariant().getSku(), batchFetchTask,
                        ActivityCustomizeProduct.this, new ApiCallback<ProductBuildInfoResponse>() {

                            @Override
                            public void onResponse(ProductBuildInfoResponse response) {
                                productBuildOptions = response.getOptions();
                            }
                        });
                batchFetchTask.execute();
                // hideProgress runs as soon as execute returns, not from onFinished.
                hideProgress();
            }
        });
    }

    private void startBackgroundSetup() {
        DisplayUtils.runInBackground(new CustomizeProductDataLoader(this));
    }

    final void initFromIntent() {
        Intent intent = getIntent();
        cartItemPosition = intent.getIntExtra("CART_ITEM_POSITION", -1);
        editMode = intent.getBooleanExtra("EDIT", false);
        blockAutoArrange = intent.getBooleanExtra("BLOCK_AUTO_ARRANGE", false);
        // Editing a cart item restores its saved design, color, material and preview URL.
        // Otherwise a default color is used, and a fresh design is built from the build options,
        // the option names in the intent and the coaster type, which defaults to 1.
        if (cartItem != null) {
            product = cartItem.getProduct();
            productVariant = cartItem.getProductVariant();
            customizeProduct = cartItem.getCustomizeProduct();
            selectedColor = cartItem.getSelectedColor();
            selectedCaseStyle = cartItem.getSelectedMaterialType();
            customizeProductView.setProductPreviewBitmapUrl(cartItem.getProductImage());
        } else {
            selectedColor = DisplayUtils.getDefaultColor(product.getId(), productVariant);
            selectedCaseStyle = null;
            customizeProduct = DisplayUtils.createCustomizeProduct(product.getId(), productVariant, productBuildOptions,
                    intent.getStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES"), intent.getIntExtra("PRODUCT_COASTERS_TYPE", 1));
        }
        // designLoaded is set here so onPause saves whatever design is active from now on instead
        // of marking state cleared.
        designLoaded = true;
        // When savedStateCleared is false, values kept in state override the ones just chosen, so
        // edits survive a pause or a trip to the case style screen.
        if (!savedStateCleared) {
            selectedColor = state.selectedColor;
            selectedCaseStyle = state.caseStyle;
            customizeProduct = state.customizeProduct;
            productVariant = state.productVariant;
        }
        // spaceCount must be set before updateSpaceView, which uses it for the page label and the
        // Next/cart choice; setupCanvas then starts the photo load.
        spaceCount = customizeProduct.getSpaces().size();
        setupPageSpinner();
        updateSpaceView();
        setupCanvas();
        AnalyticsTracker.getInstance(this).trackScreen("Customize Product:" + product.getName());
    }

    private void setupPageSpinner() {
        // Only page-title products get the spinner. Its selection drives selectSpace, and because
        // updateSpaceView calls setSelection back, the same-index check in selectSpace stops the
        // echo.
        if (product.getId() == Constants.ProductIds.PAGE_TITLES) {
            pageTitlesSpinner.setAdapter(new ProductPagesAdapter(this));
            pageTitlesSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectSpace(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            DisplayUtils.setVisible(true, pageTitlesSpinner);
        }
    }

    private void setupCanvas() {
        // Photo loading starts only when no downloads are pending.
        if (!hasPendingDownloads()) {
            showProgressIfIdle();
            setLoadingVisible(true);
            loadPhotos();
        }
    }

    private void showTooltip() {
        // A value of -1 turns the timer off. Otherwise the value is in seconds, so 5 gives a 5000
        // ms delay before the fade.
        if (PIO.getConfig().getDoubleTapBalloonVisibilityTime() != -1 && tooltipLayout != null) {
            tooltipLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    tooltipDismissed = true;
                    DisplayUtils.fadeOutView(ActivityCustomizeProduct.this, tooltipLayout);
                }
            }, 1000 * PIO.getConfig().getDoubleTapBalloonVisibilityTime());
        }
    }

    private void autoArrangeImages() {
        // Image layers of the current space are filled in layer order from a shuffled list of
        // photo indices. With no loaded photos it returns before touching the view.
        if (loadedItems.isEmpty()) {
            return;
        }
        List<Integer> indices = buildShuffledIndices();
        int index = 0;
        for (Layer layer : currentSpace.getLayers()) {
            if (layer.getType() == Layer.LayerType.IMAGE) {
                int photoItemIndex = indices.get(index++);
                PhotoItem photoItem = loadedItems.get(photoItemIndex);
                customizeProductView.saveImage(photoItem.imageView, photoItem, layer);
            }
        }
        // fadeOut here pairs with the fadeIn that updateSpaceView runs for an empty space.
        customizeProductView.fadeOut();
        hideAutoArrangeLayout();
    }

    /**
     * Returns one index per image layer when there is at least one photo, else an empty list. With
     * 3 photos and 5 layers, [0,1,2] may shuffle to [2,0,1] and grow by random picks to
     * [2,0,1,0,2]. With 5 photos and 2 layers, the shuffled list is cut to its first two entries.
     */
    private List<Integer> buildShuffledIndices() {
        int photosCount = loadedItems.size();
        int requiredCount = currentSpace.getImageLayersCount();
        List<Integer> indices = new ArrayList<Integer>(Math.max(requiredCount, photosCount));
        if (photosCount > 0) {
            for (int i = 0; i < photosCount; ++i) {
                indices.add(i);
            }
            Collections.shuffle(indices);
            while (indices.size() > requiredCount) {
                indices.remove(indices.size() - 1);
            }
            while (indices.size() < requiredCount) {
                // Picks from the whole list, including entries just added, so photos repeat once
                // there are more layers than photos.
                indices.add(indices.get((int) ((indices.size()) * Math.random())));
            }
        }
        return indices;
    }

    private void hideAutoArrangeLayout() {
        findViewById(R.id.layout_auto_arrange).setVisibility(View.GONE);
        // The help video plays here only while PLAY_HELP_VIDEO is set; a completed video clears it
        // in onActivityResult.
        if (getPrefs().getBoolean("PLAY_HELP_VIDEO", false)) {
            showHelpVideo();
        }
    }

    private void updateSpaceView() {
        // currentSpaceIndex must be a valid index into the space list, or get throws.
        currentSpace = customizeProduct.getSpaces().get(currentSpaceIndex);
        if (currentSpace != null) {
            // Progress is requested before the flag is raised, so it only shows if no load was
            // already running; onLoadComplete lowers the flag again.
            showProgressIfIdle();
            if (!loadingPhotos) {
                loadingPhotos = true;
            }
            customizeProductView.initialize(currentSpace, selectedColor);
            customizeProductView.populateAllSubimages();
            updateSelectionMarks();
            if (customizeProductView.getSpace().isEmpty()) {
                customizeProductView.fadeIn();
            }
        }
        // Page label: hidden for page-title products and single-space designs, front or back for
        // exactly two spaces, else a 1-based page number, so index 2 of 4 shows page 3.
        if (product.getId() == Constants.ProductIds.PAGE_TITLES) {
            DisplayUtils.setVisible(false, currentPageText);
        } else if (spaceCount < 2) {
            DisplayUtils.setVisible(false, currentPageText);
        } else if (spaceCount == 2) {
            currentPageText.setText(currentSpaceIndex == 0 ? R.string.front_side : R.string.back_side);
            DisplayUtils.setVisible(true, currentPageText);
        } else {
            currentPageText.setText(getString(R.string.page_number, 1 + currentSpaceIndex));
            DisplayUtils.setVisible(true, currentPageText);
        }
        // Only page-title products have a spinner adapter, set in setupPageSpinner.
        if (pageTitlesSpinner.getAdapter() != null) {
            pageTitlesSpinner.setSelection(currentSpaceIndex);
        }
        DisplayUtils.setVisible(PIO.getConfig().isShowPhotosInCustomize(), headerLayout);
        DisplayUtils.setVisible(!PIO.getConfig().isHelpButtonHiddenInCustomizeProduct(), findViewById(R.id.imageview_help_circle));
        findViewById(R.id.tab_bar).setVisibility(View.VISIBLE);
        // Every space but the last shows Next, and the last shows the cart controls. With 3
        // spaces, indices 0 and 1 show Next and index 2 shows the cart.
        if (currentSpaceIndex < (spaceCount - 1)) {
            showNextButton();
        } else {
            showSaveControls();
        }
        // Phones, tablets and beach bags each get their own info text; other products leave the
        // info view as it is.
        if (product.getId() == Constants.ProductIds.PHONE || product.getId() == Constants.ProductIds.TABLET) {
            ((TextView) findViewById(R.id.textview_info_text)).setText(R.string.phone_tablet_customize_info_text);
            findViewById(R.id.textview_info_text).setVisibility(View.VISIBLE);
        } else if (product.getId() == Constants.ProductIds.BEACH_BAG) {
            ((TextView) findViewById(R.id.textview_info_text)).setText(R.string.beach_bag_customize_info_text);
            findViewById(R.id.textview_info_text).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The cart controls and the item count are shown together, and the count is refreshed each
     * time.
     */
    private void showSaveControls() {
        saveToCartText.setVisibility(View.VISIBLE);
        cartImage.setVisibility(View.VISIBLE);
        overlayItemCountView.setVisibility(View.VISIBLE);
        updateOverlayCount();
        nextEditText.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE rather than GONE keeps the space of the cart controls in the layout while Next is
     * shown.
     */
    private void showNextButton() {
        saveToCartText.setVisibility(View.INVISIBLE);
        cartImage.setVisibility(View.INVISIBLE);
        overlayItemCountView.setVisibility(View.INVISIBLE);
        nextEditText.setText(R.string.next);
        nextEditText.setVisibility(View.VISIBLE);
    }

    private void goToPreviousSpace() {
        // No lower bound check here; onBackPressed only calls this when the index is not 0.
        currentSpaceIndex--;
        updateSpaceView();
    }

    private void goToNextSpace() {
        // For pillows the user may copy the front design onto the back before moving on. Either
        // answer advances to the next space.
        if (product.getId() == Constants.ProductIds.PILLOW) {
            ConfirmDialogs.showConfirm(this, getString(R.string.same_look_for_back_side_pillow), new ConfirmDialogs.Callback() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        // The next space is replaced by a clone of the current one. Each of its
                        // image layers then gets a new container copied from the matching front
                        // layer, so the two sides hold separate container objects.
                        customizeProduct.getSpaces().set(currentSpaceIndex + 1, (Space) customizeProduct.getSpaces().get(currentSpaceIndex).clone());
                        List<Layer> firstSideSpaceLayers = customizeProduct.getSpaces().get(currentSpaceIndex).getLayers(Layer.LayerType.IMAGE);
                        List<Layer> secondSideSpaceLayers = customizeProduct.getSpaces().get(currentSpaceIndex + 1).getLayers(Layer.LayerType.IMAGE);
                        for (int i = 0; i < firstSideSpaceLayers.size(); i++) {
                            LayerImageContainer container = new LayerImageContainer();
                            container.copyFrom(firstSideSpaceLayers.get(i).getContainer());
                            secondSideSpaceLayers.get(i).setContainer(container);
                        }
                    }
                    currentSpaceIndex++;
                    updateSpaceView();
                    // An empty next space is auto-arranged, under the rules in autoArrangeIfEmpty.
                    if (customizeProductView.getSpace().isEmpty()) {
                        autoArrangeIfEmpty();
                    }
                }
            });
        } else {
            currentSpaceIndex++;
            updateSpaceView();
            if (customizeProductView.getSpace().isEmpty()) {
                autoArrangeIfEmpty();
            }
        }
    }

    private void savePreviewBitmap() {
        // The drawing cache is built on the calling thread before the background task reads it.
        customizeProductView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        customizeProductView.buildDrawingCache();
        previewSaveLatch = new CountDownLatch(1);
        DisplayUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap preview = customizeProductView.getDrawingCache();
                    String imageUrl = ImageSaver.saveBitmap(ActivityCustomizeProduct.this, preview, product.getId());
                    // The saved file's URL becomes the preview that the order step puts on the
                    // cart item.
                    customizeProductView.setProductPreviewBitmapUrl(imageUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                    ConfirmDialogs.showMessage(ActivityCustomizeProduct.this, getString(R.string.complete_design));
                }
                // Counted down after success and after an IOException alike, so a waiting order
                // step is released either way.
                previewSaveLatch.countDown();
            }
        });
    }

    private void resetTabStyles() {
        // Every tab returns to unselected with its own colored icon and text; each click handler
        // then highlights only its own tab.
        TextView textView = findViewById(R.id.tab_bar).findViewById(R.id.textview_text);
        TextView effectsView = findViewById(R.id.tab_bar).findViewById(R.id.textview_effects);
        TextView layoutView = findViewById(R.id.tab_bar).findViewById(R.id.textview_layout);
        TextView optionsView = findViewById(R.id.tab_bar).findViewById(R.id.textview_options);
        textView.setSelected(false);
        effectsView.setSelected(false);
        layoutView.setSelected(false);
        optionsView.setSelected(false);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_abc_blue, 0, 0);
        textView.setTextColor(getResources().getColor(R.color.blue_light));
        textView.setBackgroundResource(R.drawable.bg_selector_transparent);
        effectsView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_effects_green2, 0, 0);
        effectsView.setTextColor(getResources().getColor(R.color.green));
        effectsView.setBackgroundResource(R.drawable.bg_selector_transparent);
        layoutView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_layout_red2, 0, 0);
        layoutView.setTextColor(getResources().getColor(R.color.orange));
        layoutView.setBackgroundResource(R.drawable.bg_selector_transparent);
        optionsView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_options_purple2, 0, 0);
        optionsView.setTextColor(getResources().getColor(R.color.purple));
        optionsView.setBackgroundResource(R.drawable.bg_selector_transparent);
    }

    /**
     * The effects tab only highlights itself and shows a coming-soon toast; unlike the other tabs,
     * it leaves the panels as they are.
     */
    public void onClickEditTools(View v) {
        AnalyticsTracker.getInstance(this).track("Customize Screen - Effects");
        resetTabStyles();
        v.setSelected(true);
        ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_effects_white2, 0, 0);
        ((TextView) v).setTextColor(Color.WHITE);
        ((TextView) v).setBackgroundColor(getResources().getColor(R.color.green));
        Toast.makeText(getApplicationContext(), R.string.coming_soon, Toast.LENGTH_SHORT).show();
    }

    public void onClickText(View v) {
        AnalyticsTracker.getInstance(this).track("Customize Screen - Text");
        resetTabStyles();
        // Both panels are closed before the text tab highlights itself.
        editToolsView.setVisibility(View.GONE);
        productOptionsLayout.setVisibility(View.GONE);
        v.setSelected(true);
        ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_abc_white2, 0, 0);
        ((TextView) v).setTextColor(Color.WHITE);
        ((TextView) v).setBackgroundColor(getResources().getColor(R.color.blue_light));
        Toast.makeText(getApplicationContext(), R.string.coming_soon, Toast.LENGTH_SHORT).show();
    }

    public void onClickLayout(final View v) {
        AnalyticsTracker.getInstance(this).track("Customize Screen - Layout");
        resetTabStyles();
        editToolsView.setVisibility(View.GONE);
        // For products that support layout editing, this tab toggles the build option grid;
        // isShown decides whether this click closes or opens it.
        if (DisplayUtils.supportsLayoutEditing(product.getId())) {
            if (productOptionsLayout.isShown()) {
                v.setSelected(false);
                productOptionsLayout.setVisibility(View.GONE);
            } else {
                v.setSelected(true);
                ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_layout, 0, 0);
                ((TextView) v).setTextColor(Color.WHITE);
                ((TextView) v).setBackgroundColor(getResources().getColor(R.color.orange));
                showProductOptions(v);
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.feature_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    private void showProductOptions(final View anchor) {
        GridView gridView = findViewById(R.id.gridview_product_options);
        // The adapter is rebuilt on each call, but the click listener is attached only once, so it
        // keeps the anchor from the first call.
        gridView.setAdapter(new ProductOptionsAdapter(this, productBuildOptions, 0));
        productOptionsLayout.setVisibility(View.VISIBLE);
        if (gridView.getOnItemClickListener() == null) {
            gridView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ProductBuildOption productBuildOption = (ProductBuildOption) parent.getItemAtPosition(position);
                    // The chosen option's first space response becomes the current space and
                    // replaces its present layout.
                    customizeProduct.getSpaces().set(currentSpaceIndex, new Space(productBuildOption.getSpaceResponses().get(0)));
                    productOptionsLayout.setVisibility(View.GONE);
                    resetTabStyles();
                    anchor.setSelected(false);
                    // For a new design, the chosen option name is written into the intent at this
                    // space index, so a later initFromIntent builds the design with this layout.
                    if (cartItem == null && getIntent().hasExtra("PRODUCT_BUILD_OPTION_NAMES")) {
                        ArrayList<String> buildOptionNames = getIntent().getStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES");
                        buildOptionNames.set(currentSpaceIndex, productBuildOptions.get(position).getName());
                        getIntent().putExtra("PRODUCT_BUILD_OPTION_NAMES", buildOptionNames);
                    }
                    setCustomizeProduct(customizeProduct);
                }
            });
        }
    }

    /**
     * Stores the design, mirrors it onto the cart item being edited, then redraws the current
     * space and may auto-arrange it.
     */
    private void setCustomizeProduct(CustomizeProduct customizeProduct) {
        this.customizeProduct = customizeProduct;
        if (cartItem != null) {
            cartItem.setCustomizeProduct(this.customizeProduct);
        }
        updateSpaceView();
        autoArrangeIfEmpty();
    }

    /**
     * Emptiness is checked by the callers, not here. A single image layer or the auto-arrange
     * setting fills the space at once; otherwise the prompt offering random or manual arrangement
     * appears.
     */
    private void autoArrangeIfEmpty() {
        if (loadedItems.size() == 0) {
            return;
        }
        if (currentSpace.getImageLayersCount() == 1) {
            autoArrangeImages();
        } else if (PIO.getConfig().isAutoArrange()) {
            autoArrangeImages();
        } else {
            findViewById(R.id.layout_auto_arrange).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onAllPhotosLoaded() {
        // Photos that failed to download are reported once, and the loaded ones are used as they
        // are.
        if (hasFailedPhotos) {
            ConfirmDialogs.showMessage(this, getString(R.string.problem_downloading_some_photos));
        }
        showTooltip();
        setLoadingVisible(false);
        hideProgressIfIdle();
        // Nothing is arranged when no photo loaded or the intent blocked auto-arrange, as it is
        // after a case style pick.
        if (loadedItems.size() != 0 && !blockAutoArrange) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // A single-layer space is only filled while still empty, so a restored design
                    // keeps its photo. The prompt appears only outside edit mode and when
                    // savedStateCleared is true.
                    if (currentSpace.getImageLayersCount() == 1 && currentSpace.isEmpty()) {
                        autoArrangeImages();
                    } else if (PIO.getConfig().isAutoArrange()) {
                        autoArrangeImages();
                    } else if (!editMode && savedStateCleared) {
                        findViewById(R.id.layout_auto_arrange).setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onClickHelp(View view) {
        AnalyticsTracker.getInstance(this).track("Customize Screen - Help");
        // The help dialog's action button opens the help video; closing it does nothing.
        ConfirmDialogs.showHelpDialog(this, getString(R.string.help_text_canvas_customize), null, true, new DialogEvents.Callback() {
            @Override
            public void onAction() {
                showHelpVideo();
            }

            @Override
            public void onClose(boolean dismissed) {
            }
        });
    }

    public void onClickInfo(View v) {
        showHelpVideo();
    }

    private void showHelpVideo() {
        // The video comes from a raw resource in this package, and its request code is matched in
        // onActivityResult.
        Intent i = new Intent(ActivityCustomizeProduct.this, ActivityAnimatedHelp.class);
        i.putExtra("VIDEO_URL", "android.resource://" + getPackageName() + "/" + R.raw.customize_help_video);
        startActivityForResult(i, 56797);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A completed help video clears PLAY_HELP_VIDEO, so hiding the arrange prompt stops
        // replaying it.
        if (requestCode == 56797) {
            if (resultCode == RESULT_OK) {
                getPrefs().edit().putBoolean("PLAY_HELP_VIDEO", false).commit();
            }
        } else if (requestCode == 49159 && resultCode == RESULT_OK) {
            // After a case style pick, auto-arrange is blocked for the reload that follows. The
            // chosen color (defaulting to -2), material and variant go into state and the intent
            // for initFromIntent to apply.
            getIntent().putExtra("BLOCK_AUTO_ARRANGE", true);
            getIntent().putExtra("CREATED_FROM_PREVIEW", true);
            state.selectedColor = data.getIntExtra("PRODUCT_COLOR", -2);
            state.caseStyle = CaseStyle.fromName(data.getStringExtra("PRODUCT_MATERIAL_TYPE"));
            if (StringUtils.isNotEmpty(data.getStringExtra("PRODUCT_VARIANT_SKU"))) {
                // The variant is looked up by SKU in productVariants and only when a SKU came
                // back.
                state.productVariant = ProductVariant.findBySku(productVariants, data.getStringExtra("PRODUCT_VARIANT_SKU"));
                getIntent().putExtra("PRODUCT_VARIANT_SKU", data.getStringExtra("PRODUCT_VARIANT_SKU"));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps to the previous space first; only on space 0 does it leave the screen.
        if (currentSpaceIndex != 0) {
            goToPreviousSpace();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    public void onClickBack(View v) {
        onBackPressed();
    }

    public void onClickChangeBackground(View view) {
        AnalyticsTracker.getInstance(this).track("Customize Screen - Change Background");
        resetTabStyles();
        editToolsView.setVisibility(View.GONE);
        productOptionsLayout.setVisibility(View.GONE);
        // Only products that support case styles open the color and style screen, which gets the
        // current product, variant SKU, color and material; its result comes back under 49159.
        if (DisplayUtils.supportsCaseStyle(product.getId())) {
            Intent intent = new Intent(ActivityCustomizeProduct.this, ActivityCaseColorStyle.class);
            intent.putExtra("PRODUCT_ID", product.getId());
            intent.putExtra("PRODUCT_VARIANT_SKU", productVariant.getSku());
            intent.putExtra("PRODUCT_COLOR", selectedColor);
            intent.putExtra("PRODUCT_MATERIAL_TYPE", selectedCaseStyle != null ? selectedCaseStyle.getName() : null);
            startActivityForResult(intent, 49159);
        } else {
            Toast.makeText(getApplicationContext(), R.string.feature_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    private void selectSpace(int spaceIndex) {
        // Out-of-range and same-index requests are ignored. Leaving space 0 saves the preview
        // before the index changes, while the canvas still shows that space.
        if (spaceIndex >= 0 && spaceIndex < spaceCount && spaceIndex != currentSpaceIndex) {
            if (currentSpaceIndex == 0) {
                savePreviewBitmap();
            }
            currentSpaceIndex = spaceIndex;
            updateSpaceView();
            if (customizeProductView.getSpace().isEmpty()) {
                autoArrangeIfEmpty();
            }
        }
    }

    public void onClickRandomize(View view) {
        AnalyticsTracker.getInstance(this).track("Customize Screen - Shuffle");
        resetTabStyles();
        editToolsView.setVisibility(View.GONE);
        productOptionsLayout.setVisibility(View.GONE);
        // The view argument is null because onClickRandomAutoArrange does not use it.
        onClickRandomAutoArrange(null);
    }

    public void onClickRandomAutoArrange(View v) {
        AnalyticsTracker.getInstance(this).track("Customize Screen - Auto Random Arrange");
        autoArrangeImages();
    }

    public void onClickManualDragDrop(View v) {
        AnalyticsTracker.getInstance(this).track("Customize Screen - Manual Drag and Drop");
        // Manual arrangement only hides the prompt and leaves the layers as they are.
        hideAutoArrangeLayout();
    }

    public void onClickOptions(View v) {
        AnalyticsTracker.getInstance(this).track("Customize Screen - Options");
        resetTabStyles();
        // The options tab toggles the edit tools panel and always closes the build option grid.
        productOptionsLayout.setVisibility(View.GONE);
        if (editToolsView.isShown()) {
            v.setSelected(false);
            editToolsView.setVisibility(View.GONE);
        } else {
            v.setSelected(true);
            ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_options_white2, 0, 0);
            ((TextView) v).setTextColor(Color.WHITE);
            ((TextView) v).setBackgroundColor(getResources().getColor(R.color.purple));
            editToolsView.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("NewApi")
    public void onClickOrder(View v) {
        // Only the visible space is checked here; all spaces are checked once the last one is
        // reached.
        if (!customizeProductView.getSpace().isFull()) {
            ConfirmDialogs.showMessage(this, getString(R.string.complete_design));
            return;
        }

        // The preview is taken from the first space while it is still on screen.
        if (currentSpaceIndex == 0) {
            savePreviewBitmap();
        }

        if (currentSpaceIndex < (spaceCount - 1)) {
            goToNextSpace();
        } else if (!orderInProgress) {
            orderInProgress = true;
            for (int i = 0; i < customizeProduct.getSpaces().size(); i++) {
                if (!customizeProduct.getSpaces().get(i).isFull()) {
                    ConfirmDialogs.showMessage(this, getString(R.string.complete_design));
                    selectSpace(i);
                    orderInProgress = false;
                    return;
                }
            }
            // The latch was created when space 0 was left through selectSpace or this method.
            // Progress shows only while that save is still running.
            if (previewSaveLatch.getCount() != 0) {
                showProgress();
            }
            DisplayUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Waits for the preview file so the cart item gets its URL.
                        previewSaveLatch.await();
                        state.clearAndFlag();
                        customizeProductView.recycleBitmaps(); // before stripping off bitmaps in customize product
                        customizeProduct.stripBitmaps();
                        // The view's space, which holds the live edits, replaces the list entry at
                        // the current index.
                        currentSpace = customizeProductView.getSpace();
                        customizeProduct.getSpaces().set(currentSpaceIndex, currentSpace);
                        // Coaster type 1, which is also the intent default, sets the space
                        // quantity to 4.
                        if (product.getId() == Constants.ProductIds.COASTERS && getIntent().getIntExtra("PRODUCT_COASTERS_TYPE", 1) == 1) {
                            currentSpace.setQuantity(4);
                        }
                        // The cart item starts with a quantity of 1 and takes its price from the
                        // selected variant.
                        CartItem newCartItem = new CartItem(product.getId(), product.getName(),
                                customizeProductView.getProductPreviewBitmapUrl(), 1, productVariant.getPriceInfo().getPrice(),
                                customizeProduct, product, productVariant, selectedColor, selectedCaseStyle, 1);
                        storeSelectedPhotos(newCartItem);
                        // The position is reset to -1 so a second pass cannot remove another item.
                        putInCart(newCartItem, cartItemPosition);
                        cartItemPosition = -1;
                        hideProgress();
                        // RESULT_OK tells the caller that an item went into the cart.
                        setResult(RESULT_OK);
                        finish();
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } catch (InterruptedException e) {
                        // On interruption the guard is lowered so the user can order again.
                        orderInProgress = false;
                        hideProgress();
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void onClickPreviewWall(View v) {
        // Opens the wall preview screen.
        startActivity(new Intent(ActivityCustomizeProduct.this, ActivityPreviewOnWall.class));
    }

}
