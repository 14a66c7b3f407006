/*
 * Build option grid with four columns, so each option image is loaded at a quarter of the screen
 * width.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import print.io.beans.producttemplate.ProductBuildOption;

/**
 * The build option grid of four columns.
 */
public class OptionAdapter extends ProductOptionAdapter {

    public OptionAdapter(Context context, List<ProductBuildOption> options, int selected) {
        super(context, options, selected, 4, false);
    }
}
