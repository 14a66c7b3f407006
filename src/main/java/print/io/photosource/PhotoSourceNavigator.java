package print.io.photosource;

import android.view.ViewGroup;

/**
 * Navigation UI for one photo source, created by PhotoSource.createPhotoSourceNavigator with a
 * PhotoSourceNavigatorHolder. Selection events go to the holder.
 */
public interface PhotoSourceNavigator<S extends PhotoSource> {

    /**
     * Shows the preview of this photo source in the given container.
     * @param view container of the preview
     */
    void showPreview(ViewGroup view);

    /**
     * Handles a click on the selection button.
     */
    void selectionButtonOnClick();

    /**
     * Updates the selected photos.
     */
    void updateSelectedPhotos();

    /**
     * Used for specific navigation in this photo source.
     *
     * @return true if an action has been performed
     */
    boolean onNavigateBack();

    /**
     * Used to state that this photo source currently contains images possible to be printed
     *
     * @return true if this source contains images that can be printed
     */
    boolean hasPrintableMedia();

    /**
     * Handles whatever needs to happen when the navigator resumes.
     */
    void resume();

    /**
     * Handles whatever needs to happen when the navigator pauses.
     */
    void pause();
}
