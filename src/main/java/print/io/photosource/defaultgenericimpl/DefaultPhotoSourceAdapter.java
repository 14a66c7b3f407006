package print.io.photosource.defaultgenericimpl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import print.io.R;
import print.io.photosource.PhotoSource;
import print.io.photosource.defaultgenericimpl.items.Item;

import unnamed.DisplayUtils;

/**
 * This is the default <code>Adapter</code> implementation that PhotoSources may
 * use. Contained <code>Item</code>s are <code>ItemViewHolder</code> objects
 * that displays their associated views.
 * 
 * <p>
 * Subclasses can override any of the methods in order to customize their
 * behaviors.
 *
 * @param <S> The type of the associated {@link PhotoSource} object.
 */
public class DefaultPhotoSourceAdapter<S extends PhotoSource> extends BaseAdapter {

	/**
	 * Interface definition for an object that contains and updates a view based
	 * on a corresponding <code>Item</code> object.
	 */
	public interface ItemViewHolder {

		/**
		 * Indicates whether the views within this view holder can be updated
		 * using the data of the specified item.
		 * 
		 * @param item Item that provides the data for this view holder.
		 * @return <code>true</code> if the views within this view holder can be
		 * updated using the data of <code>item</code>, or <code>false</code>
		 * otherwise.
		 */
		boolean canUpdate(Item item);

		/**
		 * Updates the views within this view holder using the data from
		 * <code>item</code>.
		 * 
		 * @param item Item that provides the data for this view holder.
		 */
		void update(Item item);
	}

	protected Context context;
	protected Drawable drawableUp;
	protected Drawable folderDrawable;
	protected LayoutInflater inflater;
	protected List<Item> items;
	protected int minBitmapDim;
	protected S photoSource;

	/**
	 * Creates an adapter from the specified objects.
	 * 
	 * @param context A context associated with the view(s).
	 * @param photoSource A {@link PhotoSource} instance.
	 */
	public DefaultPhotoSourceAdapter(Context context, S photoSource) {
		this.context = context;
		inflater = (LayoutInflater) context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One third of the screen width, rounded down by integer division. For example, a screen
		// 1080 px wide gives 360.
		minBitmapDim = DisplayUtils.getScreenWidth(context) / 3;
		drawableUp = context.getResources().
				getDrawable(R.drawable.icon_back_corner);
		folderDrawable = context.getResources().
				getDrawable(R.drawable.icon_folder);
		this.photoSource = photoSource;
	}

	/**
	 * Returns a context object used for creating views.
	 * 
	 * @return A <code>Context</code> object corresponding to the parameter
	 * passed into this <code>Adapter</code>'s constructor.
	 */
	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		// Before setItems() is called, or after it is given null, the adapter reports no rows.
		if (items != null)
			return items.size();
		return 0;
	}

	/**
	 * Returns a drawable from an icon used for navigating to the parent
	 * directory.
	 */
	public Drawable getDrawableUp() {
		return drawableUp;
	}

	/**
	 * Returns a drawable from an icon used as folder thumbnails.
	 */
	public Drawable getFolderDrawable() {
		return folderDrawable;
	}

	@Override
	public Object getItem(int position) {
		if (items != null) {
			// A position outside the list throws IndexOutOfBoundsException.
			return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot identify items.
		return 0;
	}

	/**
	 * Returns the list of items contained in this <code>Adapter</code>.
	 */
	public List<Item> getItems() {
		return items;
	}

	/**
	 * Returns a constant used to downscale bitmaps: one third of the screen
	 * width.
	 */
	public int getMinBitmapDim() {
		return minBitmapDim;
	}

	/**
	 * Returns the PhotoSource associated with this <code>Adapter</code>.
	 */
	public S getPhotoSource() {
		return photoSource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This assumes items is not null. When it is null, getCount() returns 0, so no rows are
		// requested.
		Item item = items.get(position);
		ItemViewHolder vh = null;
		if (convertView != null) {
			// A recycled view's tag is always the holder stored below. A holder that cannot show
			// this item is dropped, and a new view is inflated in its place.
			vh = (ItemViewHolder) convertView.getTag();
			if (!vh.canUpdate(item))
				vh = null;
		}
		if (vh == null) {
			convertView = item.createView(inflater, parent);
			vh = item.createViewHolder(convertView, this);
			// Storing the holder as the tag is what lets a later recycled view be reused.
			convertView.setTag(vh);
		}
		vh.update(item);
		return convertView;
	}

	/**
	 * Sets the <code>Item</code> items in this adapter.
	 */
	public void setItems(List<Item> items) {
		// The list is kept by reference. Later additions to it show up after
		// notifyDataSetChanged() without calling this again.
		this.items = items;
	}
}
