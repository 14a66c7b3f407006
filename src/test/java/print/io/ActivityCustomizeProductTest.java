/*
 * Exercises the customize product screen from routed intent to cart. Intents come from
 * TestSupport.route with photo URLs set on the config. open starts the screen and polls until its
 * design space and photo thumbnails are ready, and order presses save and waits for a RESULT_OK
 * finish. setUp turns photo sources off and clears CartSession.cartItem, the static item the edit
 * path reads, so one test's edit target cannot reach the next. The tests cover a two-sided
 * walk-through, a manual drop, a layout change, shuffling with no photos, editing in place and
 * applying a colour and style result.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import print.io.beans.CaseStyle;
import print.io.beans.Color;
import print.io.beans.cart.CartItem;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.Space;
import print.io.imageloader.MyImageView;
import print.io.view.CustomizeProductView;

import unnamed.CartSession;

@RunWith(RobolectricTestRunner.class)
public class ActivityCustomizeProductTest {

    /**
     * Kept from setUp so route and individual tests change image URIs and auto-arrange on the same
     * config object the screen is started with.
     */
    private PIOConfig config;

    @Before
    public void setUp() {
        config = TestSupport.freshConfig();
        config.setPhotosourcesDisabled(true);
        CartSession.cartItem = null;
    }

    /** The intent the entry routing makes for the product, with the stand-in's photos as image URIs. */
    private Intent route(int productId, String sku, String... photos) {
        // Each name becomes TestSupport.apiUrl() plus "photos/<name>.jpg", so route(id, sku, "a",
        // "b") sets two URIs ending in photos/a.jpg and photos/b.jpg.
        List<String> uris = new ArrayList<>();
        for (String photo : photos) {
            uris.add(TestSupport.apiUrl() + "photos/" + photo + ".jpg");
        }
        config.setImageUris(uris);
        return TestSupport.route(new Intent().putExtra("PRODUCT_ID", productId).putExtra("PRODUCT_VARIANT_SKU", sku));
    }

    private static CustomizeProductView view(Activity activity) {
        return activity.findViewById(R.id.customize_product_view);
    }

    /** Starts the screen and waits until its space is shown and all photo thumbnails are ready. */
    private static ActivityController<ActivityCustomizeProduct> open(Intent intent, int photos) throws Exception {
        // setup runs create, start, resume and visible, so the views exist before polling begins.
        ActivityController<ActivityCustomizeProduct> controller = Robolectric.buildActivity(ActivityCustomizeProduct.class, intent).setup();
        Activity activity = controller.get();
        LinearLayout strip = activity.findViewById(R.id.linearlayout_photos);
        assertTrue(TestSupport.idleUntil(() -> {
            // Ready means a space is set, the strip holds exactly the expected number of
            // thumbnails, and each thumbnail's progress view is GONE; the count alone would pass
            // before the images finish loading.
            if (view(activity).getSpace() == null || strip.getChildCount() != photos) {
                return false;
            }
            for (int i = 0; i < photos; i++) {
                if (strip.getChildAt(i).findViewById(R.id.progress).getVisibility() != View.GONE) {
                    return false;
                }
            }
            return true;
        }));
        return controller;
    }

    private static void order(ActivityCustomizeProduct activity) throws Exception {
        activity.findViewById(R.id.textview_save_to_cart).performClick();
        // Saving can finish after work on the looper, so isFinishing is polled instead of checked
        // once; RESULT_OK is what the calling screen reads as a successful save.
        assertTrue(TestSupport.idleUntil(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private static AlertDialog latestDialog() {
        // The cast is needed because the shadow hands back the latest dialog as a plain Dialog.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void twoSidedProductIsArrangedWalkedThroughAndAddedToTheCart() throws Exception {
        ActivityCustomizeProduct activity = open(route(Constants.ProductIds.PILLOW, "PILLOW-16", "a", "b"), 2).get();
        assertTrue(view(activity).getSpace().isFull());

        activity.findViewById(R.id.textview_next_edit).performClick();
        // Next on the first side brings up a dialog, and its negative button moves on; the save
        // button then becomes visible once the last side is reached.
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(TestSupport.idleUntil(() -> activity.findViewById(R.id.textview_save_to_cart).getVisibility() == View.VISIBLE));
        assertTrue(view(activity).getSpace().isFull());
        order(activity);

        List<CartItem> items = activity.getCart().getItems();
        assertEquals(1, items.size());
        CartItem item = items.get(0);
        assertEquals(Constants.ProductIds.PILLOW, item.getProductId());
        assertEquals("PILLOW-16", item.getProductVariant().getSku());
        // The price is a double, so it is compared within 0.001.
        assertEquals(29.99, item.getPrice(), 0.001);
        assertEquals(2, item.getSelectedPhotosNames().size());
        assertNotNull(item.getProductImage());
        List<Space> spaces = item.getCustomizeProduct().getSpaces();
        assertEquals(2, spaces.size());
        assertTrue(spaces.get(0).isFull() && spaces.get(1).isFull());
    }

    @Test
    public void dropFillsTheSlotUnderThePointAndAnIncompleteSpaceIsRefused() throws Exception {
        // With auto-arrange off the photo is not placed in a slot, so the space starts empty and
        // only the drag below can fill it.
        config.setAutoArrange(false);
        Intent intent = route(Constants.ProductIds.PHONE_CASES, "CASE-A", "a");
        ArrayList<String> names = new ArrayList<>();
        names.add("Two Photos");
        // The named build option picks the two-slot layout; the drop point below assumes its 500
        // by 1000 template with the slots split at y 500.
        intent.putExtra("PRODUCT_BUILD_OPTION_NAMES", names);
        ActivityCustomizeProduct activity = open(intent, 1).get();
        CustomizeProductView view = view(activity);
        assertTrue(view.getSpace().isEmpty());

        // Drag the thumbnail onto the middle of the lower slot (template 0,500 - 500,1000).
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The ratio converts template units to view pixels with the smaller of the two scale
        // factors, so the template fits in the view; a 250 by 600 view gives min(0.5, 0.6) = 0.5.
        float ratio = Math.min(view.getWidth() / 500f, view.getHeight() / 1000f);
        MyImageView thumb = ((LinearLayout) activity.findViewById(R.id.linearlayout_photos)).getChildAt(0).findViewById(R.id.image);
        long t = SystemClock.uptimeMillis();
        thumb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        thumb.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 6, 60, 0));
        // Down and a move of 55 pixels start the drag; the up lands on template point (250, 750),
        // the centre of the lower slot, scaled by ratio and offset by the view's position on
        // screen.
        thumb.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, at[0] + 250 * ratio, at[1] + 750 * ratio, 0));
        List<Layer> slots = view.getSpace().getLayers(Layer.LayerType.IMAGE);
        // Only slot 1 gets a container, with both photo data and bitmap, which shows the drop
        // chose the slot under the point rather than the first empty slot.
        assertNull(slots.get(0).getContainer());
        assertNotNull(slots.get(1).getContainer().photoData);
        assertNotNull(slots.get(1).getContainer().bitmap);

        // With slot 0 still empty, saving shows the complete-design message and leaves the screen
        // open and the cart empty.
        activity.findViewById(R.id.textview_save_to_cart).performClick();
        assertEquals(activity.getString(R.string.complete_design), shadowOf(latestDialog()).getMessage().toString());
        assertFalse(activity.isFinishing());
        assertTrue(activity.getCart().getItems().isEmpty());

        activity.onBackPressed();
        // Back with an unfinished design asks for confirmation, and only its positive button lets
        // the screen finish.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.idleUntil(activity::isFinishing));
    }

    @Test
    public void layoutOptionReplacesTheCurrentSpaceWhenTheRouteGaveNoOptionNames() throws Exception {
        ActivityCustomizeProduct activity = open(route(Constants.ProductIds.SHOWER_CURTAIN, "CURTAIN-70", "a", "b"), 2).get();
        activity.findViewById(R.id.textview_layout).performClick();
        GridView grid = activity.findViewById(R.id.gridview_product_options);
        // populateItems turns the adapter's items into grid children, so child 1 can be clicked to
        // pick the two-image layout in place of the current space.
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(2, view(activity).getSpace().getImageLayersCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_auto_arrange).getVisibility());
        // Once the layout changed the auto-arrange control is visible, and random auto-arrange
        // then fills both slots from the two photos.
        activity.onClickRandomAutoArrange(null);
        assertTrue(view(activity).getSpace().isFull());
        order(activity);
    }

    @Test
    public void shuffleWithNoPhotosLeavesTheSpaceEmpty() throws Exception {
        // Built without route and with no image URIs, so the strip is expected to hold zero
        // thumbnails.
        Intent intent = new Intent().putExtra("PRODUCT_ID", Constants.ProductIds.PHONE_CASES).putExtra("PRODUCT_VARIANT_SKU", "CASE-A");
        ActivityCustomizeProduct activity = open(intent, 0).get();
        activity.onClickRandomize(null);
        assertTrue(view(activity).getSpace().isEmpty());
    }

    @Test
    public void editingACartItemReplacesItAtItsPosition() throws Exception {
        order(open(route(Constants.ProductIds.DIRECT_UPLOAD_PRODUCT_1, "MUG-11OZ", "a"), 1).get());
        ActivityCustomizeProduct second = open(route(Constants.ProductIds.PHONE_CASES, "CASE-A", "b"), 1).get();
        order(second);
        // Index 0 is the mug ordered first, since the case was added after it.
        CartItem mug = second.getCart().getItems().get(0);
        mug.setQuantity(3);
        // The quantity is persisted so the editor has to carry it over instead of resetting it.
        second.persistCart();

        CartSession.cartItem = mug;
        // In edit mode the item comes from CartSession.cartItem and its place from
        // CART_ITEM_POSITION; the intent carries no product id or SKU.
        Intent edit = new Intent().putExtra("EDIT", true).putExtra("CART_ITEM_POSITION", 0);
        ActivityCustomizeProduct editor = open(edit, 1).get();
        assertTrue(view(editor).getSpace().isFull());
        order(editor);

        List<CartItem> items = editor.getCart().getItems();
        assertEquals(2, items.size());
        assertEquals(Constants.ProductIds.DIRECT_UPLOAD_PRODUCT_1, items.get(0).getProductId());
        // Still two items, with the mug at index 0 and quantity 3: the edit replaced the item at
        // its position rather than appending, and kept its quantity.
        assertEquals(3, items.get(0).getQuantity());
        assertEquals(Constants.ProductIds.PHONE_CASES, items.get(1).getProductId());
    }

    @Test
    public void colourAndStyleResultIsApplied() throws Exception {
        ActivityController<ActivityCustomizeProduct> controller = open(route(Constants.ProductIds.PHONE_CASES, "CASE-A", "a"), 1);
        ActivityCustomizeProduct activity = controller.get();
        activity.onClickChangeBackground(null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityCaseColorStyle.class.getName(), started.getComponent().getClassName());
        // The colour screen is started with the current colour, white.
        assertEquals(Color.WHITE, started.getIntExtra("PRODUCT_COLOR", 0));

        View oldThumb = ((LinearLayout) activity.findViewById(R.id.linearlayout_photos)).getChildAt(0);
        // The result is delivered between pause and resume, matching the return from another
        // activity.
        controller.pause();
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("PRODUCT_COLOR", Color.BLACK)
                .putExtra("PRODUCT_MATERIAL_TYPE", "Matte").putExtra("PRODUCT_VARIANT_SKU", "CASE-B"));
        controller.resume();
        LinearLayout strip = activity.findViewById(R.id.linearlayout_photos);
        // A new variant rebuilds the photo strip, so the poll waits for a thumbnail view other
        // than the old one whose image has finished loading.
        assertTrue(TestSupport.idleUntil(() -> strip.getChildCount() == 1 && strip.getChildAt(0) != oldThumb
                && strip.getChildAt(0).findViewById(R.id.progress).getVisibility() == View.GONE));
        order(activity);

        CartItem item = activity.getCart().getItems().get(0);
        assertEquals(Color.BLACK, item.getSelectedColor());
        // The stored item carries the returned colour, "Matte" mapped to CaseStyle.MATTE, and the
        // new SKU.
        assertEquals(CaseStyle.MATTE, item.getSelectedMaterialType());
        assertEquals("CASE-B", item.getProductVariant().getSku());
        assertTrue(item.getCustomizeProduct().getSpaces().get(0).isFull());
    }
}
