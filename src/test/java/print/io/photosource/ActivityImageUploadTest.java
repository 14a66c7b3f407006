/*
 * Drives ActivityImageUpload under Robolectric through preset photos, selection order and limits,
 * the add-more-photos path, and a photo source written the way a host app would write one, with
 * login, folders and reload. Each test sets the shared config, opens the activity with an intent
 * for product 57 and SKU CASE-A, and waits for the grid's adapter to fill. It then clicks items
 * and buttons and checks the next started intent or the latest message. HostSource keeps its state
 * in static fields so that the test, the navigator and the login callbacks all see the same
 * values, and setUp resets them. waitFor fails the test whenever TestSupport.idleUntil returns
 * false.
 */
package print.io.photosource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import print.io.ActivityCustomizeProduct;
import print.io.ActivityImageUpload;
import print.io.PIO;
import print.io.R;
import print.io.TestSupport;
import print.io.beans.GenericPhoto;
import print.io.photosource.defaultgenericimpl.DefaultLoadMediaResult;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSource;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceAdapter;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceNavigator;
import print.io.photosource.defaultgenericimpl.DialogPhotoSourceLogin;
import print.io.photosource.defaultgenericimpl.items.BackItem;
import print.io.photosource.defaultgenericimpl.items.Folder;
import print.io.photosource.defaultgenericimpl.items.Item;
import print.io.photosource.defaultgenericimpl.items.Photo;

import unnamed.PhotoDownloader;

@RunWith(RobolectricTestRunner.class)
public class ActivityImageUploadTest {

    // A customize product of the stand-in and a variant of it; MAX is that variant's MaxImages.
    private static final int PRODUCT_ID = 57;
    /**
     * SKU that every intent built by intent() carries.
     */
    private static final String SKU = "CASE-A";
    private static final int MAX = 2;

    /**
     * API URL of the fresh config; photo() builds every image URL from it, so grid items and
     * bundle keys match the URIs set in the config.
     */
    private String api;

    @Before
    public void setUp() {
        // A fresh config before each test keeps one test's image URIs and photo sources from
        // reaching the next.
        TestSupport.freshConfig();
        api = PIO.getConfig().getApiUrl();
        // HostSource's fields are static and outlive a test, so they are cleared here.
        HostSource.authorized = false;
        HostSource.downloads.clear();
        HostSource.loginGate = null;
        HostSource.loginThread = null;
        HostSource.completions = 0;
    }

    @Test
    public void preselectedPhotosSelectedInOrderGoToCustomize() {
        // The blank " " entry is dropped, so four URIs give three grid items, with c last.
        PIO.getConfig().setImageUris(Arrays.asList(photo("a"), photo("b"), " ", photo("c")));
        ActivityImageUpload activity = open();
        final GridView grid = grid(activity);
        List<Item> items = items(grid);
        assertEquals(3, items.size());
        assertEquals(photo("c"), ((Photo) items.get(2)).getImageUrl());
        // Waits until all three cells exist and the last one shows its picture before any click.
        waitFor(() -> grid.getChildCount() == 3
                && ((ImageView) grid.getChildAt(2).findViewById(R.id.imageview_photo)).getDrawable() != null);

        // Selects b, then c, unselects b, then selects a, so the bundle should hold c at index 0
        // and a at index 1: the order follows the selections and closes the gap b leaves.
        click(grid, 1);
        click(grid, 2);
        click(grid, 1); // unselecting b renumbers c
        click(grid, 0);
        activity.findViewById(R.id.button_next).performClick();

        // Returns, and removes, the intent that the Next button started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityCustomizeProduct.class.getName(), next.getComponent().getClassName());
        assertEquals(PRODUCT_ID, next.getIntExtra("PRODUCT_ID", -1));
        // Keyed by image URL, with one entry for each selected photo.
        Bundle photos = next.getBundleExtra("PHOTOS");
        assertEquals(2, photos.size());
        GenericPhoto c = photos.getParcelable(photo("c"));
        assertEquals(0, c.getIndexOfPhoto());
        // Photos from the preset URI list carry service id 160, the same value the add-more test
        // passes when it builds a GenericPhoto by hand.
        assertEquals(160, c.toJson().optInt("serviceId"));
        assertEquals(1, ((GenericPhoto) photos.getParcelable(photo("a"))).getIndexOfPhoto());

        // A RESULT_OK coming back from the customize screen must finish this screen and pass the
        // result on.
        shadowOf(activity).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void maximumRefusesOneMoreAndSelectAllStopsThere() {
        List<String> uris = new ArrayList<String>();
        // Runs from 0 to MAX inclusive, giving MAX + 1 photos, one more than the variant allows.
        for (int i = 0; i <= MAX; i++) {
            uris.add(photo("p" + i));
        }
        PIO.getConfig().setImageUris(uris);
        ActivityImageUpload activity = open();
        GridView grid = grid(activity);
        Button selectAll = activity.findViewById(R.id.button_select_all);
        assertEquals(activity.getString(R.string.photosource_select_all), selectAll.getText().toString());

        // Select all stops at MAX selections, leaves the last photo unselected and turns the
        // button into deselect all.
        selectAll.performClick();
        assertEquals(MAX, activity.getSelectedPhotos().size());
        assertFalse(((Photo) items(grid).get(MAX)).isSelected());
        // At the limit, a click on the extra photo is refused: it stays unselected and the count
        // stays at MAX.
        click(grid, MAX);
        assertFalse(((Photo) items(grid).get(MAX)).isSelected());
        assertEquals(MAX, activity.getSelectedPhotos().size());
        assertEquals(activity.getString(R.string.photosource_deselect_all), selectAll.getText().toString());

        // The second press clears every selection.
        selectAll.performClick();
        assertTrue(activity.getSelectedPhotos().isEmpty());
    }

    @Test
    public void nextWithNothingSelectedIsRefused() {
        PIO.getConfig().setImageUris(Arrays.asList(photo("a")));
        ActivityImageUpload activity = open();
        // With nothing selected, Next starts nothing; idle runs the queued main-looper work so the
        // message is shown before it is read.
        activity.findViewById(R.id.button_next).performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.photosource_select_photos), TestSupport.latestMessage());
    }

    @Test
    public void addMorePhotosReturnsToTheOpenCustomizeScreen() {
        PIO.getConfig().setImageUris(Arrays.asList(photo("a"), photo("b")));
        Bundle photos = new Bundle();
        // b comes in already chosen through PHOTOS together with ADD_MORE_PHOTOS, so it opens
        // selected.
        photos.putParcelable(photo("b"), new GenericPhoto(photo("b"), photo("b"), 0, 0, 160, 0));
        Intent intent = intent().putExtra("ADD_MORE_PHOTOS", true).putExtra("PHOTOS", photos);
        ActivityImageUpload activity = open(intent);
        GridView grid = grid(activity);
        assertTrue(((Photo) items(grid).get(1)).isSelected());

        // a is selected after b, so it gets index 1.
        click(grid, 0);
        activity.findViewById(R.id.button_next).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityCustomizeProduct.class.getName(), next.getComponent().getClassName());
        // With CLEAR_TOP and SINGLE_TOP, Android brings back a customize activity already on the
        // stack instead of stacking a second one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
        assertEquals(1, ((GenericPhoto) next.getBundleExtra("PHOTOS").getParcelable(photo("a"))).getIndexOfPhoto());

        // A new customize screen (the old one closed by CLEAR_TOP) reports its result through here.
        shadowOf(activity).receiveResult(next, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void hostSourceLogsInThenBrowsesFolders() {
        // HostSource is the only source and authorized starts false, so the screen opens its login
        // dialog, which the test waits for.
        PIO.getConfig().setPhotoSources(Arrays.<PhotoSource>asList(new HostSource()));
        final ActivityImageUpload activity = start(intent());
        waitFor(() -> loginView(activity) != null);
        View login = loginView(activity);

        // Empty username and password fields give the enter-username-and-password message.
        login.findViewById(R.id.button_login).performClick();
        idle();
        assertEquals(activity.getString(R.string.enter_username_and_password), TestSupport.latestMessage());

        ((EditText) login.findViewById(R.id.edittext_username)).setText("ann");
        ((EditText) login.findViewById(R.id.edittext_password)).setText("wrong");
        // A wrong password makes attemptLogin return false, shows the wrong-credentials message
        // and builds no grid.
        login.findViewById(R.id.button_login).performClick();
        final String wrong = activity.getString(R.string.wrong_username_or_password);
        waitFor(() -> wrong.equals(TestSupport.latestMessage()));
        assertNull(grid(activity));

        ((EditText) login.findViewById(R.id.edittext_password)).setText("secret");
        // ann and secret authorize, and the root then lists the Trips folder and the home photo.
        login.findViewById(R.id.button_login).performClick();
        GridView grid = loaded(activity);
        assertEquals("Trips", ((Folder) items(grid).get(0)).getName());

        // Inside a folder, a BackItem comes first and the trip photos follow it.
        click(grid, 0);
        grid = loaded(activity);
        assertTrue(items(grid).get(0) instanceof BackItem);
        assertEquals(photo("trip1"), ((Photo) items(grid).get(1)).getImageUrl());
        click(grid, 1);
        // A photo picked from HostSource carries its getServiceId value of 7.
        assertEquals(7, ((GenericPhoto) activity.getSelectedPhotos().get(0)).toJson().optInt("serviceId"));

        // Back inside a folder returns to the root instead of closing the screen.
        activity.onBackPressed();
        grid = loaded(activity);
        assertTrue(items(grid).get(0) instanceof Folder);
        assertFalse(activity.isFinishing());

        // reloaded from inside a folder, the source is at its root, where back leaves the screen
        click(grid, 0);
        loaded(activity);
        assertTrue(first(activity) instanceof BackItem);
        // reload holds reloadNavigator of the newest navigator; running it returns the source to
        // its root.
        HostSource.reload.run();
        waitFor(() -> first(activity) instanceof Folder);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginCancelledWhileRunningReportsNothing() throws Exception {
        PIO.getConfig().setPhotoSources(Arrays.<PhotoSource>asList(new HostSource()));
        final ActivityImageUpload activity = start(intent());
        waitFor(() -> loginView(activity) != null);
        View login = loginView(activity);
        ((EditText) login.findViewById(R.id.edittext_username)).setText("ann");
        ((EditText) login.findViewById(R.id.edittext_password)).setText("secret");
        // The gate holds attemptLogin on its own thread, so the dialog can be cancelled while a
        // login is still running.
        HostSource.loginGate = new CountDownLatch(1);
        login.findViewById(R.id.button_login).performClick();
        waitFor(() -> HostSource.loginThread != null);

        // Cancelled while attemptLogin is still blocked on the gate.
        loginDialog(activity).getDialog().cancel();
        idle();
        // Opens the gate and joins the login thread so attemptLogin has finished; zero completions
        // means onLoginComplete never ran after the cancel.
        HostSource.loginGate.countDown();
        HostSource.loginThread.join();
        assertEquals(0, HostSource.completions);
    }

    @Test
    public void hostPhotosAreDownloadedThroughTheirSource() {
        PIO.getConfig().setPhotoSources(Arrays.<PhotoSource>asList(new HostSource()));
        final File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "host");
        final GenericPhoto full = new GenericPhoto(photo("full"), photo("full"), 0, 0, 7, 0);
        // Service id 7 ties the photo to HostSource, and the test expects the download to go
        // through its openConnectionForImageDownload, which records the URL.
        new PhotoDownloader(RuntimeEnvironment.getApplication(), dir).start(Arrays.asList(full));
        // The downloader saves the file in dir, named by the photo's id plus .jpg.
        waitFor(() -> new File(dir, full.getId() + ".jpg").exists());
        assertEquals(Arrays.asList(photo("full")), HostSource.downloads);
    }

    /** A source as a host app writes one: a login, a root with a folder and a photo. */
    public static class HostSource extends DefaultPhotoSource {

        /**
         * Read by isAuthorized, set by attemptLogin, cleared by logout and by setUp.
         */
        static boolean authorized;
        /**
         * A thread-safe list, because the downloader may add URLs from a thread other than the
         * test's.
         */
        static final List<String> downloads = new CopyOnWriteArrayList<String>();
        /**
         * volatile, like the next two fields, because it is written and read across the login
         * thread and the test thread.
         */
        static volatile CountDownLatch loginGate;
        static volatile Thread loginThread;
        /**
         * Counts the calls to onLoginComplete.
         */
        static volatile int completions;
        /**
         * Replaced by each new navigator; it is not cleared in setUp.
         */
        static Runnable reload;

        @Override
        public HttpURLConnection openConnectionForImageDownload(Context context, String url) throws IOException {
            downloads.add(url);
            // Records the URL, then keeps the normal download.
            return super.openConnectionForImageDownload(context, url);
        }

        @Override
        public boolean isAuthorized(Context context) {
            return authorized;
        }

        @Override
        public PhotoSourceNavigator<HostSource> createPhotoSourceNavigator(PhotoSourceNavigatorHolder holder) {
            return new DefaultPhotoSourceNavigator<HostSource>(this, holder) {
                {
                    // An instance initializer, so the reload hook is stored as soon as the
                    // navigator is built.
                    reload = this::reloadNavigator;
                }

                @Override
                protected LoadMediaResult onLoadMedia(Folder folder, int page, int itemsPerPage) {
                    String api = PIO.getConfig().getApiUrl();
                    // A null folder is the root, which holds one folder and one photo.
                    if (folder == null) {
                        return new DefaultLoadMediaResult(Arrays.<Item>asList(new Folder("trip", "Trips"),
                                new Photo(api + "photos/home.jpg", null, 0, 0)));
                    }
                    return new DefaultLoadMediaResult(Arrays.<Item>asList(new Photo(api + "photos/trip1.jpg", null, 0, 0),
                            new Photo(api + "photos/trip2.jpg", null, 0, 0)));
                }
            };
        }

        @Override
        public void login(Activity activity, final AuthorizationCompleteCallback callback) {
            showLoginDialog((FragmentActivity) activity, new DialogPhotoSourceLogin.DialogPhotoSourceLoginCallback() {

                @Override
                public boolean attemptLogin(String username, String password) {
                    // Stored so the test can wait for this thread and join it.
                    loginThread = Thread.currentThread();
                    try {
                        // Blocks only when a test has set a gate.
                        if (loginGate != null) loginGate.await();
                    } catch (InterruptedException e) {
                        // An interrupt while waiting turns into a test failure.
                        throw new AssertionError(e);
                    }
                    authorized = "ann".equals(username) && "secret".equals(password);
                    return authorized;
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onLoginComplete(boolean wasSuccessful, String message) {
                    // Counted before the callback so the cancel test can see whether this method
                    // ran at all.
                    completions++;
                    callback.call(wasSuccessful, wasSuccessful, message);
                }
            });
        }

        @Override
        public void logout(Activity activity) {
            authorized = false;
        }

        @Override
        public int getServiceId() {
            // The test checks this value as the service id of photos picked from this source.
            return 7;
        }

        @Override
        public String getName(Context context) {
            return "Albums";
        }

        @Override
        public Drawable getSideMenuIcon(Context context) {
            return null;
        }

        @Override
        public boolean isVisibleInSideMenu() {
            return true;
        }

        @Override
        public Drawable getSelectImagesIcon(Context context) {
            return null;
        }
    }

    private String photo(String name) {
        return api + "photos/" + name + ".jpg";
    }

    private Intent intent() {
        // The extras that every test starts from, unless it adds more.
        return new Intent().putExtra("PRODUCT_ID", PRODUCT_ID).putExtra("PRODUCT_VARIANT_SKU", SKU)
                .putExtra("PRODUCT_OPTIONS_SKIPPED", true);
    }

    private ActivityImageUpload open() {
        return open(intent());
    }

    private ActivityImageUpload open(Intent intent) {
        ActivityImageUpload activity = start(intent);
        loaded(activity);
        return activity;
    }

    private static ActivityImageUpload start(Intent intent) {
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(ActivityImageUpload.class, intent).setup().get();
    }

    /** Waits for the navigator's load and returns its grid. */
    private GridView loaded(final ActivityImageUpload activity) {
        waitFor(() -> {
            GridView grid = grid(activity);
            List<Item> items = grid == null || grid.getAdapter() == null ? null : items(grid);
            return items != null && items.size() > (!items.isEmpty() && items.get(0) instanceof BackItem ? 1 : 0);
        });
        return grid(activity);
    }

    private static GridView grid(Activity activity) {
        return activity.findViewById(R.id.gridview_photos);
    }

    private static List<Item> items(GridView grid) {
        return ((DefaultPhotoSourceAdapter<?>) grid.getAdapter()).getItems();
    }

    private static Item first(Activity activity) {
        List<Item> items = items(grid(activity));
        return items.isEmpty() ? null : items.get(0);
    }

    private static void click(GridView grid, int position) {
        // A null view and id 0, so the item listener sees only the position.
        grid.performItemClick(null, position, 0);
    }

    private static DialogPhotoSourceLogin loginDialog(FragmentActivity activity) {
        // The login dialog is looked up by the tag of its class name.
        return (DialogPhotoSourceLogin) activity.getSupportFragmentManager().findFragmentByTag(DialogPhotoSourceLogin.class.getName());
    }

    private static View loginView(FragmentActivity activity) {
        DialogPhotoSourceLogin dialog = loginDialog(activity);
        return dialog == null ? null : dialog.getView();
    }

    private static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        try {
            assertTrue(TestSupport.idleUntil(condition));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
