/*
 * Checks how PIOActivity routes at start-up from the config. Each test changes fields of the
 * config from freshConfig, builds a new PIOActivity with start() and checks the class and extras
 * of the intent it launched. The same config object stays installed for the whole test, so a test
 * can change one setting and call start() again to try the next branch. entry holds the activity
 * built by the latest start().
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import print.io.Constants.ProductIds;

/** PIOActivity's routing: one test per branch group. */
@RunWith(RobolectricTestRunner.class)
public class RoutingTest {

    /**
     * The instance that freshConfig installed. Tests change it after installation and expect each
     * new PIOActivity to see the changes.
     */
    private PIOConfig config;
    private PIOActivity entry;

    @Before
    public void setUp() {
        config = TestSupport.freshConfig();
    }

    /**
     * Builds and resumes a new entry activity and takes the intent it started. The result is null
     * when routing started nothing, as for an unsupported id.
     */
    private Intent start() {
        entry = Robolectric.buildActivity(PIOActivity.class).setup().get();
        return shadowOf(entry).getNextStartedActivity();
    }

    /**
     * Throws NullPointerException when given null, so use it only after a route that starts
     * something.
     */
    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void jumpScreenOpensTheCartAndAnAppProductOpensDetailsWhoseOkOpensTheCart() {
        // Both a jump screen and an app product id are set. The cart is expected, so the jump
        // screen wins, and the entry finishes.
        config.setJumpToScreen(PublicConstants.ScreenIds.SCREEN_SHOPPING_CART);
        config.setProductIdFromApp(ProductIds.PHONE_CASES);
        assertEquals(ActivityShoppingCart.class.getName(), target(start()));
        assertTrue(entry.isFinishing());

        // -1 clears the jump screen, so the app product id now routes to details. The entry stays
        // open to receive the result from details.
        config.setJumpToScreen(-1);
        Intent details = start();
        assertEquals(ActivityProductDetails.class.getName(), target(details));
        assertEquals(ProductIds.PHONE_CASES, details.getIntExtra("PRODUCT_ID", -1));
        assertFalse(entry.isFinishing());

        // RESULT_OK from details sends the user to the cart and finishes the entry.
        shadowOf(entry).receiveResult(details, Activity.RESULT_OK, null);
        assertEquals(ActivityShoppingCart.class.getName(), target(shadowOf(entry).getNextStartedActivity()));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void skippedDetailsSendEachGroupToItsOptionsScreen() {
        config.setSkipProductDetails(true);
        // Each row pairs an expected options screen with every product id that must route to it
        // when details are skipped, 25 ids in 7 groups.
        Object[][] groups = {
                {ActivityPhoneCaseGrid.class, new int[] {ProductIds.PHONE_CASE_1, ProductIds.PHONE_CASE_2,
                        ProductIds.PHONE_CASE_3, ProductIds.PHONE_CASE_4, ProductIds.PHONE_CASE_5, ProductIds.PHONE_CASE_6,
                        ProductIds.PHONE_CASE_7}},
                {ActivityThickPrintGrid.class, new int[] {ProductIds.THICK_PRINT_1, ProductIds.THICK_PRINT_2}},
                {ActivityCanvasWrapsGrid.class, new int[] {ProductIds.CANVAS_WRAP_1, ProductIds.CANVAS_WRAP_2,
                        ProductIds.CANVAS_WRAP_3, ProductIds.CANVAS_WRAP_4, ProductIds.CANVAS_WRAP_5, ProductIds.CANVAS_WRAP_6}},
                {ActivityChooseGridLayout.class, new int[] {ProductIds.GRID_LAYOUT_PRODUCT_1, ProductIds.GRID_LAYOUT_PRODUCT_2,
                        ProductIds.GRID_LAYOUT_PRODUCT_3, ProductIds.GRID_LAYOUT_PRODUCT_4}},
                {ActivityThrowPillowGrid.class, new int[] {ProductIds.THROW_PILLOW_1, ProductIds.THROW_PILLOW_2}},
                {ActivityAcrylicBlocksGrid.class, new int[] {ProductIds.ACRYLIC_BLOCK}},
                {ActivityStepsListView.class, new int[] {ProductIds.STEPS_PRODUCT_1, ProductIds.STEPS_PRODUCT_2,
                        ProductIds.STEPS_PRODUCT_3}}};
        for (Object[] group : groups) {
            for (int id : (int[]) group[1]) {
                config.setProductIdFromApp(id);
                Intent next = start();
                // The "id" message names the failing product id.
                assertEquals("id " + id, ((Class<?>) group[0]).getName(), target(next));
                assertEquals(id, next.getIntExtra("PRODUCT_ID", -1));
                assertTrue(next.getBooleanExtra("PRODUCT_DETAILS_SKIPPED", false));
            }
        }
    }

    @Test
    public void directUploadAndCoastersGoToPhotosOrStraightToTheirDesignScreen() {
        config.setSkipProductDetails(true);
        config.setProductIdFromApp(ProductIds.DIRECT_UPLOAD_PRODUCT_1);
        Intent next = start();
        // While photo sources are enabled, direct-upload products skip the options screen and go
        // to photo upload.
        assertEquals(ActivityImageUpload.class.getName(), target(next));
        assertTrue(next.getBooleanExtra("PRODUCT_OPTIONS_SKIPPED", false));

        // With photo sources disabled, the same product goes straight to the design screen.
        config.setPhotosourcesDisabled(true);
        assertEquals(ActivityCustomizeProduct.class.getName(), target(start()));

        // Photo sources stay disabled from above. Coasters of the default type open the design
        // screen, while COASTERS_4_DIFFERENT opens the sticker-book screen and passes the type on.
        config.setProductIdFromApp(ProductIds.COASTERS);
        assertEquals(ActivityCustomizeProduct.class.getName(), target(start()));
        config.setCoastersType(PublicConstants.CoastersTypes.COASTERS_4_DIFFERENT);
        next = start();
        assertEquals(ActivityStickerBook.class.getName(), target(next));
        assertEquals(PublicConstants.CoastersTypes.COASTERS_4_DIFFERENT, next.getIntExtra("PRODUCT_COASTERS_TYPE", -1));
    }

    @Test
    public void appSkuSkipsTheOptionsScreenAndAnUnknownIdOnlyShowsAToast() {
        config.setSkipProductDetails(true);
        config.setProductIdFromApp(ProductIds.THICK_PRINTS);
        // An app-supplied SKU picks the variant, so the options screen is skipped and the SKU is
        // handed to photo upload.
        config.setProductSkuFromApp("THICK-2X3");
        Intent next = start();
        assertEquals(ActivityImageUpload.class.getName(), target(next));
        assertEquals("THICK-2X3", next.getStringExtra("PRODUCT_VARIANT_SKU"));
        assertTrue(next.getBooleanExtra("PRODUCT_OPTIONS_SKIPPED", false));

        // An id that routing does not know starts no activity and shows the product_not_supported
        // toast.
        config.setProductIdFromApp(9999);
        assertNull(start());
        assertEquals(entry.getString(R.string.product_not_supported), ShadowToast.getTextOfLatestToast());
    }
}
