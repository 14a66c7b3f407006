package print.io;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host app's start: runs the SDK against the API server stand-in (stubs/) and prints each screen
 * it reaches with the texts it shows. Optional properties: productId, sku, skipProductDetails,
 * jumpScreen, imageUris (comma-separated; "{api}" stands for the stand-in's API URL). Run with
 * mvn -q test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false [-DproductId=57 ...]
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        PIOConfig config = TestSupport.freshConfig();
        config.setProductIdFromApp(Integer.getInteger("productId", -1));
        config.setProductSkuFromApp(System.getProperty("sku"));
        config.setSkipProductDetails(Boolean.getBoolean("skipProductDetails"));
        config.setJumpToScreen(Integer.getInteger("jumpScreen", -1));
        String uris = System.getProperty("imageUris");
        if (uris != null) {
            config.setImageUris(Arrays.asList(uris.replace("{api}", config.getApiUrl()).split(",")));
        }

        Activity screen = Robolectric.buildActivity(PIOActivity.class).setup().get();
        for (int step = 0; screen != null && step < 8; step++) {
            Intent next = settle(screen);
            System.out.print("== " + screen.getClass().getName() + "\n" + texts(screen));
            screen = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    /** Runs the screen until it starts another (returned) or its texts stay the same for a second. */
    private static Intent settle(Activity screen) throws InterruptedException {
        String last = null;
        for (int i = 0, same = 0; i < 500 && same < 50; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            String now = texts(screen);
            same = now.equals(last) ? same + 1 : 0;
            last = now;
        }
        return null;
    }

    private static String texts(Activity screen) {
        StringBuilder out = new StringBuilder();
        texts(screen.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("  [dialog]\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    /** Visible texts; an AdapterView gives the texts of all its adapter's items. */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                texts(adapter.getView(i, null, (ViewGroup) view), out);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
    }
}
