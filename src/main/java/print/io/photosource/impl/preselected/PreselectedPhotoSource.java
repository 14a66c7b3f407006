/*
 * Serves as a photo source that needs no sign-in. It always reports itself authorized, its login
 * and logout do nothing, and it stays out of the side menu, so it has no side menu icon. It
 * supplies a phone icon and a localized name for image selection. Browsing is handed to a
 * PreselectedNavigator built from this source and the caller's holder.
 */
package print.io.photosource.impl.preselected;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import print.io.R;
import print.io.photosource.PhotoSource;
import print.io.photosource.PhotoSourceNavigator;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSource;

import unnamed.PreselectedNavigator;

public final class PreselectedPhotoSource extends DefaultPhotoSource {

	private static final long serialVersionUID = 6887379567798048840L;

	public PreselectedPhotoSource() {}

	@Override
	public int getServiceId() {
		// A fixed id, returned as is; nothing here derives it.
		return 160;
	}

	@Override
	public boolean isVisibleInSideMenu() {
		return false;
	}

	@Override
	public Drawable getSideMenuIcon(Context context) {
		return null;
	}

	@Override
	public Drawable getSelectImagesIcon(Context context) {
		return context.getResources().getDrawable(R.drawable.icon_phone_60);
	}

	@Override
	public boolean isAuthorized(Context context) {
		return true;
	}

	@Override
	public void login(Activity activity, PhotoSource.AuthorizationCompleteCallback callback) {}

	@Override
	public void logout(Activity activity) {}

	@Override
	public String getName(Context context) {
		return context.getString(R.string.preselected);
	}

	/**
	 * Each call builds a new navigator bound to this instance.
	 */
	@Override
	public PhotoSourceNavigator<PreselectedPhotoSource> createPhotoSourceNavigator(final PhotoSourceNavigatorHolder photoSourceNavigatorHolder) {
		return new PreselectedNavigator(this, photoSourceNavigatorHolder);
	}

}
