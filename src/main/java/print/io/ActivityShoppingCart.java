package print.io;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import print.io.beans.Currency;
import print.io.beans.cart.CartItem;
import print.io.imageloader.MyImageView;

import unnamed.AnalyticsTracker;
import unnamed.CartSession;
import unnamed.DisplayUtils;
import unnamed.ImageLoader;

/**
 * The saved cart: one row per item with its preview, quantity and price, and the total, all in the
 * chosen currency's format. Each row's buttons carry the item position as their tag.
 */
public class ActivityShoppingCart extends ActivitySideMenu {

    private static final int REQUEST_CURRENCY = 49170;

    private LinearLayout itemsLayout;

    private String formatPrice(Currency currency, double price) {
        return currency.format(String.format(Locale.US, "%.2f", price));
    }

    private void showCart() {
        List<CartItem> items = getCart().getItems();
        Currency currency = getSelectedCurrency();

        itemsLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            CartItem item = items.get(i);
            View row = getLayoutInflater().inflate(R.layout.item_cart, itemsLayout, false);
            ((TextView) row.findViewById(R.id.textview_cart_item_name)).setText(item.getProductName());
            ((TextView) row.findViewById(R.id.textview_cart_item_price)).setText(formatPrice(currency, item.getPrice()));
            ((TextView) row.findViewById(R.id.textview_cart_item_quantity)).setText(String.valueOf(item.getQuantity()));
            // The preview is a saved image file; without one the placeholder of the layout stays.
            if (item.getProductImage() != null) {
                ImageLoader.loadImage(this, item.getProductImage(), (MyImageView) row.findViewById(R.id.imageview_cart_item), 0,
                        DisplayUtils.getThumbnailSize(this), null);
            }
            row.findViewById(R.id.button_cart_item_decrement).setTag(i);
            row.findViewById(R.id.button_cart_item_increment).setTag(i);
            row.findViewById(R.id.button_cart_item_edit).setTag(i);
            row.findViewById(R.id.button_cart_item_remove).setTag(i);
            itemsLayout.addView(row);
        }
        findViewById(R.id.textview_cart_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.textview_cart_total)).setText(getString(R.string.cart_total,
                formatPrice(currency, getCart().getTotalWithDiscount())));
    }

    private void saveAndShowCart() {
        persistCart();
        showCart();
    }

    public void onClickDecrement(View v) {
        getCart().decrementItem((Integer) v.getTag());
        saveAndShowCart();
    }

    public void onClickIncrement(View v) {
        getCart().incrementItem((Integer) v.getTag());
        saveAndShowCart();
    }

    public void onClickRemove(View v) {
        getCart().removeItem((Integer) v.getTag());
        saveAndShowCart();
    }

    /**
     * Opens the item's design screen in edit mode; the design screen replaces the item at this
     * position when it is saved.
     */
    public void onClickEdit(View v) {
        int position = (Integer) v.getTag();
        CartSession.cartItem = getCart().getItems().get(position);
        Intent i = new Intent();
        i.putExtra("EDIT", true);
        i.putExtra("CART_ITEM_POSITION", position);
        i.putExtra("PRODUCT_ID", CartSession.cartItem.getProductId());
        i.putExtra("PRODUCT_VARIANT_SKU", CartSession.cartItem.getProductVariant().getSku());
        PIOActivity.openCustomizeOrStickerBook(this, i);
    }

    public void onClickCountry(View v) {
        startActivity(new Intent(this, ActivityCountry.class));
    }

    public void onClickCurrency(View v) {
        startActivityForResult(new Intent(this, ActivityCurrency.class), REQUEST_CURRENCY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);

        findViewById(R.id.layout_back_button).setOnClickListener(this);
        itemsLayout = findViewById(R.id.layout_cart_items);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Back from an edit (or anywhere else), no cart item is being edited any more.
        CartSession.cartItem = null;
        AnalyticsTracker.getInstance(this).trackScreen("Shopping Cart");

        // The cart, country and currency may have changed on the screens this one opened.
        reloadCart();
        showCart();
    }
}
