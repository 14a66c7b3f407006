/*
 * Describes one photo of a source: its full and thumbnail URLs, pixel size and selection state. It
 * also supplies the photo's grid cell. The view holder binds selection and index from the item on
 * each update. It fetches the thumbnail on a new thread through the photo source's connection,
 * then sets it on the UI thread with view.post. The holder remembers the last thumbnail URL it
 * asked for, and a finished download is shown only if that URL has not changed.
 */
package print.io.photosource.defaultgenericimpl.items;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

import print.io.R;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceAdapter;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceAdapter.ItemViewHolder;

import unnamed.ImageLoader;
import unnamed.Logger;

/**
 * A selectable photo. The cell shows the thumbnail, fetched through the photo source, and when
 * selected a distinct frame and the 1-based index.
 */
public class Photo extends Item {

	private static final Logger logger = new Logger(Photo.class);

	private String imageUrl;
	private String thumbnailUrl;
	private int width;
	private int height;
	private boolean selected;
	/**
	 * -1 until an index is set. update shows index + 1, and the label is hidden unless the photo
	 * is selected.
	 */
	private int indexOfPhoto = -1;

	public Photo(String imageUrl, String thumbnailUrl, int width, int height) {
		this.imageUrl = imageUrl;
		// Without a thumbnail URL the full image URL is used, so getThumbnailUrl is non-null
		// whenever imageUrl is.
		this.thumbnailUrl = thumbnailUrl != null ? thumbnailUrl : imageUrl;
		this.width = width;
		this.height = height;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getIndexOfPhoto() {
		return indexOfPhoto;
	}

	public void setIndexOfPhoto(int indexOfPhoto) {
		this.indexOfPhoto = indexOfPhoto;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.item_photosource_photo, parent, false);
	}

	@Override
	public ItemViewHolder createViewHolder(final View view, final DefaultPhotoSourceAdapter<?> adapter) {
		return new ItemViewHolder() {

			private final ImageView imageView = view.findViewById(R.id.imageview_photo);
			private final TextView textViewIndex = view.findViewById(R.id.textview_index);
			// The last thumbnail URL requested for this cell. It is null until the first update,
			// so the first photo always starts a download.
			private String url;

			@Override
			public boolean canUpdate(Item item) {
				return item instanceof Photo;
			}

			@Override
			public void update(Item item) {
				Photo photo = (Photo) item;
				view.setSelected(photo.isSelected());
				// Visibility follows selection, and the text is set in both cases so the cell is
				// ready when it is selected.
				textViewIndex.setVisibility(photo.isSelected() ? View.VISIBLE : View.GONE);
				textViewIndex.setText(Integer.toString(photo.getIndexOfPhoto() + 1));
				// A recycled cell keeps its thumbnail while it shows the same photo.
				if (!photo.getThumbnailUrl().equals(url)) {
					url = photo.getThumbnailUrl();
					// Cleared first, so a recycled cell does not show the previous photo while the
					// new one loads.
					imageView.setImageDrawable(null);
					loadThumbnail(url);
				}
			}

			private void loadThumbnail(final String thumbnailUrl) {
				new Thread() {

					@Override
					public void run() {
						// Runs off the UI thread, because the network read and the decoding would
						// block drawing.
						final Bitmap bitmap = download(thumbnailUrl);
						view.post(new Runnable() {

							@Override
							public void run() {
								// The cell may have moved on to another photo. A late result for
								// the old URL is then dropped.
								if (thumbnailUrl.equals(url))
									imageView.setImageBitmap(bitmap);
							}
						});
					}
				}.start();
			}

			private Bitmap download(String thumbnailUrl) {
				try {
					HttpURLConnection connection = adapter.getPhotoSource().openConnectionForImageDownload(adapter.getContext(), thumbnailUrl);
					try {
						InputStream in = connection.getInputStream();
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						// Reads the whole response into memory so the same bytes can be decoded
						// twice.
						ImageLoader.copy(in, out, -1, null);
						byte[] data = out.toByteArray();
						// Decoded at the largest power-of-two reduction that keeps the cell size.
						BitmapFactory.Options options = new BitmapFactory.Options();
						// The first pass only reads the image's dimensions into options and
						// allocates no pixels.
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeByteArray(data, 0, data.length, options);
						// Math.max keeps the requested size at least 1, even when the adapter
						// reports 0 or less.
						options.inSampleSize = ImageLoader.sampleSize(options, Math.max(1, adapter.getMinBitmapDim()));
						options.inJustDecodeBounds = false;
						return BitmapFactory.decodeByteArray(data, 0, data.length, options);
					} finally {
						// Runs on both paths, after success and after an exception.
						connection.disconnect();
					}
				} catch (Exception e) {
					logger.error("Thumbnail download failed: " + thumbnailUrl + " " + e);
					// The null result reaches setImageBitmap, which leaves the cell without an
					// image.
					return null;
				}
			}
		};
	}
}
