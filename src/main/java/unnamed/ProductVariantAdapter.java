/*
 * Fills list rows for product variants with two texts: the value of one named option, looked up
 * among each variant's options, and the variant's formatted price. A row passed back as
 * convertView is reused, so both texts are set on every call.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import print.io.R;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductVariant;

/**
 * List rows of variants: the value of the option named optionName, and the price.
 */
public class ProductVariantAdapter extends ArrayAdapter<ProductVariant> {

    /**
     * Name of the option whose value labels each row; it stays fixed for the adapter's life.
     */
    private final String optionName;

    public ProductVariantAdapter(Context context, List<ProductVariant> variants, String optionName) {
        super(context, 0, variants);
        this.optionName = optionName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_product_variant, parent, false);
        ProductVariant variant = getItem(position);
        // When a variant has no option of this name, the name text is set to null, which also
        // clears any text left in a reused row.
        Option option = Option.findByName(variant.getOptions(), optionName);
        ((TextView) row.findViewById(R.id.textview_variant_name)).setText(option != null ? option.getValue() : null);
        ((TextView) row.findViewById(R.id.textview_variant_price)).setText(variant.getPriceInfo().getFormattedPrice());
        return row;
    }
}
