/*
 * Covers the product option screens, each loading variants for a product id and then starting the
 * next step. The helpers open a screen, poll until a container has children or an adapter has
 * items, tap adapter rows, and confirm the latest alert dialog. next checks the started intent's
 * target, product id and SKU, then feeds RESULT_OK back to show the screen passes success on and
 * finishes. Two tests bring a screen back with a new intent to check it reloads for the new
 * product.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import org.json.JSONObject;

import print.io.Constants.ProductIds;
import print.io.beans.Country;

/** The options screens against the API stand-in: the choices shown and where a tap leads. */
@RunWith(RobolectricTestRunner.class)
public class OptionsScreensTest {

    @Before
    public void setUp() {
        TestSupport.freshConfig();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent product(int productId) {
        return new Intent().putExtra("PRODUCT_ID", productId);
    }

    /**
     * Rows are added after the data arrives, so the container is polled, and the test fails if
     * idleUntil gives up before any child appears.
     */
    private static ViewGroup loaded(Activity screen, int containerId) throws Exception {
        ViewGroup container = screen.findViewById(containerId);
        assertTrue(TestSupport.idleUntil(() -> container.getChildCount() > 0));
        return container;
    }

    private static AdapterView<?> filled(Activity screen, int adapterViewId) throws Exception {
        AdapterView<?> view = screen.findViewById(adapterViewId);
        assertTrue(TestSupport.idleUntil(() -> view.getAdapter() != null && view.getAdapter().getCount() > 0));
        return view;
    }

    private static void tap(AdapterView<?> view, int position) {
        // The row view is built from the adapter, so the click reaches the item listener without
        // the grid being laid out; the position also serves as the row id.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void confirmDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the click runs the work the confirm posts, such as starting the next
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The started screen, its product id and SKU; then a RESULT_OK from it closes the screen with OK. */
    private static Intent next(Activity screen, Class<?> expected, int productId, String sku) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        assertEquals(productId, next.getIntExtra("PRODUCT_ID", -1));
        assertEquals(sku, next.getStringExtra("PRODUCT_VARIANT_SKU"));
        // Null data is enough here, since only the result code is checked on the way back.
        shadowOf(screen).receiveResult(next, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        return next;
    }

    @Test
    public void phoneCaseGridShowsModelsThenLayoutsAndGoesOnWithTheTappedLayout() throws Exception {
        ActivityController<ActivityPhoneCaseGrid> controller = Robolectric.buildActivity(ActivityPhoneCaseGrid.class, product(ProductIds.TABLET_CASES)).setup();
        loaded(controller.get(), R.id.linearlayout_photos);
        // the screen is brought back for another product
        ActivityPhoneCaseGrid screen = controller.newIntent(product(ProductIds.PHONE_CASES)).pause().resume().get();
        ViewGroup tiles = screen.findViewById(R.id.linearlayout_photos);
        assertTrue(TestSupport.idleUntil(() -> tiles.getChildCount() == 2));
        assertEquals("Model A", text(tiles.getChildAt(0), R.id.textview_phone_type));
        assertEquals("$24.99", text(tiles.getChildAt(0), R.id.textview_phone_price));
        // the first tile is chosen at once, which brings its layouts
        AdapterView<?> grid = screen.findViewById(R.id.gridview_phone_case);
        // The first tile is selected without a tap, so the layouts grid fills with its two entries
        // on its own.
        assertTrue(TestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2));
        tap(grid, 1);
        Intent next = next(screen, ActivityImageUpload.class, ProductIds.PHONE_CASES, "CASE-A");
        // The tapped layout's name is passed on as a one-entry build option list.
        assertEquals(Arrays.asList("Two Photos"), next.getStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES"));
    }

    @Test
    public void blanketSizesAreSortedAndASizedProductGoesStraightOnWithItsFirstLayout() throws Exception {
        ActivityPhoneCaseGrid blankets = open(ActivityPhoneCaseGrid.class, product(ProductIds.FLEECE_BLANKETS));
        // The sizes are sorted, so 50x60 comes first.
        assertEquals("50x60 inch", text(loaded(blankets, R.id.linearlayout_photos).getChildAt(0), R.id.textview_phone_type));

        // in a centimetre country, one tile for the size that two rugs share
        TestSupport.sideMenu().setCountry(new Country(new JSONObject("{\"Code\":\"DE\",\"MeasurementCode\":\"cm\",\"Currency\":{\"Code\":\"EUR\"}}")));
        ActivityPhoneCaseGrid rug = open(ActivityPhoneCaseGrid.class, product(ProductIds.SIZED_PRODUCT_ONE));
        ViewGroup rugTiles = loaded(rug, R.id.linearlayout_photos);
        // Two rug variants share one size, so only one tile shows, labelled in feet.
        assertEquals(1, rugTiles.getChildCount());
        assertEquals("2x3 ft", text(rugTiles.getChildAt(0), R.id.textview_phone_type)); // cm values are for blankets
        rugTiles.getChildAt(0).performClick();
        // A sized product starts the next step after a background step, so the started intent is
        // polled for.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(rug).peekNextStartedActivity() != null));
        Intent next = next(rug, ActivityImageUpload.class, ProductIds.SIZED_PRODUCT_ONE, "RUG-2X3");
        assertEquals(Arrays.asList("Single Photo"), next.getStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES"));
    }

    @Test
    public void thickPrintGridSplitsSquaresFromRectanglesHelpsAndConfirmsThePhotoCount() throws Exception {
        ActivityController<ActivityThickPrintGrid> controller = Robolectric.buildActivity(ActivityThickPrintGrid.class, product(ProductIds.MAGNETGRAMS)).create();
        // Only create has run, so help is asked for before any data is fetched and shows the
        // empty-state text.
        controller.get().onClickHelp(null); // nothing loaded yet
        assertEquals(controller.get().getString(R.string.help_text_canvas_choose_options_2), TestSupport.latestMessage());
        loaded(controller.start().resume().visible().get(), R.id.linearlayout_choose_size_set_squares);
        // the screen is brought back for another product
        ActivityThickPrintGrid screen = controller.newIntent(product(ProductIds.THICK_PRINTS)).pause().resume().get();
        // After newIntent the screen must switch product and fetch again; the test reads the
        // product and dataFetched fields directly.
        assertTrue(TestSupport.idleUntil(() -> screen.product.getId() == ProductIds.THICK_PRINTS && screen.dataFetched));
        ViewGroup squares = loaded(screen, R.id.linearlayout_choose_size_set_squares);
        ViewGroup rectangles = screen.findViewById(R.id.linearlayout_choose_size_set_rectangles);
        // One square variant is shown, with its size and set count, apart from the rectangles.
        assertEquals(1, squares.getChildCount());
        assertEquals("2x2 inch", text(squares.getChildAt(0), R.id.textview_size_inch));
        assertEquals("Set of 9", text(squares.getChildAt(0), R.id.textview_set));
        assertEquals("$16.99", text(rectangles.getChildAt(0), R.id.textview_price));
        screen.onClickHelp(null);
        assertEquals(screen.getString(R.string.help_product_thick_print_step_1_2), TestSupport.latestMessage());
        rectangles.getChildAt(0).performClick();
        // Tapping a rectangle starts nothing until the photo-count dialog is confirmed.
        assertNull(shadowOf(screen).peekNextStartedActivity());
        confirmDialog();
        next(screen, ActivityImageUpload.class, ProductIds.THICK_PRINTS, "THICK-2X3");
    }

    @Test
    public void acrylicBlocksGridSplitsByThicknessAndOpensTheLayoutStep() throws Exception {
        ActivityAcrylicBlocksGrid screen = open(ActivityAcrylicBlocksGrid.class, product(ProductIds.ACRYLIC_BLOCK));
        // Variants are split by thickness into two sections; the first holds 4x4 and the second
        // the 6x6 variant tapped below.
        ViewGroup threeQuarter = loaded(screen, R.id.linearlayout_section_1_product_variants);
        ViewGroup oneInch = screen.findViewById(R.id.linearlayout_section_2_product_variants);
        assertEquals("4x4 inch", text(threeQuarter.getChildAt(0), R.id.textview_pillow_size));
        assertEquals("$44.99", text(oneInch.getChildAt(0), R.id.textview_pillow_price));
        oneInch.getChildAt(0).performClick();
        next(screen, ActivityChooseGridLayout.class, ProductIds.ACRYLIC_BLOCK, "BLOCK-1-6X6");
    }

    @Test
    public void chooseGridLayoutShowsTheFirstVariantsLayoutsAndGoesOnWithTheTappedOne() throws Exception {
        Intent intent = product(ProductIds.SHOWER_CURTAIN).putExtra("PRODUCT_DETAILS_SKIPPED", true);
        ActivityChooseGridLayout screen = open(ActivityChooseGridLayout.class, intent);
        AdapterView<?> grid = filled(screen, R.id.gridview_phone_case);
        // The grid lists the first variant's three layouts; tapping index 2 passes that layout's
        // single name on.
        assertEquals(3, grid.getAdapter().getCount());
        tap(grid, 2);
        Intent next = next(screen, ActivityImageUpload.class, ProductIds.SHOWER_CURTAIN, "CURTAIN-70");
        assertEquals(Arrays.asList("Four Photos"), next.getStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES"));
    }

    @Test
    public void stickerbooksTypeListsTheTypesAndGoesOnAfterTheInfoDialog() throws Exception {
        ActivityStickerbooksType screen = open(ActivityStickerbooksType.class, product(ProductIds.STICKERBOOKS));
        ViewGroup rows = loaded(screen, R.id.linearlayout_stickerbooks_types);
        assertEquals("Double Sheet", text(rows.getChildAt(0), R.id.textview_title));
        // The second row opens an info dialog, and only confirming it starts image upload with
        // that type's SKU.
        rows.getChildAt(1).performClick();
        confirmDialog();
        next(screen, ActivityImageUpload.class, ProductIds.STICKERBOOKS, "STICKER-SINGLE");
    }

    @Test
    public void stepsListViewListsTheSizesOfTheFirstTypeAndGoesOnWithTheTappedSize() throws Exception {
        ActivityStepsListView screen = open(ActivityStepsListView.class, product(ProductIds.PRINT_TYPE_PRODUCT));
        // Two shapes are shown, and the size list holds the sizes of the first type.
        assertEquals(2, loaded(screen, R.id.linearlayout_choose_shape).getChildCount());
        AdapterView<?> sizes = filled(screen, R.id.listview_choose_size);
        assertEquals(2, sizes.getAdapter().getCount());
        View row = sizes.getAdapter().getView(1, null, sizes);
        assertEquals("5x7 inch", text(row, R.id.textview_variant_name));
        assertEquals("$0.99", text(row, R.id.textview_variant_price));
        tap(sizes, 1);
        next(screen, ActivityImageUpload.class, ProductIds.PRINT_TYPE_PRODUCT, "PRINT-MATTE-5X7");
    }

    @Test
    public void canvasWrapsAndThrowPillowsChooseShapeAndSizeThenOpenTheLayoutStep() throws Exception {
        ActivityCanvasWrapsGrid canvas = open(ActivityCanvasWrapsGrid.class, product(ProductIds.CANVAS_WRAP_1));
        assertEquals(2, loaded(canvas, R.id.linearlayout_choose_shape).getChildCount());
        AdapterView<?> sizes = filled(canvas, R.id.listview_choose_size);
        // The canvas list's first size leads to the layout step with its SKU; the pillow list
        // holds two sizes, and the second is tapped.
        assertEquals("12x12 inch", text(sizes.getAdapter().getView(0, null, sizes), R.id.textview_variant_name));
        tap(sizes, 0);
        next(canvas, ActivityChooseGridLayout.class, ProductIds.CANVAS_WRAP_1, "CANVAS-12X12");

        ActivityThrowPillowGrid pillow = open(ActivityThrowPillowGrid.class, product(ProductIds.THROW_PILLOW_1));
        sizes = filled(pillow, R.id.listview_choose_size);
        assertEquals(2, sizes.getAdapter().getCount());
        tap(sizes, 1);
        next(pillow, ActivityChooseGridLayout.class, ProductIds.THROW_PILLOW_1, "PILLOW-18");
    }

    @Test
    public void aProductTheServerLacksShowsTheErrorDialogAndAMissingIdClosesTheScreen() throws Exception {
        ActivityThickPrintGrid screen = open(ActivityThickPrintGrid.class, product(9999));
        assertTrue(TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals(screen.getString(R.string.error_loading_data), TestSupport.latestMessage());
        // An id the server has no data for ends in the error dialog, and the screen stays open
        // behind it.
        assertFalse(screen.isFinishing());

        ActivityStickerbooksType noId = open(ActivityStickerbooksType.class, new Intent());
        // With no PRODUCT_ID extra the screen finishes on its own.
        assertTrue(TestSupport.idleUntil(noId::isFinishing));
    }
}
