/*
 * Checks that MyImageViewAspectRatio honours an android:maxWidth given through layout attributes:
 * a 200 × 100 bitmap measured without constraints must come out 50 px wide.
 */
package print.io.imageloader;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyImageViewAspectRatioTest {

    @Test
    public void maxWidthFromTheLayoutLimitsTheMeasuredWidth() {
        MyImageViewAspectRatio view = new MyImageViewAspectRatio(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.maxWidth, "50px").build());
        view.setImageDrawable(new BitmapDrawable(view.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        // With both axes UNSPECIFIED, maxWidth is the only limit on width, so the bitmap's 200 px
        // must shrink to 50.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        assertEquals(50, view.getMeasuredWidth());
    }
}
