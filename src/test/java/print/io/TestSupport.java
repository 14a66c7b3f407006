package print.io;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.Signature;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import print.io.stubs.ApiServerStandIn;

/** Shared test helpers: the API server stand-in, waiting for background work and common lookups. */
public class TestSupport {

    /**
     * The stand-in's API URL. It starts once per JVM: the URL is kept in a system property because
     * Robolectric loads this class anew in each sandbox.
     */
    public static String apiUrl() {
        String url = System.getProperty("pio.test.apiUrl");
        if (url == null) {
            ApiServerStandIn server = new ApiServerStandIn();
            try {
                server.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            url = server.getApiUrl();
            System.setProperty("pio.test.apiUrl", url);
        }
        return url;
    }

    /**
     * Gives PIO a new default config pointed at the stand-in, and signs the app's package as a device
     * does (PIOActivity reads the signatures; Robolectric's package has none).
     */
    public static PIOConfig freshConfig() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("print.io")
                .signatures = new Signature[] {new Signature("00")};
        PIOConfig config = new PIOConfig();
        config.setApiUrl(apiUrl());
        PIO.setConfig(config);
        return config;
    }

    /** Runs the main looper until done holds (requests run on other threads); false after 10 s. */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** The intent the entry routing (PIOActivity.openImageUploadOrSkip) starts for the given one. */
    public static Intent route(Intent intent) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PIOActivity.openImageUploadOrSkip(host, intent);
        return shadowOf(host).getNextStartedActivity();
    }

    /** A screen that only reads the saved state, as a restarted app would. */
    public static ActivitySideMenu sideMenu() {
        return Robolectric.buildActivity(ActivitySideMenu.class).setup().get();
    }

    /** The message of the latest alert dialog, or null when none was shown. */
    public static String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }
}
