package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import print.io.R;
import print.io.beans.producttemplate.ProductBuildOption;

/**
 * Grid cells of build options (image and name), one per list position. The images are loaded at
 * the width of one of numColumns columns.
 */
public class ProductOptionAdapter extends ArrayAdapter<ProductBuildOption> {

    private final int layout;
    private final int placeholder;
    private final int cellSize;

    public ProductOptionAdapter(Context context, List<ProductBuildOption> options, int selected, int numColumns,
            boolean stepOneLayout) {
        this(context, options, R.layout.item_build_option, R.drawable.placeholder_flag_new,
                DisplayUtils.getScreenWidth(context) / numColumns);
    }

    /** Cells of the given layout, whose images are loaded at cellSize px. */
    protected ProductOptionAdapter(Context context, List<ProductBuildOption> options, int layout, int placeholder,
            int cellSize) {
        super(context, 0, options);
        this.layout = layout;
        this.placeholder = placeholder;
        this.cellSize = cellSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        ProductBuildOption option = getItem(position);
        ImageLoader.loadImage(getContext(), option.getImageUrl(), cell.findViewById(R.id.imageview_option),
                placeholder, cellSize, null);
        ((TextView) cell.findViewById(R.id.textview_option_name)).setText(option.getName());
        return cell;
    }
}
