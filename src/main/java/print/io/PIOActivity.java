/*
 * Routes the SDK entry point to its first screen, based on the global PIO configuration. A
 * configured jump-to screen opens the shopping cart, a configured product ID walks a chain of
 * static helpers, and otherwise the featured products list opens. The helpers pass one Intent down
 * the chain, adding extras such as PRODUCT_ID and the skip flags, and each one starts its target
 * for result with request code 49153. onCreate must call PIO.init before any routing reads the
 * config. onActivityResult closes this activity, and opens the cart first when the product flow
 * returns RESULT_OK.
 */
package print.io;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import print.io.Constants.ProductIds;
import print.io.beans.GenericPhoto;
import print.io.beans.cart.CartItem;

import unnamed.CartSession;
import unnamed.DisplayUtils;
import unnamed.StringUtils;

/**
 * Entry activity that routes to the SDK screen matching the configuration
 */
public class PIOActivity extends Activity {

    /**
     * Starts the activity based on SDK configuration and whether explicit startup attributes were defined
     */
    protected static void startEntryScreen(Activity actContext) {
        // Any value other than -1 takes this branch; -1 means no jump screen was set.
        if (PIO.getConfig().getJumpToScreen() != -1) {
            // App wants the PIO SDK flow to start at the specified "internal" screen.
            Intent i;
            // Every jump-screen value, known or not, reaches the shared default body and opens the
            // shopping cart.
            switch (PIO.getConfig().getJumpToScreen()) {
                case PublicConstants.ScreenIds.SCREEN_SHOPPING_CART:
                default:
                    i = new Intent(actContext, ActivityShoppingCart.class);
                    // CLEAR_TOP with SINGLE_TOP reuses a cart instance already on the back stack
                    // instead of stacking a second one. Finishing right after keeps this routing
                    // activity out of back navigation.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    actContext.startActivity(i);
                    actContext.finish();
                    break;
            }
        } else if (PIO.getConfig().getProductIdFromApp() != -1) {
            // If this flow was started with a product ID, then skip past the featured product list screen
            routeToProductScreen(actContext, new Intent());
        } else {
            // App has not specified any startup options, so show the default featured products screen.
            Intent i = new Intent(actContext, ActivityFeaturedProducts.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            actContext.startActivity(i);
            actContext.finish();
        }
    }

    /**
     * Routes to the appropriate screen based on client configuration.
     */
    protected static void routeToProductScreen(Activity actContext, Intent i) {
        // The config product ID is only a fallback: a PRODUCT_ID extra already on the intent wins.
        // The chosen value is written back so later screens read one key. From startEntryScreen
        // the intent is empty, so the config value is used.
        int prodId = PIO.getConfig().getProductIdFromApp();
        if (i.hasExtra("PRODUCT_ID")) {
            prodId = i.getIntExtra("PRODUCT_ID", -1);
        }
        i.putExtra("PRODUCT_ID", prodId);

        // Product details opens first unless the config skips it or the caller is the details
        // screen itself. That screen reuses this method to move on, and the instanceof check stops
        // it from launching another copy of itself.
        if (!PIO.getConfig().isSkipProductDetails() && !(actContext instanceof ActivityProductDetails)) {
            i.setClass(actContext, ActivityProductDetails.class);
            // 49153 is the request code onActivityResult handles. This activity is not finished
            // here, so it stays underneath and closes when the result comes back.
            actContext.startActivityForResult(i, 49153);
            actContext.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            i.putExtra("PRODUCT_DETAILS_SKIPPED", true);
            // These products never reach an option grid. They are flagged as options skipped and
            // go straight to openImageUploadOrSkip, without the SKU check that the grid groups
            // make.
            if (prodId == ProductIds.DIRECT_UPLOAD_PRODUCT_1 || prodId == ProductIds.DIRECT_UPLOAD_PRODUCT_2 ||
                    prodId == ProductIds.DIRECT_UPLOAD_PRODUCT_3 || prodId == ProductIds.DIRECT_UPLOAD_PRODUCT_4 ||
                    prodId == ProductIds.COASTERS) {
                // A config coasters type of -1 means unset, so no extra is added and
                // openCustomizeOrStickerBook falls back to one duplicated design.
                if (prodId == ProductIds.COASTERS && PIO.getConfig().getCoastersType() != -1) {
                    i.putExtra("PRODUCT_COASTERS_TYPE", PIO.getConfig().getCoastersType());
                }
                i.putExtra("PRODUCT_OPTIONS_SKIPPED", true);
                openImageUploadOrSkip(actContext, i);
            } else if (prodId == ProductIds.PHONE_CASE_1 || prodId == ProductIds.PHONE_CASE_2 ||
                    prodId == ProductIds.PHONE_CASE_3 || prodId == ProductIds.PHONE_CASE_4 ||
                    prodId == ProductIds.PHONE_CASE_5 || prodId == ProductIds.PHONE_CASE_6 ||
                    prodId == ProductIds.PHONE_CASE_7) {
                // Each remaining group sets its own option grid activity and goes through
                // startProductBySku, which can bypass that grid when a SKU is configured.
                i.setClass(actContext, ActivityPhoneCaseGrid.class);
                startProductBySku(actContext, i);
            } else if (prodId == ProductIds.THICK_PRINT_1 || prodId == ProductIds.THICK_PRINT_2) {
                i.setClass(actContext, ActivityThickPrintGrid.class);
                startProductBySku(actContext, i);
            } else if (prodId == ProductIds.CANVAS_WRAP_1 || prodId == ProductIds.CANVAS_WRAP_2 ||
                    prodId == ProductIds.CANVAS_WRAP_3 || prodId == ProductIds.CANVAS_WRAP_4 ||
                    prodId == ProductIds.CANVAS_WRAP_5 || prodId == ProductIds.CANVAS_WRAP_6) {
                i.setClass(actContext, ActivityCanvasWrapsGrid.class);
                startProductBySku(actContext, i);
            } else if (prodId == ProductIds.GRID_LAYOUT_PRODUCT_1 || prodId == ProductIds.GRID_LAYOUT_PRODUCT_2 ||
                    prodId == ProductIds.GRID_LAYOUT_PRODUCT_3 || prodId == ProductIds.GRID_LAYOUT_PRODUCT_4) {
                i.setClass(actContext, ActivityChooseGridLayout.class);
                startProductBySku(actContext, i);
            } else if (prodId == ProductIds.THROW_PILLOW_1 || prodId == ProductIds.THROW_PILLOW_2) {
                i.setClass(actContext, ActivityThrowPillowGrid.class);
                startProductBySku(actContext, i);
            } else if (prodId == ProductIds.ACRYLIC_BLOCK ) {
                i.setClass(actContext, ActivityAcrylicBlocksGrid.class);
                startProductBySku(actContext, i);
            } else if (prodId == ProductIds.STEPS_PRODUCT_1 || prodId == ProductIds.STEPS_PRODUCT_2 ||
                    prodId == ProductIds.STEPS_PRODUCT_3) {
                i.setClass(actContext, ActivityStepsListView.class);
                startProductBySku(actContext, i);
            }  else {
                // An unrecognized ID only shows a toast. Nothing is started and this activity is
                // not finished, so it stays on screen.
                Toast.makeText(actContext, R.string.product_not_supported, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The caller has already set the grid class. A non-blank configured SKU preselects the
     * variant, flags options as skipped and jumps ahead to upload or customization, which replaces
     * that class. A null or blank SKU opens the grid.
     */
    protected static void startProductBySku(Activity actContext, Intent i) {
        if (StringUtils.isNotBlank(PIO.getConfig().getProductSkuFromApp())) {
            i.putExtra("PRODUCT_OPTIONS_SKIPPED", true);
            i.putExtra("PRODUCT_VARIANT_SKU", PIO.getConfig().getProductSkuFromApp());
            openImageUploadOrSkip(actContext, i);
        } else {
            actContext.startActivityForResult(i, 49153);
            actContext.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * With photo sources disabled, the upload screen is bypassed and customization opens with any
     * config images. Otherwise the same intent is retargeted to the upload screen, carrying every
     * extra gathered so far.
     */
    protected static void openImageUploadOrSkip(Activity actContext, Intent i) {
        // Opens the image upload screen unless photo sources are disabled
        if (PIO.getConfig().isPhotosourcesDisabled()) {
            openCustomizeOrStickerBook(actContext, i);
            // SKIP STRAIGHT TO CUSTOMIZE PRODUCT
        } else {
            // GO TO THE IMAGE_UPLOAD_SCREEN
            i.setClass(actContext, ActivityImageUpload.class);
            actContext.startActivityForResult(i, 49153);
            actContext.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    protected static void openCustomizeOrStickerBook(Activity actContext, Intent i) {
        int prodId;
        int coastersType;
        // A cart session item takes precedence over the intent extras for both the product ID and
        // the coasters type.
        CartItem cartItem = CartSession.cartItem;
        if (cartItem != null) {
            prodId = cartItem.getProductId();
            coastersType = cartItem.getProductType();
        } else {
            // Without a PRODUCT_ID extra the ID becomes 0 rather than -1. A missing coasters type
            // defaults to one design duplicated across the set.
            prodId = i.hasExtra("PRODUCT_ID") ? i.getIntExtra("PRODUCT_ID", -1) : 0;
            coastersType = i.getIntExtra("PRODUCT_COASTERS_TYPE", PublicConstants.CoastersTypes.COASTERS_1_DUPLICATED);
        }

        Intent customizeOrStickerIntent = null;
        // Customize wins over sticker if DisplayUtils reports both. Coasters open the sticker book
        // for four different designs and customize for one duplicated design. Any other product or
        // coasters type leaves the intent null, so nothing starts.
        if (DisplayUtils.isCustomizeProduct(prodId)) {
            customizeOrStickerIntent = new Intent(actContext, ActivityCustomizeProduct.class);
        } else if (DisplayUtils.isStickerProduct(prodId)) {
            customizeOrStickerIntent = new Intent(actContext, ActivityStickerBook.class);
        } else if (prodId == ProductIds.COASTERS) {
            if (coastersType == PublicConstants.CoastersTypes.COASTERS_4_DIFFERENT) {
                customizeOrStickerIntent = new Intent(actContext, ActivityStickerBook.class);
            } else if (coastersType == PublicConstants.CoastersTypes.COASTERS_1_DUPLICATED) {
                customizeOrStickerIntent = new Intent(actContext, ActivityCustomizeProduct.class);
            }
        }
        if (customizeOrStickerIntent != null) {
            // Copies every extra from the incoming intent, so PRODUCT_ID, the SKU and the skip
            // flags reach the new screen.
            customizeOrStickerIntent.putExtras(i);

            // Config image URIs are injected only when no PHOTOS bundle arrived, so photos chosen
            // earlier are not replaced.
            if (!i.hasExtra("PHOTOS") && DisplayUtils.hasItems(PIO.getConfig().getImageUris())) {
                Bundle bundle = new Bundle();
                int index = 0;
                for (String url : PIO.getConfig().getImageUris()) {
                    // Blank URLs are skipped and use no index: for URIs a, blank, b, a gets index
                    // 0 and b gets index 1. The bundle is keyed by URL, so a repeated URL
                    // overwrites its earlier entry while the index still advances.
                    if (StringUtils.isNotBlank(url)) {
                        bundle.putParcelable(url, new GenericPhoto(url, url, 0, 0, 160, index));
                        index++;
                    }
                }

                customizeOrStickerIntent.putExtra("PHOTOS", bundle);
            }

            actContext.startActivityForResult(customizeOrStickerIntent, 49153);
            actContext.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // Any outcome of the product flow closes this activity; only RESULT_OK opens the cart
            // first. Other request codes are ignored and leave the activity open.
            case 49153:
                if (resultCode == RESULT_OK) {
                    Intent i = new Intent(getApplicationContext(), ActivityShoppingCart.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                }
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before startEntryScreen, because all routing reads PIO.getConfig().
        PIO.init(this);

        try {
            for (Signature signature : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
            }

        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }

        // Applies the slide animation to this activity's own entrance when the config asks for it.
        if (PIO.getConfig().isSdkAppearsFromRight()) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        // Without a launch intent there is nothing to route, so the activity closes at once.
        if (getIntent() != null) {
            startEntryScreen(this);
        } else {
            finish();
        }
    }
}
