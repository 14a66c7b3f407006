package print.io.photosource.defaultgenericimpl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import print.io.R;
import print.io.photosource.PhotoSource;
import print.io.photosource.PhotoSourceNavigator;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.PhotoSourceNavigatorHolder.SelectionButtonMode;
import print.io.photosource.defaultgenericimpl.items.BackItem;
import print.io.photosource.defaultgenericimpl.items.Folder;
import print.io.photosource.defaultgenericimpl.items.Item;
import print.io.photosource.defaultgenericimpl.items.Photo;
import print.io.piopublic.PhotoData;

import unnamed.DisplayUtils;
import unnamed.StringUtils;

/**
 * This is a partial implementation of the {@link PhotoSourceNavigator}
 * interface. PhotoSource implementations may use this class as a convenience
 * when implementing navigators. This class contains the basic functionality
 * needed for a {@link PhotoSourceNavigator} object.
 *
 * @param <S> Type of the associated PhotoSource class.
 */
public abstract class DefaultPhotoSourceNavigator<S extends PhotoSource> implements PhotoSourceNavigator<S> {

	/**
	 * The result of fetching <code>Item</code>s.
	 */
	public static interface LoadMediaResult {

		/**
		 * Returns a list of the retrieved media items represented as
		 * <code>Item</code> objects.
		 */
		public List<? extends Item> getItems();

		/**
		 * Returns a message that describes the result. If there is no message
		 * to display, <code>null</code> should be returned.
		 */
		public String getMessage();

		/**
		 * Returns whether more media items can be loaded. This method returns
		 * <code>false</code> if there are no more media items to load, or
		 * <code>true</code> otherwise.
		 */
		public boolean hasMoreMedia();
	}

	/**
	 * Page n covers zero-based items 40n to 40n+39. For example, page 2 requests items 80 to 119.
	 */
	private static final int DEFAULT_ITEMS_PER_PAGE = 40;

	protected Activity activity;
	private DefaultPhotoSourceAdapter<S> adapter;
	/**
	 * A null folder stands for the root of the photo source.
	 */
	private Folder currentFolder;
	private List<Item> currentMediaItems = new ArrayList<Item>();
	private int currentPage;
	private boolean fetchingInProgress;
	/**
	 * This holds the folder shown before each folder that was entered. It can contain null,
	 * meaning the root, so popping back to it reloads the root.
	 */
	private Stack<Folder> folderPath = new Stack<Folder>();
	private GridView gridView;
	protected PhotoSourceNavigatorHolder holder;
	protected boolean isPaused;
	private OnItemClickListener itemOnClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			Item item = (Item) parent.getItemAtPosition(position);
			if (item instanceof BackItem) {
				// A BackItem is added only for a non-null folder, and such folders are reached
				// after a push here, so the stack is not empty at this point.
				Folder parentFolder = folderPath.pop();
				loadMedia(parentFolder, 0);
				return;
			}
			if (item instanceof Folder) {
				folderPath.push(currentFolder);
				Folder folder = (Folder) item;
				loadMedia(folder, 0);
				return;
			}
			if (item instanceof Photo) {
				Photo photo = (Photo) item;
				if (!photo.isSelected()) {
					onPhotoSelected(photo);
				} else {
					onPhotoUnselected(photo);
				}
				// Redraws the grid so the selection mark and index of the tapped photo update.
				adapter.notifyDataSetChanged();
			}
		}
	};
	private OnScrollListener onScrollListener = new OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Requests the next page once the last visible row is within one of the end. For
			// example, with 41 rows, the first at 30 and 10 visible, 40 >= 40 triggers page 1. The
			// fetchingInProgress flag stops repeated scroll events from requesting the same page
			// twice.
			if (totalItemCount > 0 &&
					firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
				if (!fetchingInProgress)
					loadMedia(currentFolder, currentPage + 1);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	};
	protected S photoSource;

	private List<Photo> selectedPhotos = new LinkedList<Photo>();

	/**
	 * Creates a new navigator.
	 * 
	 * @param photoSource The associated PhotoSource object.
	 * @param holder Interface definition for an object that hosts this
	 * PhotoSourceNavigator object.
	 */
	public DefaultPhotoSourceNavigator(S photoSource,
			PhotoSourceNavigatorHolder holder) {
		this.photoSource = photoSource;
		this.holder = holder;
		activity = holder.getActivity();
	}

	/**
	 * Only Photo items count; the back item and folders are excluded.
	 */
	private int getPhotosCount() {
		int photosCount = 0;
		for (Item item : currentMediaItems) {
			if (item instanceof Photo)
				photosCount++;
		}
		return photosCount;
	}

	/**
	 * Returns whether the list of <code>Item</code>s contain at least one
	 * photo.
	 */
	private boolean hasSelectableMedia() {
		for (Item item : currentMediaItems) {
			if (item instanceof Photo)
				return true;
		}
		return false;
	}

	private void loadMedia(final Folder folder, final int page) {
		// Folder, page and the fetching flag are set under the lock, before any thread can run
		// onLoadMedia.
		synchronized (this) {
			holder.showProgressDialog();
			fetchingInProgress = true;
			currentFolder = folder;
			currentPage = page;
			final Thread loadThread = new Thread() {

				@Override
				public void run() {
					// A pause between scheduling and running the thread skips the load entirely.
					synchronized (DefaultPhotoSourceNavigator.this) {
						if (isPaused) {
							return;
						}
					}
					LoadMediaResult result = onLoadMedia(folder, page, getItemsPerPage());
					loadMediaFinished(result != null ? result : new DefaultLoadMediaResult());
				}
			};
			// On page 0 a fresh adapter is attached before the load thread starts, so
			// loadMediaFinished always finds the new adapter. The scroll listener is detached so
			// the emptied grid cannot request page 1 before page 0 arrives.
			if (page == 0) {
				// Only the local selection is cleared. The holder's selection is kept, and
				// updateSelectedPhotos marks matching photos again as they load.
				selectedPhotos.clear();
				currentMediaItems.clear();
				if (folder != null)
					currentMediaItems.add(createBackItem());
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						adapter = createAdapter(activity, photoSource);
						adapter.setItems(currentMediaItems);
						gridView.setAdapter(adapter);
						gridView.setOnScrollListener(null);
						loadThread.start();
					}
				});
			} else {
				loadThread.start();
			}
		}
	}

	private void loadMediaFinished(final LoadMediaResult result) {
		synchronized (this) {
			if (isPaused)
				return;
			// Items are appended under the lock on the loading thread. isPaused is checked again
			// on the UI thread because a pause can happen in between.
			if (DisplayUtils.hasItems(result.getItems())) {
				updateSelectedPhotos(result.getItems());
				currentMediaItems.addAll(result.getItems());
			}
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				synchronized (DefaultPhotoSourceNavigator.this) {
					if (isPaused) {
						return;
					}
					// Paging stays enabled only while the source reports more media. After the
					// last page, scrolling loads nothing.
					gridView.setOnScrollListener(result.hasMoreMedia() ? onScrollListener : null);
					updateSelectionButtonMode();
					adapter.notifyDataSetChanged();
					holder.onPreviewChanged();
					holder.dismissProgressDialog();
					// The flag is cleared only after the new items are displayed, so the next page
					// cannot be requested earlier.
					fetchingInProgress = false;
					if (StringUtils.isNotBlank(result.getMessage()))
						holder.showInformationDialog(result.getMessage());
				}
			}
		});
	}

	private boolean onPhotoSelected(Photo photo) {
		// The image URL fills both URL arguments of PhotoData.
		PhotoData photoData = new PhotoData(photo.getImageUrl(),
				photo.getImageUrl(), photo.getWidth(), photo.getHeight());
		// Ask holder if the selected photo can be added
		int index = holder.onPhotoSelected(photoData);
		// The holder returns -1 to refuse the photo and otherwise returns its position in the
		// holder's selection. Returning false stops the select-all loop.
		if (index != -1) {
			photo.setSelected(true);
			photo.setIndexOfPhoto(index);
			selectedPhotos.add(photo);
			updateSelectionButtonMode();
			return true;
		}
		return false;
	}

	private void onPhotoUnselected(Photo photo) {
		// Deselect photo
		int index = photo.getIndexOfPhoto();
		holder.onPhotoUnselected(photo.getImageUrl());
		photo.setSelected(false);
		photo.setIndexOfPhoto(-1);
		selectedPhotos.remove(photo);
		updateSelectionButtonMode();

		// Update selected photos that contain indices higher than this
		// one (their indices should be decremented by one)
		for (Photo selectedPhoto : selectedPhotos) {
			if (selectedPhoto.getIndexOfPhoto() > index) {
				selectedPhoto.setIndexOfPhoto(selectedPhoto.getIndexOfPhoto() - 1);
			}
		}
	}

	/**
	 * Updates the selected status of individual photo items contained in this
	 * <code>DefaultPhotoSourceNavigator</code> object by checking whether these
	 * items already exist in the selected photos list (images that may have
	 * been loaded from other folders).
	 */
	private void updateSelectedPhotos(List<? extends Item> newItems) {
		// Photos are matched by image URL. Photos selected in another folder or on an earlier page
		// come back selected, with the holder's index.
		List<PhotoData> selectedPhotos = holder.getSelectedPhotos();
		for (Item item : newItems) {
			if (!(item instanceof Photo))
				continue;
			Photo photo = (Photo) item;
			PhotoData photoData = PhotoData.findByImageUrl(selectedPhotos,
					photo.getImageUrl());
			if (photoData != null) {
				photo.setSelected(true);
				photo.setIndexOfPhoto(photoData.getIndexOfPhoto());
				this.selectedPhotos.add(photo);
			}
		}
	}

	private void updateSelectionButtonMode() {
		// NONE when there are no photos here, or when the limit is reached and none of this
		// folder's photos are selected. DESELECT_ALL when all photos here are selected or the
		// limit is reached with some selected. Otherwise SELECT_ALL.
		if (hasSelectableMedia()) {
			if (holder.isMaxPhotosSelected()) {
				holder.setSelectionButtonMode(selectedPhotos.isEmpty() ?
						SelectionButtonMode.NONE : SelectionButtonMode.DESELECT_ALL);
			} else {
				holder.setSelectionButtonMode(selectedPhotos.size() == getPhotosCount() || holder.isMaxPhotosSelected() ?
						SelectionButtonMode.DESELECT_ALL : SelectionButtonMode.SELECT_ALL);
			}
		} else {
			holder.setSelectionButtonMode(SelectionButtonMode.NONE);
		}
	}

	/**
	 * Creates an adapter.
	 */
	protected DefaultPhotoSourceAdapter<S> createAdapter(Activity activity, S photoSource) {
		return new DefaultPhotoSourceAdapter<S>(activity, photoSource);
	}

	/**
	 * Creates an <code>Item</code> which can be used to navigate to a previous
	 * directory in disk.
	 */
	protected BackItem createBackItem() {
		return new BackItem();
	}

	/**
	 * Prepares the preview for displaying.
	 */
	protected void createPreview(ViewGroup viewGroup) {
		// The layout is attached to viewGroup, so the grid is looked up inside it.
		activity.getLayoutInflater().inflate(R.layout.item_photosource_preview_grid,
				viewGroup, true);
		gridView = viewGroup.findViewById(R.id.gridview_photos);
		gridView.setOnItemClickListener(itemOnClickListener);
	}

	/**
	 * Returns the number of items to load when
	 * {@link #onLoadMedia(Folder, int, int)} is invoked.
	 */
	protected int getItemsPerPage() {
		return DEFAULT_ITEMS_PER_PAGE;
	}

	@Override
	public boolean hasPrintableMedia() {
		for (Item item : currentMediaItems) {
			// Unlike hasSelectableMedia(), folders count here too.
			if (item instanceof Photo || item instanceof Folder) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Loads media items for the specified folder. This method is called on a
	 * background thread.
	 * 
	 * @param folder Folder that contains the media items to load.
	 * @param page Indicates which items to load. For instance, if
	 * <code>itemsPerPage = 10</code>, then <code>page = 0</code> loads the
	 * first 10 items, <code>page = 1</code> loads the next 10 items (from item
	 * 11 to item 20), and so forth.
	 * @param itemsPerPage Number of items to load at each paging load.
	 * @return A <code>LoadMediaResult</code> object which is returned back to
	 * the user of this <code>PhotoSourceNavigator</code>. If the result is
	 * <code>null</code>, then no items are displayed.
	 */
	abstract protected LoadMediaResult onLoadMedia(Folder folder, int page,
			int itemsPerPage);

	@Override
	public boolean onNavigateBack() {
		// Returns false at the root, so the caller can handle the back action itself.
		if (!folderPath.isEmpty()) {
			Folder parentFolder = folderPath.pop();
			loadMedia(parentFolder, 0);
			return true;
		}
		return false;
	}

	@Override
	public void pause() {
		synchronized (this) {
			// The loading thread is not stopped. Its result is dropped when loadMediaFinished sees
			// isPaused.
			isPaused = true;
			// If loading is still in progress, then dismiss the dialog right
			// away, but don't make another callback to LoadMedia because it may
			// still be in progress!
			if (fetchingInProgress) {
				holder.dismissProgressDialog();
				fetchingInProgress = false;
			}
		}
	}

	/**
	 * Loads media items from the root directory of this photo source. This
	 * method can be called by subclasses to refresh the navigator (for
	 * instance, when the user signs out from an account and then signs back
	 * in).
	 */
	protected void reloadNavigator() {
		// The root has no folders above it, so back from it returns false.
		folderPath.clear();
		loadMedia(null, 0);
	}

	@Override
	public void resume() {
		synchronized (this) {
			// Resuming does not restart a load that was dropped while paused.
			isPaused = false;
		}
	}

	@Override
	public void selectionButtonOnClick() {
		// Selects the remaining photos in this folder in list order until the holder refuses one.
		// Otherwise it deselects every photo selected here.
		if (selectedPhotos.size() != getPhotosCount() && !holder.isMaxPhotosSelected()) {
			for (Item item : currentMediaItems) {
				if (!(item instanceof Photo))
					continue;
				Photo photo = (Photo) item;
				// Skip photos that are already selected
				if (photo.isSelected())
					continue;
				// Select photo or break if max photos has been reached
				if (!onPhotoSelected(photo))
					break;
			}
			adapter.notifyDataSetChanged();
			// DESELECT_ALL is set even when the loop stopped early at the limit.
			holder.setSelectionButtonMode(SelectionButtonMode.DESELECT_ALL);
		} else {
			for (Photo photo : selectedPhotos) {
				holder.onPhotoUnselected(photo.getImageUrl());
				photo.setSelected(false);
				photo.setIndexOfPhoto(-1);
			}
			selectedPhotos.clear();
			adapter.notifyDataSetChanged();
			holder.setSelectionButtonMode(SelectionButtonMode.SELECT_ALL);
		}
	}

	@Override
	public void showPreview(ViewGroup previewLocationVG) {
		// All navigation state is reset before the grid is created, so the preview always starts
		// at the root with no local selection.
		isPaused = false;
		currentMediaItems.clear();
		folderPath.clear();
		selectedPhotos.clear();
		currentFolder = null;
		fetchingInProgress = false;
		createPreview(previewLocationVG);
		loadMedia(currentFolder, 0);
	}

	@Override
	public void updateSelectedPhotos() {
		// Brings local selection in line with the holder's list after changes made elsewhere.
		// Indices are refreshed for every photo that is still selected.
		List<PhotoData> selectedPhotos = holder.getSelectedPhotos();
		boolean photoRemoved = false;
		Iterator<Photo> iterator = this.selectedPhotos.iterator();
		while (iterator.hasNext()) {
			Photo photo = iterator.next();
			PhotoData photoData = PhotoData.findByImageUrl(selectedPhotos,
					photo.getImageUrl());
			// If photo was removed
			if (photoData == null) {
				photoRemoved = true;
				photo.setSelected(false);
				photo.setIndexOfPhoto(-1);
				iterator.remove();
			} else {
				photo.setIndexOfPhoto(photoData.getIndexOfPhoto());
			}
		}
		// The button and grid are refreshed only when a photo was removed. Index-only changes do
		// not trigger a redraw.
		if (photoRemoved) {
			updateSelectionButtonMode();
			adapter.notifyDataSetChanged();
		}
	}
}
