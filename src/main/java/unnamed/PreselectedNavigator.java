/*
 * Pages through the image URIs set in the config as photos. Every request rebuilds the whole list
 * and then slices out the requested page.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import print.io.PIO;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.defaultgenericimpl.DefaultLoadMediaResult;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceNavigator;
import print.io.photosource.defaultgenericimpl.items.Folder;
import print.io.photosource.defaultgenericimpl.items.Photo;
import print.io.photosource.impl.preselected.PreselectedPhotoSource;

/**
 * Lists the image URIs the host app set in the config, one page at a time; there are no folders.
 */
public class PreselectedNavigator extends DefaultPhotoSourceNavigator<PreselectedPhotoSource> {

    public PreselectedNavigator(PreselectedPhotoSource photoSource, PhotoSourceNavigatorHolder holder) {
        super(photoSource, holder);
    }

    @Override
    protected LoadMediaResult onLoadMedia(Folder folder, int page, int itemsPerPage) {
        List<Photo> photos = new ArrayList<Photo>();
        for (String url : PIO.getConfig().getImageUris()) {
            if (StringUtils.isNotBlank(url)) {
                // Blank entries are dropped before paging, so they take up no slot on any page.
                photos.add(new Photo(url, url, 0, 0));
            }
        }
        // Pages count from zero: with 25 photos at 10 per page, page 2 covers indexes 20 to 24,
        // and end = 25 equals the size, so no further page is reported.
        int end = Math.min(photos.size(), (page + 1) * itemsPerPage);
        // The slice is copied into a new list, so the result holds no view onto the rebuilt list.
        return new DefaultLoadMediaResult(new ArrayList<Photo>(photos.subList(page * itemsPerPage, end)), end < photos.size());
    }
}
