/*
 * Checks the about screen, the push notification receiver and two public lookup helpers under
 * Robolectric, with a config from TestSupport.freshConfig before each test. The push helper hands
 * a built intent straight to PushNotificationsReceiver.onReceive. It then returns the shadow of
 * the system NotificationManager, so tests read what the receiver posted. The lookups are called
 * directly with edge-case arguments.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import print.io.piopublic.PhotoData;
import print.io.piopublic.ProductType;

/** The about screen, push notifications and the public lookups. */
@RunWith(RobolectricTestRunner.class)
public class AboutPushTest {

    @Before
    public void setUp() {
        TestSupport.freshConfig();
    }

    /**
     * The channel extra is always set, but the data extra only when data is non-null, so
     * push(null) exercises the missing-data path. The returned shadow wraps the application's one
     * NotificationManager, so a test can call push twice and see the combined effect on the same
     * manager.
     */
    private static ShadowNotificationManager push(String data) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().putExtra("com.parse.Channel", "news");
        if (data != null) {
            intent.putExtra("com.parse.Data", data);
        }
        new PushNotificationsReceiver().onReceive(context, intent);
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void aboutShowsItsTextAndBackClosesIt() {
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        assertEquals(about.getString(R.string.about_text), ((TextView) about.findViewById(R.id.textview_about)).getText().toString());

        about.findViewById(R.id.button_about_back).performClick();
        assertTrue(about.isFinishing());
        // Back must both finish the activity and queue the slide-out-right exit animation; the
        // shadow records the pending exit transition so its resource id can be compared.
        assertEquals(R.anim.slide_out_right, shadowOf(about).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void pushPostsOneNotificationThatOpensFeaturedProducts() {
        ShadowNotificationManager manager = push("{\"n_title\":\"Sale\",\"n_text\":\"Prints 20% off\"}");
        // Index 0 is read here because the second push below is expected to overwrite this
        // notification rather than add a second one.
        Notification notification = manager.getNotification(0);
        assertEquals("Sale", shadowOf(notification).getContentTitle().toString());
        assertEquals("Prints 20% off", shadowOf(notification).getContentText().toString());
        // Auto-cancel is checked as one bit of the flags mask, so other flags may also be set
        // without failing.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The channel named by the notification must already exist in the manager; on Android O
        // and later a notification on an unregistered channel is not shown.
        assertNotNull(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId()));
        // The saved intent inside the content PendingIntent names the target activity, so tapping
        // the notification opens the featured products screen.
        assertEquals(ActivityFeaturedProducts.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        push("{\"n_title\":\"New\",\"n_text\":\"Mugs\"}");
        // The count stays at 1 and the title changes to the new one, so both pushes post under the
        // same key and the later one replaces the earlier.
        assertEquals(1, manager.size());
        assertEquals("New", shadowOf(manager.getNotification(0)).getContentTitle().toString());
    }

    @Test
    public void pushWithoutDataOrWithBadJsonPostsNothing() {
        // Neither a missing data extra nor unparseable JSON may fall back to a blank notification;
        // both must post nothing.
        assertEquals(0, push(null).size());
        assertEquals(0, push("{not json").size());
    }

    @Test
    public void publicLookupsEdgeCases() {
        assertNull(ProductType.getProductType(1129)); // a staging-only id
        // With the flag false, the same id resolves to a type where the one-argument form gives
        // null, and id 94 resolves to different types in the two forms, so the flag changes which
        // type an id maps to.
        assertSame(ProductType.CANVAS_MINIS, ProductType.getProductType(1129, false));
        assertSame(ProductType.TOTE_BAGS, ProductType.getProductType(94));
        assertSame(ProductType.THROW_PILLOWS, ProductType.getProductType(94, false));

        PhotoData first = new PhotoData("a.jpg", "t1", 1, 1);
        // The list starts with a null-URL entry and holds a second "a.jpg" after the wanted one,
        // so findByImageUrl must skip the null URL without throwing and return the first match as
        // the same instance.
        List<PhotoData> photos = Arrays.asList(new PhotoData(null, "t0", 1, 1), first, new PhotoData("a.jpg", "t2", 2, 2));
        assertSame(first, PhotoData.findByImageUrl(photos, "a.jpg"));
        // A null URL, a null list and a URL absent from the list each give null rather than an
        // exception.
        assertNull(PhotoData.findByImageUrl(photos, null));
        assertNull(PhotoData.findByImageUrl(null, "a.jpg"));
        assertNull(PhotoData.findByImageUrl(photos, "b.jpg"));
    }
}
