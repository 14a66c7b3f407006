/*
 * Covers the cart, country and currency screens. Saved state links the screens. saveCart adds
 * items through an ActivitySideMenu and persists them, a newly built screen reads them back as a
 * restarted app would, and TestSupport.sideMenu() later reads what a screen saved. Country and
 * currency lists come from the API server, so tests wait for the adapters with idleUntil before
 * clicking rows.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import print.io.beans.Country;
import print.io.beans.cart.CartItem;

import unnamed.CartSession;

/** The cart screen, the country screen and the currency screen. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest {

    @Before
    public void setUp() {
        TestSupport.freshConfig();
    }

    /**
     * Builds a cart item for product 57 from JSON, with the price both at top level and in the
     * variant's PriceInfo. The name goes into the JSON unescaped, so it must not contain quotes or
     * backslashes.
     */
    private static CartItem item(String name, double price, int quantity) throws Exception {
        return new CartItem(new JSONObject("{\"productId\":57,\"productName\":\"" + name + "\",\"productImage\":\"\","
                + "\"quantity\":" + quantity + ",\"price\":" + price + ",\"customizeProduct\":{},"
                + "\"product\":{\"Id\":57,\"Name\":\"" + name + "\"},\"productVariant\":{\"Sku\":\"S\",\"PriceInfo\":{\"Price\":" + price + "}}}"));
    }

    /**
     * Adds the items to the cart of a new side-menu screen and persists them, so screens built
     * afterwards find them.
     */
    private static void saveCart(CartItem... items) {
        ActivitySideMenu screen = TestSupport.sideMenu();
        for (CartItem item : items) {
            screen.getCart().addItem(item);
        }
        screen.persistCart();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Reads a view in the given row of layout_cart_items. Row 0 holds the first item added.
     */
    private static String rowText(Activity screen, int row, int id) {
        LinearLayout rows = screen.findViewById(R.id.layout_cart_items);
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static int rowCount(Activity screen) {
        return ((LinearLayout) screen.findViewById(R.id.layout_cart_items)).getChildCount();
    }

    @Test
    public void savedCartShowsItemsAndTotalAfterRestart() throws Exception {
        // Mug at 10 × 1 plus Poster at 5.50 × 2 gives the expected total of 21.00.
        saveCart(item("Mug", 10, 1), item("Poster", 5.5, 2));

        ActivityShoppingCart cart = Robolectric.buildActivity(ActivityShoppingCart.class).setup().get();
        assertEquals(2, rowCount(cart));
        assertEquals("Mug", rowText(cart, 0, R.id.textview_cart_item_name));
        // The row shows the unit price, not price times quantity.
        assertEquals("$5.50", rowText(cart, 1, R.id.textview_cart_item_price));
        assertEquals("2", rowText(cart, 1, R.id.textview_cart_item_quantity));
        assertEquals("Total: $21.00", text(cart, R.id.textview_cart_total));
        assertFalse(cart.findViewById(R.id.textview_cart_empty).isShown());
    }

    @Test
    public void quantityAndRemoveUpdateTotalAndSavedCart() throws Exception {
        saveCart(item("Mug", 10, 1), item("Poster", 5.5, 2));
        ActivityShoppingCart cart = Robolectric.buildActivity(ActivityShoppingCart.class).setup().get();
        LinearLayout rows = cart.findViewById(R.id.layout_cart_items);

        // Removing Mug leaves Poster alone, at 5.50 × 2 = 11.00, and Poster becomes row 0.
        rows.getChildAt(0).findViewById(R.id.button_cart_item_remove).performClick();
        assertEquals(1, rowCount(cart));
        assertEquals("Total: $11.00", text(cart, R.id.textview_cart_total));
        // Incrementing Poster from 2 to 3 gives 5.50 × 3 = 16.50.
        rows.getChildAt(0).findViewById(R.id.button_cart_item_increment).performClick();
        assertEquals("Total: $16.50", text(cart, R.id.textview_cart_total));

        // A new side menu reads back the saved cart. This shows the removal and the quantity
        // change were persisted while the cart screen was still open.
        List<CartItem> saved = TestSupport.sideMenu().getCart().getItems();
        assertEquals(1, saved.size());
        assertEquals("Poster", saved.get(0).getProductName());
        assertEquals(3, saved.get(0).getQuantity());

        // Removing the last item shows the empty label and saves an empty cart.
        rows.getChildAt(0).findViewById(R.id.button_cart_item_remove).performClick();
        assertTrue(cart.findViewById(R.id.textview_cart_empty).isShown());
        assertEquals(0, TestSupport.sideMenu().getCart().getItems().size());
    }

    @Test
    public void editOpensTheDesignScreenWithTheItem() throws Exception {
        saveCart(item("Mug", 10, 1), item("Poster", 5.5, 2));
        ActivityShoppingCart cart = Robolectric.buildActivity(ActivityShoppingCart.class).setup().get();

        ((LinearLayout) cart.findViewById(R.id.layout_cart_items)).getChildAt(1)
                .findViewById(R.id.button_cart_item_edit).performClick();
        // Edit opens the design screen in edit mode with the row position. The item itself goes
        // over through the static CartSession.cartItem, not through the intent.
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(ActivityCustomizeProduct.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("EDIT", false));
        assertEquals(1, next.getIntExtra("CART_ITEM_POSITION", -1));
        assertEquals("Poster", CartSession.cartItem.getProductName());
    }

    @Test
    public void countrySearchFiltersAndChoiceSetsCountryAndCurrency() throws Exception {
        // Created without start, so the search field can be filled before start, resume and
        // visible run.
        ActivityController<ActivityCountry> controller = Robolectric.buildActivity(ActivityCountry.class).create();
        ActivityCountry screen = controller.get();
        final ListView list = screen.findViewById(R.id.listview_choose_country);
        ((EditText) screen.findViewById(R.id.edittext_search)).setText("GER"); // typed before the list loads
        controller.start().resume().visible();
        // GER must narrow the three served countries to one, so the filter has to apply to a list
        // that arrives after the text was typed.
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // no country chosen yet, so no "shipping to"

        // The arguments are the row view (none), the position and the id.
        list.performItemClick(null, 0, 0); // the filtered list's only row
        // With no country saved yet, the choice applies at once without a confirmation, and the
        // screen finishes.
        assertTrue(screen.isFinishing());
        screen.onClickClearText(null);
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter().getCount() == 3));
        ActivitySideMenu saved = TestSupport.sideMenu();
        assertEquals("DE", saved.getSelectedCountry().getCode());
        // Choosing Germany also selects its currency, EUR.
        assertEquals("EUR", saved.getSelectedCurrency().getCode());
    }

    @Test
    public void answeringNoKeepsTheOldCountry() throws Exception {
        // A saved cart plus a chosen country make a change of country ask for confirmation first.
        saveCart(item("Mug", 10, 1));
        TestSupport.sideMenu().setCountry(new Country(new JSONObject("{\"Name\":\"Germany\",\"Code\":\"DE\",\"Currency\":{\"Code\":\"EUR\"}}")));
        ActivityCountry screen = Robolectric.buildActivity(ActivityCountry.class).setup().get();
        final ListView list = screen.findViewById(R.id.listview_choose_country);
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        // On load, the screen reports the current country in a dialog.
        assertEquals(screen.getString(R.string.shipping_to, "Germany"), TestSupport.latestMessage());

        list.performItemClick(null, 0, 0); // Canada, sorted first
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.change_country_notification), shadowOf(confirm).getMessage().toString());
        // Answers no. Idling the main looper runs the work the click posts before the checks
        // below.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(screen.isFinishing());
        list.performItemClick(null, 0, 0); // asked again, not taken as already chosen
        assertFalse(screen.isFinishing());
        // The saved country and currency are still Germany's.
        ActivitySideMenu saved = TestSupport.sideMenu();
        assertEquals("DE", saved.getSelectedCountry().getCode());
        assertEquals("EUR", saved.getSelectedCurrency().getCode());
    }

    @Test
    public void currencyChoiceReturnsOkAndChangesCartPriceFormat() throws Exception {
        saveCart(item("Mug", 2.5, 1));
        // Kept as a controller so the cart can be paused and resumed later.
        ActivityController<ActivityShoppingCart> cart = Robolectric.buildActivity(ActivityShoppingCart.class).setup();
        cart.get().findViewById(R.id.button_cart_currency).performClick();
        // The currency button starts its screen for a result, and the intent is taken from that
        // request.
        Intent next = shadowOf(cart.get()).getNextStartedActivityForResult().intent;
        assertEquals(ActivityCurrency.class.getName(), next.getComponent().getClassName());

        // Building the currency screen from that intent gives it whatever the cart passed.
        ActivityCurrency screen = Robolectric.buildActivity(ActivityCurrency.class, next).setup().get();
        final ListView list = screen.findViewById(R.id.listview_choose_currency);
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        list.performItemClick(null, 2, 2); // Euro, in server order
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // The result is not delivered to the cart. The test relies on pause and resume to make the
        // cart re-read the saved currency.
        cart.pause().resume();
        // Euro prices show the amount followed by the code, as in 2.50 EUR, where dollars showed
        // as $2.50.
        assertEquals("2.50 EUR", rowText(cart.get(), 0, R.id.textview_cart_item_price));
        assertEquals("Total: 2.50 EUR", text(cart.get(), R.id.textview_cart_total));
    }
}
