/*
 * Checks the default start. With a fresh config, PIOActivity opens featured products and finishes,
 * and that screen lists exactly the product names in stubs/data/products.json, in file order.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestSupport.freshConfig();
    }

    @Test
    public void defaultConfigOpensFeaturedProductsListingTheServedProducts() throws Exception {
        PIOActivity entry = Robolectric.buildActivity(PIOActivity.class).setup().get();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(ActivityFeaturedProducts.class.getName(), next.getComponent().getClassName());
        assertTrue(entry.isFinishing());

        // Built from the intent the entry started, so the screen gets whatever extras routing set.
        ActivityFeaturedProducts screen = Robolectric.buildActivity(ActivityFeaturedProducts.class, next).setup().get();
        LinearLayout list = screen.findViewById(R.id.linearlayout_products);
        assertTrue(TestSupport.idleUntil(() -> list.getChildCount() > 0));

        List<String> served = new ArrayList<>();
        // The relative path resolves against the test's working directory. The expected names are
        // the Name field of each entry in the Products array.
        for (JsonElement product : JsonParser.parseString(Files.readString(Paths.get("stubs/data/products.json")))
                .getAsJsonObject().getAsJsonArray("Products")) {
            served.add(product.getAsJsonObject().get("Name").getAsString());
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.textview_product_name)).getText().toString());
        }
        // List equality checks the count and the order as well as the names.
        assertEquals(served, shown);
    }
}
