/*
 * Holds the outcome of one media load: the loaded items, whether more pages remain, and an
 * optional message. Callers fill it through the constructors or setters, or copy another result
 * with setResult. Unset fields stay null or false, so a no-argument instance reports no items, no
 * further media and no message.
 */
package print.io.photosource.defaultgenericimpl;

import java.util.List;

import print.io.photosource.defaultgenericimpl.items.Item;

/**
 * A default implementation of the
 * {@link DefaultPhotoSourceNavigator.LoadMediaResult} interface.
 */
public class DefaultLoadMediaResult implements DefaultPhotoSourceNavigator.LoadMediaResult {

	/**
	 * Defaults to false, so a result built without it signals that no further page exists.
	 */
	private boolean hasMore;
	private List<? extends Item> items;
	private String message;

	public DefaultLoadMediaResult() {
	}

	public DefaultLoadMediaResult(String message) {
		this.message = message;
	}

	public DefaultLoadMediaResult(List<? extends Item> items) {
		this.items = items;
	}

	public DefaultLoadMediaResult(List<? extends Item> items, boolean hasMore) {
		this.items = items;
		this.hasMore = hasMore;
	}

	public DefaultLoadMediaResult(List<? extends Item> items, boolean hasMore, String message) {
		this.items = items;
		this.hasMore = hasMore;
		this.message = message;
	}

	@Override
	public List<? extends Item> getItems() {
		return items;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public boolean hasMoreMedia() {
		return hasMore;
	}

	public void setHasMoreMedia(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public void setItems(List<? extends Item> items) {
		this.items = items;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setResult(DefaultPhotoSourceNavigator.LoadMediaResult result) {
		// A null result is ignored and leaves all three fields as they were.
		if (result != null) {
			items = result.getItems();
			hasMore = result.hasMoreMedia();
			message = result.getMessage();
		}
	}
}
