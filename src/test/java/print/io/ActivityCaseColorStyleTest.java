/*
 * Drives the case colour and style screen for a phone case started with a variant SKU and white,
 * and checks the result intent it returns when done. The first pass taps a colour only and expects
 * no material or SKU back. The second pass waits for the asynchronously loaded style rows, taps
 * one and expects its material name and variant SKU in the result.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import print.io.beans.Color;

@RunWith(RobolectricTestRunner.class)
public class ActivityCaseColorStyleTest {

    @Test
    public void chosenColourIsReturnedAndTheVariantKept() throws Exception {
        TestSupport.freshConfig();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCaseColorStyle.class)
                .putExtra("PRODUCT_ID", Constants.ProductIds.PHONE_CASES).putExtra("PRODUCT_VARIANT_SKU", "CASE-A")
                .putExtra("PRODUCT_COLOR", Color.WHITE);
        ActivityCaseColorStyle screen = Robolectric.buildActivity(ActivityCaseColorStyle.class, intent).setup().get();
        ViewGroup colors = screen.findViewById(R.id.layout_colors);
        // Child 1 of the colour row is expected to be black when white was passed in, so this
        // relies on the row's order.
        colors.getChildAt(1).performClick();
        screen.onClickDone(null);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Color.BLACK, result.getIntExtra("PRODUCT_COLOR", 0));
        // With only a colour chosen, neither material nor SKU is put in the result, which leaves
        // the caller's variant as it was.
        assertNull(result.getStringExtra("PRODUCT_MATERIAL_TYPE"));
        assertFalse(result.hasExtra("PRODUCT_VARIANT_SKU"));

        // The styles Model A comes in are offered; Glossy is another variant, whose SKU is returned.
        screen = Robolectric.buildActivity(ActivityCaseColorStyle.class, intent).setup().get();
        ViewGroup styles = screen.findViewById(R.id.layout_case_styles);
        // The style rows appear only after a load completes, so the looper is idled until both
        // exist before one is tapped.
        assertTrue(TestSupport.idleUntil(() -> styles.getChildCount() == 2));
        styles.getChildAt(1).performClick();
        screen.onClickDone(null);
        result = shadowOf(screen).getResultIntent();
        assertEquals("Glossy", result.getStringExtra("PRODUCT_MATERIAL_TYPE"));
        assertEquals("CASE-A-GLOSSY", result.getStringExtra("PRODUCT_VARIANT_SKU"));
    }
}
