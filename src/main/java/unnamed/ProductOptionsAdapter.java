package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import print.io.R;
import print.io.beans.producttemplate.ProductBuildOption;

/**
 * Grid cells of the layout options of a product: the option's picture and name, in list order.
 */
public class ProductOptionsAdapter extends ProductOptionAdapter {

    /** imageSize: the picture size in px, 0 for the thumbnail size. */
    public ProductOptionsAdapter(Context context, List<ProductBuildOption> options, int imageSize) {
        super(context, options != null ? options : new ArrayList<ProductBuildOption>(), R.layout.item_product_option,
                R.drawable.placeholder_option, imageSize != 0 ? imageSize : DisplayUtils.getThumbnailSize(context));
    }
}
