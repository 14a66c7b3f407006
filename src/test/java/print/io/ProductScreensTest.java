/*
 * Tests the featured-products list and the product-details screen under Robolectric, with data
 * loaded from the API server that TestSupport.freshConfig points the config at. Loading runs off
 * the main thread, so each test waits with TestSupport.idleUntil before touching views. It then
 * clicks views and reads the intents the screen started through its shadow. Results are fed back
 * with receiveResult to check what a screen does when the next screen returns RESULT_OK.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import print.io.Constants.ProductIds;

/** Featured products and product details, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest {

    @Before
    public void setUp() {
        // Runs before each test, so no config set by an earlier test carries over.
        TestSupport.freshConfig();
    }

    /**
     * Builds the details screen for one product id, passed as the PRODUCT_ID extra.
     */
    private static ActivityProductDetails details(int productId) {
        return Robolectric.buildActivity(ActivityProductDetails.class, new Intent().putExtra("PRODUCT_ID", productId))
                .setup().get();
    }

    @Test
    public void tappingAFeaturedProductOpensItsDetailsAndOkOpensTheCart() throws Exception {
        ActivityFeaturedProducts featured = Robolectric.buildActivity(ActivityFeaturedProducts.class).setup().get();
        LinearLayout list = featured.findViewById(R.id.linearlayout_products);
        // idleUntil gives up after 10 s and returns false, so a list that never fills fails here
        // and not in the loop.
        assertTrue(TestSupport.idleUntil(() -> list.getChildCount() > 0));
        // Clicks every row titled Shower Curtain. If no row matches, nothing is started, the next
        // intent is null and the assertion below throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.textview_product_name);
            if (name.getText().toString().equals("Shower Curtain")) {
                list.getChildAt(i).performClick();
            }
        }
        Intent next = shadowOf(featured).getNextStartedActivity();
        assertEquals(ActivityProductDetails.class.getName(), next.getComponent().getClassName());
        assertEquals(ProductIds.SHOWER_CURTAIN, next.getIntExtra("PRODUCT_ID", -1));

        // Acts as if details finished with RESULT_OK, after which the featured screen is expected
        // to open the cart.
        shadowOf(featured).receiveResult(next, Activity.RESULT_OK, null);
        assertEquals(ActivityShoppingCart.class.getName(), shadowOf(featured).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailsShowTheProductAndNextOpensItsOptionsScreenOrTheStickerBookTypes() throws Exception {
        ActivityProductDetails screen = details(ProductIds.SHOWER_CURTAIN);
        Button next = screen.findViewById(R.id.button_next);
        // The error test below shows that Next stays disabled when loading fails, so its becoming
        // enabled marks loaded details.
        assertTrue(TestSupport.idleUntil(next::isEnabled));
        assertEquals("Shower Curtain", ((TextView) screen.findViewById(R.id.textview_product_name)).getText().toString());
        next.performClick();
        Intent options = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityChooseGridLayout.class.getName(), options.getComponent().getClassName());
        assertEquals(ProductIds.SHOWER_CURTAIN, options.getIntExtra("PRODUCT_ID", -1));
        assertTrue(options.getBooleanExtra("PRODUCT_DETAILS_SKIPPED", false));
        // Once the options screen returns RESULT_OK, details passes RESULT_OK on and finishes.
        shadowOf(screen).receiveResult(options, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        // Sticker books have a different Next target: a type screen instead of the options screen.
        screen = details(ProductIds.STICKERBOOKS);
        Button stickerNext = screen.findViewById(R.id.button_next);
        assertTrue(TestSupport.idleUntil(stickerNext::isEnabled));
        stickerNext.performClick();
        options = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityStickerbooksType.class.getName(), options.getComponent().getClassName());
        assertEquals(ProductIds.STICKERBOOKS, options.getIntExtra("PRODUCT_ID", -1));
    }

    @Test
    public void detailsOfAProductTheServerLacksShowTheErrorDialogAndStay() throws Exception {
        // The test name marks 9999 as an id the server has no product for, so loading fails.
        ActivityProductDetails screen = details(9999);
        assertTrue(TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals(screen.getString(R.string.error_loading_data),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Next stays disabled, and the screen stays open behind the dialog.
        assertFalse(screen.findViewById(R.id.button_next).isEnabled());
        assertFalse(screen.isFinishing());
    }
}
