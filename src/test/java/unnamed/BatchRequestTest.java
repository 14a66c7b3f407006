/*
 * Checks BatchRequest's hooks against real ApiRequests calls. A request added from another
 * request's callback still runs before onFinished, failed requests skip their callbacks while the
 * batch still finishes, and a cancel during the run reports only onCancelled. A cancel after the
 * finish is ignored, and an empty batch executed twice finishes once. Batch records onFinished and
 * onCancelled in events, each callback adds its own entry, and every test compares the final list
 * as a string.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import print.io.TestSupport;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;

@RunWith(RobolectricTestRunner.class)
public class BatchRequestTest {

    private Activity activity;
    /**
     * Holds hooks and callbacks in the order they ran; its toString is what each test asserts on.
     */
    private final List<String> events = new ArrayList<String>();

    /** Records its hooks in events. */
    private class Batch extends BatchRequest {
        Batch() {
            // Uses the activity from setUp, so a Batch can only be built inside a test.
            super(activity);
        }

        @Override
        public void onFinished() {
            events.add("finished");
        }

        @Override
        public void onCancelled() {
            events.add("cancelled");
        }
    }

    @Before
    public void setUp() {
        TestSupport.freshConfig();
        // Built and resumed fresh for each test, and used both as the batch's activity and for
        // each request.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void await(final String event) throws InterruptedException {
        // On failure, the message shows which events did arrive.
        assertTrue(events + " lacks " + event, TestSupport.idleUntil(() -> events.contains(event)));
    }

    @Test
    public void requestAddedFromCallbackJoinsTheBatch() throws Exception {
        final Batch batch = new Batch();
        ApiRequests.getProducts(batch, activity, new ApiCallback<ProductsResponse>() {
            @Override
            public void onResponse(ProductsResponse response) {
                events.add("products");
                int id = response.getProducts().get(0).getId();
                // Added to the same batch while it is running; the batch must still wait for this
                // request before it finishes.
                ApiRequests.getProductVariants(id, batch, activity, new ApiCallback<ProductVariantsResponse>() {
                    @Override
                    public void onResponse(ProductVariantsResponse variants) {
                        events.add("variants " + !variants.getProductVariants().isEmpty());
                    }
                });
            }
        });
        batch.execute();
        await("finished");
        // Sleeps and idles so that a late callback would still land and show up after finished.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[products, variants true, finished]", events.toString());
    }

    @Test
    public void failedRequestSkipsItsCallbackAndTheBatchStillFinishes() throws Exception {
        Batch batch = new Batch();
        // An id the API data lacks, so the server answers 404.
        ApiRequests.getProductVariants(987654321, batch, activity, new ApiCallback<ProductVariantsResponse>() {
            @Override
            public void onResponse(ProductVariantsResponse response) {
                events.add("variants");
            }
        });
        // A SKU that no variant has, so the build-info call also gets 404.
        ApiRequests.getProductBuildInfo("NO-SUCH SKU", batch, activity, new ApiCallback<print.io.beans.response.ProductBuildInfoResponse>() {
            @Override
            public void onResponse(print.io.beans.response.ProductBuildInfoResponse response) {
                events.add("build info");
            }
        });
        batch.execute();
        await("finished");
        // Neither callback ran, yet the batch finished.
        assertEquals("[finished]", events.toString());
    }

    @Test
    public void cancelWhileRunningCallsOnCancelledAndNothingElse() throws Exception {
        Batch batch = new Batch();
        ApiRequests.getProducts(batch, activity, new ApiCallback<ProductsResponse>() {
            @Override
            public void onResponse(ProductsResponse response) {
                events.add("products");
            }
        });
        batch.execute();
        // A second cancel must not report again.
        batch.cancel();
        batch.cancel();
        // Gives the request time to finish, so a response arriving after the cancel would show in
        // events.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cancelled]", events.toString());
    }

    @Test
    public void cancelAfterFinishDoesNothing() throws Exception {
        Batch batch = new Batch();
        final ProductsResponse[] got = new ProductsResponse[1];
        ApiRequests.getProducts(batch, activity, new ApiCallback<ProductsResponse>() {
            @Override
            public void onResponse(ProductsResponse response) {
                got[0] = response;
            }
        });
        batch.execute();
        await("finished");
        // The batch has already finished, so this cancel must add nothing.
        batch.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[finished]", events.toString());
        // The callback did run with a non-empty product list before the finish.
        assertTrue(!got[0].getProducts().isEmpty());
    }

    @Test
    public void emptyBatchFinishesOnce() throws Exception {
        Batch batch = new Batch();
        batch.execute();
        // A second execute must not finish the batch again.
        batch.execute();
        await("finished");
        assertEquals("[finished]", events.toString());
    }
}
