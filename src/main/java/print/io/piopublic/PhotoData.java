/*
 * Holds one photo's image and thumbnail URLs, its pixel size and its position in a selection, with
 * plain accessors, and offers a lookup of a photo by image URL within a list.
 */
package print.io.piopublic;

import java.util.List;

public class PhotoData {

    protected int height;
    protected int width;
    protected String imageUrl;
    protected int indexOfPhoto;
    protected String thumbnailUrl;

    public PhotoData() {
        // An index of -1 marks a photo whose position has not been set; the size starts at zero.
        this.indexOfPhoto = -1;
        this.width = 0;
        this.height = 0;
    }

    /**
     * Takes the URLs and size as given, while the index stays at -1 until setIndexOfPhoto is
     * called.
     */
    public PhotoData(String imageUrl, String thumbnailUrl, int width, int height) {
        this.indexOfPhoto = -1;
        this.width = 0;
        this.height = 0;
        this.imageUrl = imageUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.width = width;
        this.height = height;
    }

    /**
     * Scans the list in order and returns the first photo whose image URL equals the given one. It
     * returns null when the list or the URL is null or when nothing matches. Photos with a null
     * URL never match.
     */
    public static PhotoData findByImageUrl(List<PhotoData> photos, String imageUrl) {
        if(photos == null || imageUrl == null) {
            return null;
        }

        for(PhotoData photo : photos) {
            if(imageUrl.equals(photo.imageUrl)) {
                return photo;
            }
        }

        return null;
    }

    public int getHeight() {
        return this.height;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public int getIndexOfPhoto() {
        return this.indexOfPhoto;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public int getWidth() {
        return this.width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIndexOfPhoto(int indexOfPhoto) {
        this.indexOfPhoto = indexOfPhoto;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

}
