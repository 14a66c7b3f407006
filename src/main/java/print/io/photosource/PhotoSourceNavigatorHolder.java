package print.io.photosource;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import java.util.List;

import print.io.piopublic.PhotoData;

/**
 * Host side of a navigator. It receives selection and preview events, owns the selected photo list
 * and the dialogs, and gives access to the activity.
 */
public interface PhotoSourceNavigatorHolder {

    /**
     * Called to handle a photo selection event.
     */
    int onPhotoSelected(PhotoData photo);

    /**
     * Called to handle a photo de-selection event.
     *
     * @param imageUrl of the photo to be de-selected
     */
    void onPhotoUnselected(String imageUrl);

    /**
     * Returns whether maximum number of photos is reached.
     *
     * @return true if maximum number of photos is reached, false otherwise
     */
    boolean isMaxPhotosSelected();

    /**
     * Notify that preview has changed.
     */
    void onPreviewChanged();

    /**
     * Sets selection button mode to this value.
     */
    void setSelectionButtonMode(SelectionButtonMode selectionButtonMode);

    /**
     * 	Makes a call to the Activity to show the dialog box within it.
     *
     * @param message	The message to show in the dialog box.
     * @return			the dialog fragment that is created
     */
    DialogFragment showInformationDialog(String message);

    /**
     * Helper method to control progress dialog visibility
     */
    void showProgressDialog();

    /**
     * Helper method to control progress dialog visibility
     */
    void dismissProgressDialog();

    /**
     * Used to get the selected photos contained in the holder
     *
     * @return list of selected photos
     */
    List<PhotoData> getSelectedPhotos();

    /**
     * Get activity associated with the holder instance.
     *
     * @return the associated activity
     */
    FragmentActivity getActivity();

    /**
     * These are the values that direct the selection button what it should be doing.
     */
    public enum SelectionButtonMode {
        /**
         * Sent through setSelectionButtonMode. The navigator's selectionButtonOnClick decides what
         * a click does in each mode.
         */
        SELECT_ALL,
        DESELECT_ALL,
        NONE
    }
}
