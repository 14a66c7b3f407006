/*
 * Shows the variants of the product named by the PRODUCT_ID extra in two sections, squares and
 * rectangles, and each row gives a size image, a size label, a set count and a price. The data
 * comes from one batched fetch of products and variants, started on resume while dataFetched is
 * false. A complete fetch calls partitionVariants, which sorts the variants by their Size option
 * and then calls populateSections to build the rows. The shared click listener highlights a row
 * and stores its variant. Depending on the config and the product id, it then returns the
 * selection at once, returns it after an info dialog, or stops there. The help dialog text also
 * depends on the fetched product id.
 */
package print.io;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.CountryCode;
import print.io.beans.Product;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;

import unnamed.AnalyticsTracker;
import unnamed.ApiRequests;
import unnamed.BatchRequest;
import unnamed.ConfirmDialogs;
import unnamed.DisplayUtils;
import unnamed.InfoDialog;
import unnamed.Logger;
import unnamed.ApiCallback;
import unnamed.StringUtils;

/**
 * Lets the user choose a thick print set.
 */
public class ActivityThickPrintGrid extends ActivitySideMenu {
    static final Logger logger = new Logger(ActivityThickPrintGrid.class);

    /**
     * These views are looked up in onCreate, and partitionVariants and populateSections write to
     * them, so they must exist before a fetch finishes.
     */
    private LinearLayout squaresSection;
    private LinearLayout rectanglesSection;
    private TextView stepText;
    /**
     * Filled by the products callback. It is null until the batch completes, and stays null
     * afterwards if the requested id is missing from the response.
     */
    Product product;
    List<ProductVariant> productVariants;
    BatchRequest fetchTask;
    /**
     * Stops a resume from fetching again; onNewIntent clears it so that a new PRODUCT_ID is
     * loaded.
     */
    boolean dataFetched;
    /**
     * Rebuilt on each complete fetch. A variant with a Size option goes into exactly one of these
     * lists, and a variant without one goes into neither.
     */
    private List<ProductVariant> squareVariants;
    private List<ProductVariant> rectangleVariants;
    /**
     * The variant of the last tapped row, read by returnSelection.
     */
    private ProductVariant selectedVariant;

    /**
     * Maps an inch label, matched case-insensitively, to a drawable. For example, "2 inch Square"
     * and "2x2 inch" share one image, while an unlisted label such as "5x7 inch" gets the generic
     * placeholder.
     */
    private int imageForSize(String size) {
        if (size.equalsIgnoreCase("2x2 inch") || size.equalsIgnoreCase("2 inch Square")) {
            return R.drawable.img_2x2;
        } else if (size.equalsIgnoreCase("2x3 inch")) {
            return R.drawable.img_2x3;
        } else if (size.equalsIgnoreCase("3x3 inch") || size.equalsIgnoreCase("3 inch Square")) {
            return R.drawable.img_3x3;
        } else if (size.equalsIgnoreCase("4x6 inch")) {
            return R.drawable.img_4x6;
        }

        return R.drawable.placeholder_all_products;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thick_print_grid);

        // The step text and both section layouts are looked up once here because every later fetch
        // updates them.
        stepText = findViewById(R.id.textview_step_1);
        squaresSection = findViewById(R.id.linearlayout_section_1);
        rectanglesSection = findViewById(R.id.linearlayout_section_2);

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets the posted fetch read PRODUCT_ID from the new intent when getIntent is called.
        setIntent(intent);
        dataFetched = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        fetchIfNeeded();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cancels a batch still running; while dataFetched is false, the next onResume starts a
        // fresh one.
        if (fetchTask != null) {
            fetchTask.cancel();
        }
    }

    public void onClickBack(View view) {
        onBackPressed();
    }

    @Override
    public void onClickHelp(View v) {
        // These canvas strings are the defaults, and only the two product ids checked below
        // replace them.
        String helpText = getString(R.string.help_text_canvas_choose_options_2);
        String title = getString(R.string.canvas_title);

        // Before the fetch completes product is still null, and like other product ids it keeps
        // the canvas text.
        if (product != null && product.getId() == Constants.ProductIds.THICK_PRINTS) {
            helpText = getString(R.string.help_product_thick_print_step_1_2);
            title = getString(R.string.thick_prints_title);
        } else if (product != null && product.getId() == Constants.ProductIds.MAGNETGRAMS) {
            helpText = getString(R.string.help_product_magnetgram_step_1_2);
            title = getString(R.string.magnetgram_title);
        }

        ConfirmDialogs.showHelp(this, helpText, title);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Runs after super so the slide animation applies to the transition that the back press
        // starts.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Fetches the product and its variants from the API unless they were already fetched.
     */
    private void fetchIfNeeded() {
        if (dataFetched) {
            return;
        }

        //fetch product and product variant data if absent
        DisplayUtils.post(new Runnable() {
            // Stored on the Runnable so the products callback looks up the id read from the
            // intent.
            int productId;

            @Override
            public void run() {
                closeSideMenu();

                // The earlier batch is cancelled so that it no longer feeds the shared product
                // fields.
                if (fetchTask != null) {
                    fetchTask.cancel();
                }

                showLoading();

                productId = getIntent().getIntExtra("PRODUCT_ID", -1);

                // -1 is the default for an absent extra, so an intent without PRODUCT_ID logs an
                // error and closes the activity.
                if (productId == -1) {
                    logger.error("Product ID must be defined for this activity.");
                    finish();
                    return;
                }

                fetchTask = new BatchRequest(ActivityThickPrintGrid.this) {
                    @Override
                    public void onFinished() {
                        // Both fields must be filled, and a null or empty variant list fails; on
                        // failure dataFetched stays false, so the next resume retries.
                        if (product != null && !DisplayUtils.isEmpty(productVariants)) {
                            //got everything we needed
                            logger.info("Data fetched successfully.");
                            dataFetched = true;
                            // The grid is built only from complete data, so partitionVariants can
                            // rely on product and productVariants being set.
                            partitionVariants();
                        } else {
                            //something was not fetched by batch API call
                            ConfirmDialogs.showFetchError(ActivityThickPrintGrid.this);
                            logger.error("Something was not fetched by batch API call.");
                        }
                    }

                    @Override
                    public void onCancelled() {
                        finish();
                    }
                };

                //fetch the product and its variants
                ApiRequests.getProducts(fetchTask, ActivityThickPrintGrid.this, new ApiCallback<ProductsResponse>() {
                    @Override
                    public void onResponse(ProductsResponse response) {
                        product = Product.findById(response.getProducts(), productId);
                    }
                });
                ApiRequests.getProductVariants(productId, fetchTask, ActivityThickPrintGrid.this,
                        new ApiCallback<ProductVariantsResponse>() {
                            @Override
                            public void onResponse(ProductVariantsResponse response) {
                                productVariants = response.getProductVariants();
                            }
                        });

                // Executed only after both requests have been attached to the batch.
                fetchTask.execute();

                refreshSideMenu();
            }
        });
    }

    protected void partitionVariants() {
        // The fetched product's name is appended to the analytics screen name.
        AnalyticsTracker.getInstance(this).trackScreen("Steps - Thick Print Grid:" + product.getName());

        stepText.setText(Html.fromHtml(getString(R.string.step_1_thick_prints)));

        // New lists are made on every call, so a refetch after onNewIntent does not add rows to
        // the earlier ones.
        squareVariants = new ArrayList<ProductVariant>();
        rectangleVariants = new ArrayList<ProductVariant>();

        for (ProductVariant variant : productVariants) {
            // Only the first option named Size decides a variant's section; each branch breaks out
            // of the option loop.
            for (Option option : variant.getOptions()) {
                if (option.getName().equalsIgnoreCase("Size")) {
                    // For thick prints, the section comes from the numbers in the label. "2x3
                    // inch" becomes "2x3", then 2 and 3, which differ, so the variant is a
                    // rectangle. "3x3 inch" is a square. The label's first word must be two
                    // integers joined by x.
                    if (product.getId() == Constants.ProductIds.THICK_PRINTS) {
                        String[] sizes = option.getValue().split(" ")[0].split("x");

                        if (Integer.parseInt(sizes[0]) == Integer.parseInt(sizes[1])) {
                            squareVariants.add(variant);
                        } else {
                            rectangleVariants.add(variant);
                        }
                        break;
                    } else {
                        // Other products are sorted by a case-sensitive "Square" in the label. For
                        // example, "2 inch Square" is a square and "2x3 inch" is a rectangle.
                        if (option.getValue().contains("Square")) {
                            squareVariants.add(variant);
                        } else {
                            rectangleVariants.add(variant);
                        }
                        break;
                    }
                }
            }
        }

        populateSections();
    }

    private void populateSections() {
        // A section with no variants is hidden entirely rather than shown empty.
        if (squareVariants.isEmpty()) {
            squaresSection.setVisibility(View.GONE);
        } else {
            squaresSection.setVisibility(View.VISIBLE);
            final LinearLayout container =
                    (LinearLayout) findViewById(R.id.linearlayout_choose_size_set_squares);

            // Removes rows from an earlier fetch before the current ones are added.
            container.removeAllViews();

            //add buttons
            for (ProductVariant variant : squareVariants) {

                View choice = layoutInflater.inflate(R.layout.item_thick_prints, container, false);
                ImageView imageView = choice.findViewById(R.id.imageview_thick_print);
                TextView size = choice.findViewById(R.id.textview_size_inch);
                TextView set = choice.findViewById(R.id.textview_set);
                TextView price = choice.findViewById(R.id.textview_price);


                for (Option option : variant.getOptions()) {
                    if (option.getName().equalsIgnoreCase("Size")) {
                        String sizeText;

                        // Users whose selected country is the US, and any option without a cm
                        // value, see the inch label; everyone else sees the cm label. The image is
                        // always chosen from the inch label because imageForSize only matches inch
                        // strings.
                        if (CountryCode.US.equalsCode(getSelectedCountry().getCode()) ||
                                (StringUtils.isEmpty(option.getCmValue()))) {
                            sizeText = option.getValue();
                        } else {
                            sizeText = option.getCmValue();
                        }

                        imageView.setImageResource(imageForSize(option.getValue()));

                        size.setText(sizeText);
                    } else if (option.getName().equalsIgnoreCase("Set Count") ||
                            option.getName().equalsIgnoreCase("Count")) {
                        // Options named either "Set Count" or "Count" fill the set line through
                        // the set_of format string.
                        set.setText(getString(R.string.set_of, option.getValue()));
                    }
                }

                price.setText(variant.getPriceInfo().getFormattedPrice());

                // The tag gives the click listener the variant for this row.
                choice.setTag(variant);
                choice.setOnClickListener(variantClickListener);

                container.addView(choice);
            }
        }

        // The rectangles section follows the same rules as the squares section, using its own
        // container.
        if (rectangleVariants.isEmpty()) {
            rectanglesSection.setVisibility(View.GONE);
        } else {
            rectanglesSection.setVisibility(View.VISIBLE);
            final LinearLayout container =
                    (LinearLayout) findViewById(R.id.linearlayout_choose_size_set_rectangles);

            container.removeAllViews();

            //add buttons
            for (ProductVariant variant : rectangleVariants) {

                View choice = layoutInflater.inflate(R.layout.item_thick_prints, container, false);
                ImageView imageView = choice.findViewById(R.id.imageview_thick_print);
                TextView size = choice.findViewById(R.id.textview_size_inch);
                TextView set = choice.findViewById(R.id.textview_set);
                TextView price = choice.findViewById(R.id.textview_price);


                for (Option option : variant.getOptions()) {
                    if (option.getName().equalsIgnoreCase("Size")) {
                        String sizeText;

                        if (CountryCode.US.equalsCode(getSelectedCountry().getCode()) ||
                                StringUtils.isEmpty((option.getCmValue()))) {
                            sizeText = option.getValue();
                        } else {
                            sizeText = option.getCmValue();
                        }

                        imageView.setImageResource(imageForSize(option.getValue()));

                        size.setText(sizeText);
                    } else if (option.getName().equalsIgnoreCase("Set Count") ||
                            option.getName().equalsIgnoreCase("Count")) {
                        set.setText(getString(R.string.set_of, option.getValue()));
                    }
                }

                price.setText(variant.getPriceInfo().getFormattedPrice());

                choice.setTag(variant);
                choice.setOnClickListener(variantClickListener);

                container.addView(choice);
            }
        }
    }

    private OnClickListener variantClickListener = new OnClickListener() {
        /** We keep track of the selected view and mark it with a blue tint. */
        private View selectedView;

        @Override
        public void onClick(View v) {
            // The tapped row is highlighted first. The previous row is cleared only if it is a
            // different view, so tapping the same row twice keeps its highlight.
            DisplayUtils.setBackground(v, R.drawable.bg_blue_phone_type);

            if ((selectedView != null) && (selectedView != v)) {
                //deselect previously selected view
                selectedView.setBackgroundColor(Color.TRANSPARENT);
            }

            //select current one
            selectedView = v;

            //save selection
            selectedVariant = (ProductVariant) v.getTag();

            // Rows built by populateSections always carry a variant tag; the check skips any view
            // that has none.
            if (selectedVariant != null) {
                boolean showDialogOnClose =
                        !PIO.getConfig().isPhotosourcesDisabled();

                // When photo sources are disabled in the config, the selection is returned at once
                // for any product.
                if (!showDialogOnClose) {
                    //not displaying dialog here, proceed directly
                    returnSelection();
                } else {
                    // Thick prints confirm the image count in a dialog and magnetgrams return at
                    // once. Any other product id only highlights the row and stores the selection.
                    if (product.getId() == Constants.ProductIds.THICK_PRINTS) {
                        // The title receives the max image count as a String and the message
                        // receives it as an int.
                        String title = getString(R.string.number_prints_info,
                                Integer.toString(selectedVariant.getMaxImages()));

                        String message = getString(R.string.number_prints_info_pt2,
                                selectedVariant.getMaxImages());

                        ConfirmDialogs.showInfoDialog(ActivityThickPrintGrid.this, message, title,
                                //do not proceed if user cancels (and instead stay in current activity)
                                photoDialogCallback);
                    } else if(product.getId() == Constants.ProductIds.MAGNETGRAMS) {
                        returnSelection();
                    }
                }
            }
        }

        private InfoDialog.OnCloseListener photoDialogCallback = new InfoDialog.OnCloseListener() {
            @Override
            public void onClose(boolean cancelled) {
                // Cancelling the dialog keeps the user here, and the selection stays stored.
                if (!cancelled) {
                    returnSelection();
                }
            }
        };
    };

    private void returnSelection() {
        Intent data = new Intent();
        // The incoming extras, including the PRODUCT_ID used for the fetch, are passed on with the
        // chosen SKU added.
        data.putExtras(getIntent().getExtras());

        data.putExtra("PRODUCT_VARIANT_SKU", selectedVariant
                .getSku());

        PIOActivity.openImageUploadOrSkip(this, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for this request code is forwarded; any other result leaves the activity
        // open.
        if (requestCode == 49153 && resultCode == RESULT_OK) {
            //forward a successful result and close
            setResult(RESULT_OK);
            finish();
        }
    }
}
