package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import print.io.R;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.imageloader.MyImageView;

/**
 * Grid cells of the layout options of a product: the option's picture and name, in list order.
 */
public class ProductOptionsAdapter extends BaseAdapter {

    private final Context context;
    private final List<ProductBuildOption> options;
    private final int imageSize;

    /** imageSize: the picture size in px, 0 for the thumbnail size. */
    public ProductOptionsAdapter(Context context, List<ProductBuildOption> options, int imageSize) {
        this.context = context;
        this.options = options;
        this.imageSize = imageSize != 0 ? imageSize : DisplayUtils.getThumbnailSize(context);
    }

    @Override
    public int getCount() {
        return options == null ? 0 : options.size();
    }

    @Override
    public ProductBuildOption getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_product_option, parent, false);
        ProductBuildOption option = getItem(position);
        ((TextView) view.findViewById(R.id.textview_option_name)).setText(option.getName());
        ImageLoader.loadImage(context, option.getImageUrl(), (MyImageView) view.findViewById(R.id.imageview_option),
                R.drawable.placeholder_option, imageSize, null);
        return view;
    }
}
