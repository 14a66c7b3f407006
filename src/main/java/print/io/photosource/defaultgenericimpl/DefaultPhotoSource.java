package print.io.photosource.defaultgenericimpl;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import print.io.photosource.PhotoSource;

/**
 * This is a partial implementation of the {@link PhotoSource} interface. It
 * defines default methods for some of the interface's methods. It is meant to
 * be a convenience that can be overridden. Note that a developer can implement
 * the {@link PhotoSource} interface manually without extending this class.
 */
public abstract class DefaultPhotoSource implements PhotoSource {

	private static final long serialVersionUID = 3105511256610769205L;

	/**
	 * Opens a connection for downloading image data from <code>url</code>.
	 * This method can be overridden to return a connection object with extra
	 * properties set.
	 * 
	 * @param context Current context.
	 * @param url URL of the requested resource.
	 * @return An <code>HttpURLConnection</code> object that has been opened.
	 * @throws IOException If an I/O exception occurs while opening the
	 * connection.
	 */
	@Override
	public HttpURLConnection openConnectionForImageDownload(Context context,
			String url) throws IOException {
		// A malformed string throws MalformedURLException, which is an IOException.
		URL imageUrl = new URL(url);
		// openConnection() only creates the connection object. The network connection is made
		// later, on connect() or on the first stream access. The cast holds for http and https
		// URLs; other schemes fail with a ClassCastException.
		return (HttpURLConnection) imageUrl.openConnection();
	}

	/**
	 * Shows a dialog that allows the user to log in to this photo source.
	 * 
	 * @param activity A {@link FragmentActivity} object.
	 * @param loginCallback A
	 * {@link DialogPhotoSourceLogin.DialogPhotoSourceLoginCallback} object that
	 * is notified of login related events.
	 */
	protected void showLoginDialog(FragmentActivity activity,
			DialogPhotoSourceLogin.DialogPhotoSourceLoginCallback loginCallback) {
		// The support fragment manager is the reason a FragmentActivity is required.
		FragmentManager fm = activity.getSupportFragmentManager();
		DialogPhotoSourceLogin dialogLogin = new DialogPhotoSourceLogin();
		// The name and callback are set before show(): onCreateView reads the name for the title,
		// and the button handlers call the callback without a null check.
		dialogLogin.setPhotoSourceName(getName(activity));
		dialogLogin.setLoginCallback(loginCallback);
		// The class name is the fragment tag, so the dialog can be found again with
		// findFragmentByTag.
		dialogLogin.show(fm, DialogPhotoSourceLogin.class.getName());
	}
}
