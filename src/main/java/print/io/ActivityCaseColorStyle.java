/*
 * Lets the user pick a case colour from a fixed palette and a case style, then returns the choice
 * to the caller. onCreate builds the colour choices at once and starts a batch that loads the
 * product's variants. Only when that batch finishes does showStyles add the styles that variantFor
 * can match against the incoming SKU. Each choice carries its colour or style as its view tag, and
 * refresh reads those tags to mark the current selection. onClickDone maps the chosen style back
 * to a variant and adds that variant's SKU only when it differs from the incoming one.
 */
package print.io;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import print.io.beans.CaseStyle;
import print.io.beans.Color;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductVariantsResponse;

import unnamed.ApiCallback;
import unnamed.ApiRequests;
import unnamed.BatchRequest;

/**
 * Picks the background colour and the case style of a case. Returns PRODUCT_COLOR,
 * PRODUCT_MATERIAL_TYPE (the style name or null) and, when the style is another variant of the
 * product, that variant's PRODUCT_VARIANT_SKU.
 */
public class ActivityCaseColorStyle extends ActivitySideMenu {

    /**
     * The palette order is the order in which the colour choices appear on screen.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.GRAY, Color.PURPLE, Color.BLUE_DARK, Color.BLUE,
            Color.BLUE_LIGHT, Color.GREEN, Color.GREEN_LIGHT, Color.YELLOW, Color.YELLOW_LIGHT, Color.RED_LIGHT,
            Color.RED_DARK, Color.ORANGE};

    private int selectedColor;
    private CaseStyle selectedStyle;
    private String sku;
    private List<ProductVariant> variants;
    private BatchRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_color_style);
        // The incoming values preselect the choices; sku is the variant that variantFor compares
        // the others against.
        selectedColor = getIntent().getIntExtra("PRODUCT_COLOR", -2);
        selectedStyle = CaseStyle.fromName(getIntent().getStringExtra("PRODUCT_MATERIAL_TYPE"));
        sku = getIntent().getStringExtra("PRODUCT_VARIANT_SKU");
        ViewGroup colors = findViewById(R.id.layout_colors);
        for (final int color : COLORS) {
            addChoice(colors, null, color, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = color;
                    refresh();
                }
            });
        }
        // showStyles runs only from onFinished, after the variants callback has had its chance to
        // fill variants.
        request = new BatchRequest(this) {
            @Override
            public void onFinished() {
                showStyles();
            }
        };
        ApiRequests.getProductVariants(getIntent().getIntExtra("PRODUCT_ID", -1), request, this,
                new ApiCallback<ProductVariantsResponse>() {
                    @Override
                    public void onResponse(ProductVariantsResponse response) {
                        variants = response.getProductVariants();
                    }
                });
        request.execute();
        // Marks the incoming colour before any style choice exists; showStyles calls refresh again
        // once the styles are added.
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the batch that onCreate started when the screen goes away.
        request.cancel();
    }

    /** Offers the styles some variant of the product comes in. */
    private void showStyles() {
        ViewGroup styles = findViewById(R.id.layout_case_styles);
        for (final CaseStyle style : CaseStyle.values()) {
            if (variantFor(style) != null) {
                addChoice(styles, style, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedStyle = style;
                        refresh();
                    }
                });
            }
        }
        // The style heading is hidden when no style matched, for example when the incoming SKU is
        // not among the variants.
        findViewById(R.id.textview_case_style_title).setVisibility(styles.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        refresh();
    }

    private void addChoice(ViewGroup parent, CaseStyle style, int color, View.OnClickListener listener) {
        TextView choice = (TextView) getLayoutInflater().inflate(R.layout.item_case_choice, parent, false);
        if (style != null) {
            choice.setText(style.getName());
            choice.setTag(style);
        } else {
            choice.setBackgroundColor(color);
            // Colour choices are tagged with a boxed Integer, which refresh compares with equals
            // against selectedColor.
            choice.setTag(color);
        }
        choice.setOnClickListener(listener);
        parent.addView(choice);
    }

    /** Marks the chosen colour with a tick and the chosen style as selected. */
    private void refresh() {
        ViewGroup colors = findViewById(R.id.layout_colors);
        for (int i = 0; i < colors.getChildCount(); i++) {
            TextView choice = (TextView) colors.getChildAt(i);
            // equals boxes selectedColor, so the tick shows only on the choice whose tag holds the
            // same int.
            choice.setText(choice.getTag().equals(selectedColor) ? getString(R.string.case_choice_selected) : "");
            // The text colour follows the selected colour, not the choice's own colour: black when
            // white or light yellow is selected, white otherwise.
            choice.setTextColor(selectedColor == Color.WHITE || selectedColor == Color.YELLOW_LIGHT ? Color.BLACK : Color.WHITE);
        }
        ViewGroup styles = findViewById(R.id.layout_case_styles);
        for (int i = 0; i < styles.getChildCount(); i++) {
            // A reference comparison works because style tags are the CaseStyle constants
            // themselves. A null selectedStyle selects none of them.
            styles.getChildAt(i).setSelected(styles.getChildAt(i).getTag() == selectedStyle);
        }
    }

    /**
     * The variant with this style whose other options equal those of the current variant, or null.
     */
    private ProductVariant variantFor(CaseStyle style) {
        ProductVariant current = ProductVariant.findBySku(variants, sku);
        if (current == null) {
            return null;
        }
        // A variant matches when one of its option values equals the style name, ignoring case,
        // and each of its other options is among the current variant's options. For example, if
        // the current variant has Size 5x7 and Style Matte, then for Glossy a variant with Size
        // 5x7 and Style Glossy matches, while one with Size 8x10 does not. The first match in list
        // order wins.
        for (ProductVariant variant : variants) {
            boolean styled = false;
            boolean same = true;
            for (Option option : variant.getOptions()) {
                if (option.getValue().equalsIgnoreCase(style.getName())) {
                    styled = true;
                } else if (!current.getOptions().contains(option)) {
                    same = false;
                }
            }
            if (styled && same) {
                return variant;
            }
        }
        return null;
    }

    public void onClickDone(View v) {
        Intent data = new Intent();
        data.putExtra("PRODUCT_COLOR", selectedColor);
        data.putExtra("PRODUCT_MATERIAL_TYPE", selectedStyle != null ? selectedStyle.getName() : null);
        // The style name is returned even when no variant carries it. The SKU is added only when
        // the matched variant differs from the incoming one, so otherwise the caller keeps its own
        // SKU.
        ProductVariant variant = selectedStyle != null ? variantFor(selectedStyle) : null;
        if (variant != null && !variant.getSku().equals(sku)) {
            data.putExtra("PRODUCT_VARIANT_SKU", variant.getSku());
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
