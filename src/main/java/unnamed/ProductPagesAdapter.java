package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import print.io.R;

/**
 * Titles of the pages of a page-titled product; position i is space i.
 */
public class ProductPagesAdapter extends ArrayAdapter<String> {

    public ProductPagesAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item, context.getResources().getStringArray(R.array.product_page_titles));
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
