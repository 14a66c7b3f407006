/*
 * Loads the product list from the API and shows one tappable row per product. The load starts on
 * resume only while products is still null, so once it has loaded, later returns reuse the list.
 * Each row carries its Product as its tag, and the shared click listener passes that product's id
 * to the product routing. A successful result for request 49153 brings the cart screen to the
 * front.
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
import print.io.beans.response.ProductsResponse;

import unnamed.ApiCallback;
import unnamed.ApiRequests;
import unnamed.BatchRequest;
import unnamed.ConfirmDialogs;
import unnamed.DisplayUtils;

/**
 * Lists the products of the API; a tap routes on to the product's screens.
 */
public class ActivityFeaturedProducts extends ActivitySideMenu {

    List<Product> products;
    BatchRequest fetchTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_featured_products);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (products == null) {
            fetchProducts();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // An unfinished load is dropped; the next resume starts it again.
        if (fetchTask != null) {
            fetchTask.cancel();
        }
    }

    private void fetchProducts() {
        closeSideMenu();
        showLoading();
        fetchTask = new BatchRequest(this) {
            @Override
            public void onFinished() {
                // An empty or missing list counts as a failure and shows the fetch error instead
                // of rows.
                if (DisplayUtils.isEmpty(products)) {
                    ConfirmDialogs.showFetchError(ActivityFeaturedProducts.this);
                } else {
                    showProducts();
                }
            }
        };
        ApiRequests.getProducts(fetchTask, this, new ApiCallback<ProductsResponse>() {
            @Override
            public void onResponse(ProductsResponse response) {
                // Only stores the list; the rows are drawn in onFinished.
                products = response.getProducts();
            }
        });
        fetchTask.execute();
        refreshSideMenu();
    }

    private void showProducts() {
        LinearLayout list = findViewById(R.id.linearlayout_products);
        // Clears the old rows so that a repeated showProducts does not duplicate them.
        list.removeAllViews();
        for (Product product : products) {
            View row = layoutInflater.inflate(R.layout.item_product, list, false);
            ((TextView) row.findViewById(R.id.textview_product_name)).setText(product.getName());
            row.setTag(product);
            row.setOnClickListener(productClickListener);
            list.addView(row);
        }
    }

    private OnClickListener productClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("PRODUCT_ID", ((Product) v.getTag()).getId());
            PIOActivity.routeToProductScreen(ActivityFeaturedProducts.this, intent);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 49153 && resultCode == RESULT_OK) {
            // The design went into the cart: show the cart, as the start does.
            Intent i = new Intent(this, ActivityShoppingCart.class);
            // Together these flags reuse a cart screen already in the back stack and drop the
            // screens above it, rather than stacking a new one.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        }
    }
}
