package print.io.photosource.defaultgenericimpl.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceAdapter;

/**
 * An entry of a photo source's grid. Each kind inflates its own cell and binds it through its
 * view holder.
 */
public abstract class Item {

	public abstract View createView(LayoutInflater inflater, ViewGroup parent);

	public abstract DefaultPhotoSourceAdapter.ItemViewHolder createViewHolder(View view, DefaultPhotoSourceAdapter<?> adapter);
}
