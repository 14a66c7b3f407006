/*
 * Supplies the grid cell for going up a folder. It inflates the folder layout and binds it to the
 * adapter's up icon and the back label. Its view holder accepts only a BackItem, which lets the
 * adapter check whether a recycled cell fits.
 */
package print.io.photosource.defaultgenericimpl.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import print.io.R;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceAdapter;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceAdapter.ItemViewHolder;

/**
 * The "up one level" cell, first in every folder but the root.
 */
public class BackItem extends Item {

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.item_photosource_folder, parent, false);
	}

	@Override
	public ItemViewHolder createViewHolder(final View view, final DefaultPhotoSourceAdapter<?> adapter) {
		return new ItemViewHolder() {

			@Override
			public boolean canUpdate(Item item) {
				// A Folder cell, which uses the same layout, is still refused here, so each kind
				// is bound only by its own holder.
				return item instanceof BackItem;
			}

			// The item passed in is ignored, because every BackItem looks the same.
			@Override
			public void update(Item item) {
				((ImageView) view.findViewById(R.id.imageview_icon)).setImageDrawable(adapter.getDrawableUp());
				((TextView) view.findViewById(R.id.textview_name)).setText(R.string.cart_back);
			}
		};
	}
}
