/*
 * Names a folder of a photo source and supplies its grid cell. The cell shares the folder layout
 * with BackItem but shows the adapter's folder icon and the folder name.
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
 * A folder of a photo source. The id is whatever the source needs to load it again.
 */
public class Folder extends Item {

	/**
	 * Passed back unchanged through getId. Nothing in this class reads it.
	 */
	private String id;
	private String name;

	public Folder(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.item_photosource_folder, parent, false);
	}

	@Override
	public ItemViewHolder createViewHolder(final View view, final DefaultPhotoSourceAdapter<?> adapter) {
		return new ItemViewHolder() {

			@Override
			public boolean canUpdate(Item item) {
				// Any Folder fits a reused cell, because update sets both the icon and the name
				// from the item it is given.
				return item instanceof Folder;
			}

			@Override
			public void update(Item item) {
				((ImageView) view.findViewById(R.id.imageview_icon)).setImageDrawable(adapter.getFolderDrawable());
				((TextView) view.findViewById(R.id.textview_name)).setText(((Folder) item).getName());
			}
		};
	}
}
