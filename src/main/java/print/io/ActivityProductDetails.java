/*
 * Loads the full product list and keeps the product whose id is PRODUCT_ID, then shows its name
 * and enables Next. The load runs on resume while product is null and is cancelled on pause; a
 * missing id closes the screen before any load starts. Next sends sticker books to their type
 * screen for a result and every other product to the shared routing. An OK result from the type
 * screen is passed back, and this screen then closes.
 */
package print.io;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import print.io.beans.Product;
import print.io.beans.response.ProductsResponse;

import unnamed.ApiCallback;
import unnamed.ApiRequests;
import unnamed.BatchRequest;
import unnamed.ConfirmDialogs;

/**
 * Shows the product of PRODUCT_ID; Next opens its options screen.
 */
public class ActivityProductDetails extends ActivitySideMenu {

    Product product;
    BatchRequest fetchTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (product == null) {
            fetchProduct();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (fetchTask != null) {
            fetchTask.cancel();
        }
    }

    private void fetchProduct() {
        final int productId = getIntent().getIntExtra("PRODUCT_ID", -1);
        // -1 is the default given to getIntExtra above, so a missing id ends the screen here.
        if (productId == -1) {
            finish();
            return;
        }
        closeSideMenu();
        showLoading();
        fetchTask = new BatchRequest(this) {
            @Override
            public void onFinished() {
                if (product == null) {
                    ConfirmDialogs.showFetchError(ActivityProductDetails.this);
                } else {
                    ((TextView) findViewById(R.id.textview_product_name)).setText(product.getName());
                    // Next is enabled here, once product is set; onClickNext reads product without
                    // a null check.
                    findViewById(R.id.button_next).setEnabled(true);
                }
            }
        };
        ApiRequests.getProducts(fetchTask, this, new ApiCallback<ProductsResponse>() {
            @Override
            public void onResponse(ProductsResponse response) {
                // Only stores the matching product; the views are updated in onFinished.
                product = Product.findById(response.getProducts(), productId);
            }
        });
        fetchTask.execute();
        refreshSideMenu();
    }

    /**
     * Sticker books choose their type first; every other product goes where routing sends it
     * when details are skipped.
     */
    public void onClickNext(View view) {
        Intent intent = new Intent();
        intent.putExtra("PRODUCT_ID", product.getId());
        if (product.getId() == Constants.ProductIds.STICKERBOOKS) {
            intent.setClass(this, ActivityStickerbooksType.class);
            startActivityForResult(intent, 49153);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            PIOActivity.routeToProductScreen(this, intent);
        }
    }

    public void onClickBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the forward slide that these screens use when they open.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 49153 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
