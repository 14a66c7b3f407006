/*
 * Drives the sticker book screen with two photo URIs, photo sources off and no cart item to edit.
 * One test walks a book from its first page into the cart, then reopens it from the shopping cart
 * and checks the edit replaces the item. Other tests check that an unknown SKU shows the error
 * dialog, and that four-design coasters route here with one page per photo. The Next and order
 * controls advance a page per press and save on the last page.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import print.io.beans.cart.CartItem;
import print.io.beans.producttemplate.Space;
import print.io.view.CustomizeProductView;

import unnamed.CartSession;

@RunWith(RobolectricTestRunner.class)
public class ActivityStickerBookTest {

    @Before
    public void setUp() {
        PIOConfig config = TestSupport.freshConfig();
        config.setPhotosourcesDisabled(true);
        config.setImageUris(Arrays.asList(TestSupport.apiUrl() + "photos/a.jpg", TestSupport.apiUrl() + "photos/b.jpg"));
        CartSession.cartItem = null;
    }

    /** Waits until the book's design view shows a full space. */
    private static void awaitFullSpace(Activity book) throws Exception {
        CustomizeProductView view = book.findViewById(R.id.customize_product_view);
        // A full space means the photos were loaded and placed, which is the point where pressing
        // Next is valid.
        assertTrue(TestSupport.idleUntil(() -> view.getSpace() != null && view.getSpace().isFull()));
    }

    @Test
    public void stickerBookFillsItsPagesAndIsAddedToTheCart() throws Exception {
        Intent intent = TestSupport.route(new Intent().putExtra("PRODUCT_ID", Constants.ProductIds.STICKERBOOKS).putExtra("PRODUCT_VARIANT_SKU", "STICKER-SINGLE"));
        ActivityStickerBook book = Robolectric.buildActivity(ActivityStickerBook.class, intent).setup().get();
        awaitFullSpace(book);

        TextView next = book.findViewById(R.id.textview_next_edit);
        next.performClick();
        // After one press the label turns to add-to-cart, showing the last of the two pages is
        // reached; the next press saves and finishes.
        assertEquals(book.getString(R.string.customize_add_to_cart), next.getText().toString());
        next.performClick();
        assertTrue(book.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());

        List<CartItem> items = book.getCart().getItems();
        assertEquals(1, items.size());
        assertEquals("STICKER-SINGLE", items.get(0).getProductVariant().getSku());
        List<Space> pages = items.get(0).getCustomizeProduct().getSpaces();
        assertEquals(2, pages.size());
        assertTrue(pages.get(0).isFull() && pages.get(1).isFull());

        // Edited from the cart, the book refills its pages from its own photos, replaces its item
        // and keeps the quantity.
        items.get(0).setQuantity(3);
        // The config URIs are cleared before editing, so refilled pages can only come from the
        // photos stored with the item.
        PIO.getConfig().setImageUris(null);
        book.persistCart();
        ActivityShoppingCart cart = Robolectric.buildActivity(ActivityShoppingCart.class).setup().get();
        ((LinearLayout) cart.findViewById(R.id.layout_cart_items)).getChildAt(0).findViewById(R.id.button_cart_item_edit).performClick();
        // The cart row's edit button starts an intent, which is fed to a new sticker book as the
        // edit screen.
        ActivityStickerBook edit = Robolectric.buildActivity(ActivityStickerBook.class, shadowOf(cart).getNextStartedActivity()).setup().get();
        awaitFullSpace(edit);
        edit.onClickOrder(null);
        // One order press per page; after the second the screen finishes with a single cart item
        // still at quantity 3, so the item was replaced in place.
        edit.onClickOrder(null);
        assertTrue(edit.isFinishing());
        assertEquals(1, edit.getCart().getItems().size());
        assertEquals(3, edit.getCart().getItems().get(0).getQuantity());
    }

    @Test
    public void unknownSkuShowsTheErrorDialog() throws Exception {
        Intent intent = new Intent().putExtra("PRODUCT_ID", Constants.ProductIds.STICKERBOOKS).putExtra("PRODUCT_VARIANT_SKU", "NO-SUCH-SKU");
        ActivityStickerBook book = Robolectric.buildActivity(ActivityStickerBook.class, intent).setup().get();
        // The SKU lookup fails after a load, so the dialog is polled for, and the screen stays
        // open behind it.
        assertTrue(TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals(book.getString(R.string.error_loading_data), TestSupport.latestMessage());
        assertFalse(book.isFinishing());
    }

    @Test
    public void fourDesignCoastersOpenTheStickerBook() throws Exception {
        Intent intent = TestSupport.route(new Intent().putExtra("PRODUCT_ID", Constants.ProductIds.COASTERS).putExtra("PRODUCT_VARIANT_SKU", "COASTER-4")
                .putExtra("PRODUCT_COASTERS_TYPE", PublicConstants.CoastersTypes.COASTERS_4_DIFFERENT));
        // Routing alone sends the four-different coasters type to the sticker book rather than the
        // usual customize screen.
        assertEquals(ActivityStickerBook.class.getName(), intent.getComponent().getClassName());

        // One coaster a page, as many pages as the variant has photos (4).
        ActivityStickerBook book = Robolectric.buildActivity(ActivityStickerBook.class, intent).setup().get();
        awaitFullSpace(book);
        // Four presses walk the four pages and the last one saves, so the saved item ends with
        // four spaces.
        for (int i = 0; i < 4; i++) {
            book.onClickOrder(null);
        }
        assertEquals(4, book.getCart().getItems().get(0).getCustomizeProduct().getSpaces().size());
    }
}
