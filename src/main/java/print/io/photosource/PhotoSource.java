package print.io.photosource;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;

/**
 * Interface to be extended by any remote sources (for example, Facebook, Instagram, etc) you want
 * to integrate in one of your apps.
 */
public interface PhotoSource extends Serializable {

    /**
     * Tells whether this photo source is authorized.
     * @return true if authorized, false otherwise
     */
    boolean isAuthorized(Context context);

    /**
     * Used to get a reference to the navigator for this photo source.
     * @param holder holder to attach to the navigator and fragments created by it
     * @return navigator
     */
    PhotoSourceNavigator<? extends PhotoSource> createPhotoSourceNavigator(PhotoSourceNavigatorHolder holder);

    /**
     * Used to do any initial authorization at log-in time, if applicable.  If the service doesn't have
     * any sort of login requirement, simply execute the callback after any initialization.
     *
     * @param activity         for later reference
     * @param callback         to be executed
     */
    void login(Activity activity, AuthorizationCompleteCallback callback);


    /**
     * Used to log out of the service.
     */
    void logout(Activity activity);

    /**
     * The id of the service
     * @return the service id
     */
    int getServiceId();

    /**
     * Gets the name of this photo source.
     * @param context provides resources
     * @return localized name
     */
    String getName(Context context);

    /**
     * Opens the connection used to download an image from this photo source. Services that require
     * authorization can add the needed headers to the connection here.
     * @param context context
     * @param url url of the image
     * @return connection used for the download
     * @throws java.io.IOException if the connection cannot be opened
     */
    HttpURLConnection openConnectionForImageDownload(Context context, String url) throws IOException;


    /** Callback for the result of the authorization during the log-in process. */
    interface AuthorizationCompleteCallback {

        /**
         * Callback for when the authorization and initialization process completes, used at login time.
         * @param success true if success, false otherwise
         * @param newAuthorization true if a new authorization was made
         * @param infoString info about the result
         */
        void call(boolean success, boolean newAuthorization, String infoString);
    }

    /**
     * A menu icon that will be displayed in the navigator's drawer.
     *
     * @return side menu icon
     */
    Drawable getSideMenuIcon(Context context);


    /**
     * If true the photo source icon will be visible in the navigator's drawer
     */
    public boolean isVisibleInSideMenu();

    /**
     * A select images icon for this photo source.
     *
     * @return select images icon
     */
    Drawable getSelectImagesIcon(Context context);
}
