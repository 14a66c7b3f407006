/*
 * Checks the side menu activity's selected country, currency and cart. The first test reads the
 * defaults, changes all three on one instance, and expects a second instance from
 * TestSupport.sideMenu to read the changes back. The second test shows that a BatchRequest run
 * against the screen hides the loading indicator once it finishes.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import print.io.beans.Country;

import unnamed.BatchRequest;

@RunWith(RobolectricTestRunner.class)
public class ActivitySideMenuTest {

    @Before
    public void setUp() {
        TestSupport.freshConfig();
    }

    @Test
    public void countryCurrencyAndCartDefaultAndPersist() throws Exception {
        ActivitySideMenu screen = TestSupport.sideMenu();
        assertEquals("US", screen.getSelectedCountry().getCode());
        assertEquals("USD", screen.getSelectedCurrency().getCode());

        // The country is parsed from JSON in the server's field names; the currency format "C${1}"
        // puts the amount where {1} stands, so 2.5 prints as "C$2.5".
        Country canada = new Country(new JSONObject("{\"Name\":\"Canada\",\"Code\":\"CA\",\"MeasurementCode\":\"cm\","
                + "\"Currency\":{\"Name\":\"Canadian Dollar\",\"Code\":\"CAD\",\"Format\":\"C${1}\"}}"));
        screen.setCountry(canada);
        screen.setCurrency(canada.getCurrency());
        screen.getCart().setCouponCode("SPRING");
        screen.persistCart();

        // A new instance must read back the country, its measurement code, the currency format and
        // the coupon, so all of them outlive the first instance.
        ActivitySideMenu next = TestSupport.sideMenu();
        assertEquals("CA", next.getSelectedCountry().getCode());
        assertEquals("cm", next.getSelectedCountry().getMeasurementCode());
        assertEquals("C$2.5", next.getSelectedCurrency().format(2.5));
        assertEquals("SPRING", next.getCart().getCouponCode());
    }

    @Test
    public void finishedBatchHidesTheLoadingIndicator() {
        ActivitySideMenu screen = TestSupport.sideMenu();
        screen.showLoading();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // showLoading adds the spinner as the last child of the content view, which is where the
        // test looks for it.
        View spinner = content.getChildAt(content.getChildCount() - 1);
        assertEquals(ProgressBar.class, spinner.getClass());
        assertEquals(View.VISIBLE, spinner.getVisibility());

        new BatchRequest(screen).execute();
        // The batch reports completion through main-looper callbacks, so the looper is idled
        // before the spinner is expected to be GONE.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, spinner.getVisibility());
    }
}
