/*
 * Reuses the steps list with "Shape" as its option name and replaces the size list's tap handling,
 * so that a tapped variant opens the grid layout screen with the product id and that variant's
 * SKU.
 */
package print.io;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import print.io.beans.productvariants.ProductVariant;

/**
 * The steps list with the product option "Shape" as its first step; the chosen size goes on to
 * the photo layout step.
 */
public class ActivityCanvasWrapsGrid extends ActivityStepsListView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ListView) findViewById(R.id.listview_choose_size)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ActivityCanvasWrapsGrid.this, ActivityChooseGridLayout.class);
                intent.putExtra("PRODUCT_ID", product.getId());
                intent.putExtra("PRODUCT_VARIANT_SKU", ((ProductVariant) parent.getItemAtPosition(position)).getSku());
                startActivityForResult(intent, 49153);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    @Override
    protected void setupStepViews() {
        // Set before super.setupStepViews so that the base builds its steps with this option name.
        optionName = "Shape";
        super.setupStepViews();
    }
}
