/*
 * Loads the product named by the PRODUCT_ID extra and that product's variants in one batched
 * fetch, started on resume while dataFetched is false. When the stickerbooks product has exactly
 * one variant, its SKU goes straight on to image upload. Otherwise each variant becomes a tappable
 * row. A tap stores the variant and, unless photo sources are disabled in the config, shows an
 * info dialog with the variant's max image count before passing the product id and SKU on. The
 * fields are filled by the API callbacks and read later by proceed, populateVariants and the click
 * listener. A successful result for the compared request code closes this activity with RESULT_OK.
 */
package print.io;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import print.io.beans.Product;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;
import print.io.imageloader.MyImageView;

import unnamed.AnalyticsTracker;
import unnamed.ApiRequests;
import unnamed.BatchRequest;
import unnamed.ConfirmDialogs;
import unnamed.DisplayUtils;
import unnamed.InfoDialog;
import unnamed.Logger;
import unnamed.ApiCallback;

/**
 * Stickerbooks type selection activity.
 */
public class ActivityStickerbooksType extends ActivitySideMenu {
  static final Logger logger = new Logger(ActivityStickerbooksType.class);

  /**
   * Set by the products callback; it stays null if the response lacks the requested id, and
   * onFinished treats that as a failed fetch.
   */
  Product product;
  List<ProductVariant> productVariants;
  BatchRequest fetchTask;
  /**
   * Stops a resume from fetching again; onNewIntent clears it so that the new PRODUCT_ID is loaded
   * on the next resume.
   */
  boolean dataFetched;
  /**
   * The variant behind the last tapped row, read by returnSelection when the selection is passed
   * on.
   */
  private ProductVariant selectedVariant;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_stickerbooks_type);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent makes the later getIntent call inside the posted fetch read the new extras rather
    // than the old ones.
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

    // Cancels any batch still running when the screen leaves the foreground; onResume starts a new
    // one while dataFetched is still false.
    if (fetchTask != null) {
      fetchTask.cancel();
    }
  }

  public void onClickBack(View view) {
    onBackPressed();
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
      // Kept on the Runnable so the products callback can look up the same id that was read from
      // the intent.
      int productId;

      @Override
      public void run() {
        closeSideMenu();

        // An earlier batch is cancelled first so that it does not keep filling product and
        // productVariants alongside the new one.
        if (fetchTask != null) {
          fetchTask.cancel();
        }

        showLoading();

        productId = getIntent().getIntExtra("PRODUCT_ID", -1);

        // -1 is the default for an absent extra, so an intent without PRODUCT_ID logs an error and
        // closes the activity.
        if (productId == -1) {
          logger.error("Product ID must be defined for this activity.");
          finish();
          return;
        }

        fetchTask = new BatchRequest(ActivityStickerbooksType.this) {
          @Override
          public void onFinished() {
            // Both fields must be filled, and a null or empty variant list counts as a failure; on
            // failure dataFetched stays false, so the next resume fetches again.
            if (product != null && !DisplayUtils.isEmpty(productVariants)) {
              //got everything we needed
              logger.info("Data fetched successfully.");
              dataFetched = true;
              proceed();
            } else {
              //something was not fetched by batch API call
              ConfirmDialogs.showFetchError(ActivityStickerbooksType.this);
              logger.error("Something was not fetched by batch API call.");
            }
          }

          @Override
          public void onCancelled() {
            finish();
          }
        };

        //fetch the product and its variants
        ApiRequests.getProducts(fetchTask, ActivityStickerbooksType.this, new ApiCallback<ProductsResponse>() {
          @Override
          public void onResponse(ProductsResponse response) {
            product = Product.findById(response.getProducts(), productId);
          }
        });
        ApiRequests.getProductVariants(productId, fetchTask, ActivityStickerbooksType.this,
            new ApiCallback<ProductVariantsResponse>() {
              @Override
              public void onResponse(ProductVariantsResponse response) {
                productVariants = response.getProductVariants();
              }
            });

        // The batch is executed only after both requests have been registered with it.
        fetchTask.execute();

        refreshSideMenu();
      }
    });
  }

  /**
   * Called when fetching is done.
   */
  final void proceed() {
    // A stickerbooks product with exactly one variant leaves nothing to choose, so that SKU is
    // forwarded and this activity finishes. With two variants, for example, the code falls through
    // to the list.
    if(product.getId() == Constants.ProductIds.STICKERBOOKS && productVariants.size() == 1) {
      Intent data = new Intent();
      data.putExtra("PRODUCT_ID", product.getId());
      data.putExtra("PRODUCT_VARIANT_SKU", productVariants
              .get(0).getSku());
      PIOActivity.openImageUploadOrSkip(this, data);
      finish();
      return;
    } 
    
    AnalyticsTracker.getInstance(this).trackScreen("Steps - Stickerbooks Type:" + product.getName());
    
    populateVariants();
  }

  private void populateVariants() {
    final LinearLayout container =
        (LinearLayout) findViewById(R.id.linearlayout_stickerbooks_types);

    container.removeAllViews();

    //add buttons
    for (ProductVariant variant : productVariants) {
      // A row's title and image both come from the first option, so a variant without options gets
      // no row.
      if (variant.getOptions()
          .isEmpty()) {
        //silently ignore
        continue;
      }

      Option firstOption = variant.getOptions()
          .get(0);

      View view = layoutInflater.inflate(R.layout.item_stickerbooks_type, container, false);
      TextView title = view.findViewById(R.id.textview_title);
      MyImageView imageView = view.findViewById(R.id.imageview_image);

      title.setText(firstOption.getValue());
        
      // Only a first option with this exact value id, matched case-insensitively, gets the double
      // image; every other first option shows the single image.
      if (firstOption.getValueId().equalsIgnoreCase("f021cfa331c14dd58903e90b86a3aef1")) {
        imageView.setImageResource(R.drawable.stickerbook_double);
      } else {
        imageView.setImageResource(R.drawable.stickerbook_single);
      }

      // The tag hands the variant to the shared click listener.
      view.setTag(variant);
      view.setOnClickListener(variantClickListener);
      container.addView(view);
    }
  }

  private OnClickListener variantClickListener = new OnClickListener() {
    /** We keep track of the selected view and mark it with a blue tint. */
    private View selectedView;

    @Override
    public void onClick(View v) {
      // Only the image view of the previously selected row is cleared, by passing background
      // resource 0.
      if (selectedView != null) {
        //deselect previously selected view
        DisplayUtils.setBackground(selectedView, 0);
      }

      //select current one
      selectedView = v.findViewById(R.id.imageview_image);
      DisplayUtils.setBackground(selectedView, R.drawable.bg_blue_phone_type);

      //save selection
      selectedVariant = (ProductVariant) v.getTag();

      // When photo sources are disabled in the config, the choice is returned at once and no info
      // dialog is shown.
      boolean showDialogOnClose = !PIO.getConfig()
              .isPhotosourcesDisabled();
      if (!showDialogOnClose) {
        //not displaying dialog here, proceed directly
        returnSelection();
        return;
      }

      String title = getString(R.string.number_photo_info_stickerbooks_title,
          selectedVariant.getMaxImages());
      
      String message = getString(R.string.number_photo_info_stickerbooks,
          selectedVariant.getMaxImages());
      
      ConfirmDialogs.showInfoDialog(ActivityStickerbooksType.this, message, title,
      //do not proceed if user cancels (and instead stay in current activity)
          photoDialogCallback);
    }

    private InfoDialog.OnCloseListener photoDialogCallback = new InfoDialog.OnCloseListener() {
      @Override
      public void onClose(boolean cancelled) {
        // Cancelling the dialog keeps the user on this screen, and the selection stays stored.
        if (!cancelled) {
          returnSelection();
        }
      }
    };
  };

  private void returnSelection() {
    Intent data = new Intent();
    // Every incoming extra is copied; PRODUCT_ID is then overwritten with the fetched product's id
    // and the chosen SKU is added.
    data.putExtras(getIntent().getExtras());

    data.putExtra("PRODUCT_ID", product.getId());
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
