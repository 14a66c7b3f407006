/*
 * Shows items as single text rows and narrows them with a case-insensitive substring filter on
 * each item's name. The filter scans the full list on the filter's worker thread and swaps the
 * result into shownItems on the UI thread; after that, count, items, ids and views all answer from
 * that list. Subclasses supply the name used for matching, and may override the row text
 * separately.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import print.io.R;

/**
 * One text row per item; the filter keeps the items whose name contains the query, ignoring case.
 * getItem answers from the filtered list.
 */
public abstract class NameFilterAdapter<T> extends BaseAdapter implements Filterable {

    private final LayoutInflater inflater;
    private final List<T> allItems;
    /**
     * Starts as the very list passed in, and is then replaced, never changed in place, by each
     * filter result.
     */
    private List<T> shownItems;
    private Filter filter;

    protected NameFilterAdapter(Context context, List<T> items) {
        inflater = LayoutInflater.from(context);
        allItems = items;
        shownItems = items;
    }

    protected abstract String getName(T item);

    /**
     * Defaults to the name, so overriding it changes what is shown without changing what the
     * filter matches.
     */
    protected String getRowText(T item) {
        return getName(item);
    }

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Override
    public T getItem(int position) {
        return shownItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the current filtered list, so the same item gets a different id
        // when the filter changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView : inflater.inflate(R.layout.item_name, parent, false));
        row.setText(getRowText(getItem(position)));
        return row;
    }

    @Override
    public Filter getFilter() {
        // One filter for the adapter, so a later query's results always arrive after an earlier one's.
        if (filter != null) return filter;
        return filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                // A null or empty query becomes the empty string, which every normalized name
                // contains, so all items come back.
                String text = StringUtils.normalize(query == null ? null : query.toString());
                List<T> found = new ArrayList<T>();
                for (T item : allItems) {
                    // A null name becomes the empty string too, so it matches only an empty query.
                    if (StringUtils.normalize(getName(item)).contains(text)) {
                        found.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence query, FilterResults results) {
                // Runs on the UI thread; the list is replaced before notifying so that getCount
                // and getItem agree during the redraw.
                shownItems = (List<T>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
