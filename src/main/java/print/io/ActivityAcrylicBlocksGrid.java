/*
 * Lets the user pick an acrylic block variant from two grids, 3/4 inch and 1 inch thick, then
 * hands the choice to ActivityChooseGridLayout. On each resume, fetchData loads the product and
 * its variants through one BatchRequest unless dataLoaded is already set. The batch's onFinished
 * checks both results and calls populateVariants, which sets the titles, sorts variants by
 * thickness and calls renderVariantGrids to build the tiles. Each tile carries its variant as a
 * tag, so the shared click listener can set selectedVariant before openChooseGridLayout runs. A
 * successful result from that screen closes this one with RESULT_OK as well.
 */
package print.io;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.CountryCode;
import print.io.beans.Product;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductsResponse;
import print.io.beans.response.ProductVariantsResponse;
import print.io.imageloader.MyImageView;

import unnamed.AnalyticsTracker;
import unnamed.ApiCallback;
import unnamed.ApiRequests;
import unnamed.BatchRequest;
import unnamed.ConfirmDialogs;
import unnamed.DisplayUtils;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.StringUtils;

public class ActivityAcrylicBlocksGrid extends ActivitySideMenu {

	static final Logger logger = new Logger(ActivityAcrylicBlocksGrid.class);
	/**
	 * Batch holding the two API calls; it is cancelled and replaced on each fetch and cancelled on
	 * pause.
	 */
	BatchRequest dataTask;
	/**
	 * Set only once both the product and its variants have arrived; onNewIntent clears it so the
	 * next resume fetches again.
	 */
	boolean dataLoaded;
	private TextView step1Text;
	private LinearLayout section1Layout;
	private TextView section1Title;
	private LinearLayout section1Variants;
	private LinearLayout section2Layout;
	private TextView section2Title;
	private LinearLayout section2Variants;
	/**
	 * Image width passed to the loader: a third of the screen, e.g. 360 on a screen 1080 pixels
	 * wide.
	 */
	private int itemWidth;
	private OnClickListener itemClickListener;

	/**
	 * Filled by populateVariants: 1 inch variants feed section 2 and 3/4 inch variants feed
	 * section 1.
	 */
	private List<ProductVariant> oneInchVariants;
	private List<ProductVariant> threeQuarterInchVariants;

	Product product;
	List<ProductVariant> productVariants;
	/**
	 * Variant of the tile last clicked; openChooseGridLayout reads its SKU, so it must be set
	 * before that call.
	 */
	private ProductVariant selectedVariant;

	private void fetchData() {
		if (dataLoaded) {
			return;
		}
		DisplayUtils.post(new Runnable() {
			int productId;
			@Override
			public void run() {
				closeSideMenu();
				// Any earlier batch is cancelled before a new one replaces it in dataTask.
				if (dataTask != null) {
					dataTask.cancel();
				}
				showLoading();
				// -1 is the default when PRODUCT_ID is absent; that case logs an error and closes
				// the screen without sending any request.
				productId = getIntent().getIntExtra("PRODUCT_ID", -1);
				if (productId == -1) {
					logger.error("Product ID must be defined for this activity.");
					finish();
					return;
				}

				dataTask = new BatchRequest(ActivityAcrylicBlocksGrid.this) {
					@Override
					public void onFinished() {
						// A missing result, such as no product with that ID in the list, shows a
						// fetch error and leaves dataLoaded false, so the next resume tries again.
						if (product == null
								|| DisplayUtils.isEmpty(productVariants)) {
							ConfirmDialogs
									.showFetchError(ActivityAcrylicBlocksGrid.this);
							logger
									.error("Something was not fetched by batch API call.");
							return;
						}
						logger.debug("Data fetched successfully.");
						dataLoaded = true;
						populateVariants();
					}

					@Override
					public void onCancelled() {
						finish();
					}
				};
				
				ApiRequests.getProducts(dataTask, ActivityAcrylicBlocksGrid.this, new ApiCallback<ProductsResponse>() {
					@Override
					public void onResponse(ProductsResponse response) {
						// Searches the full product list for productId; product stays null if
						// nothing matches.
						product = Product.findById(response.getProducts(), productId);
					}
				});				
				ApiRequests.getProductVariants(productId, dataTask, ActivityAcrylicBlocksGrid.this, new ApiCallback<ProductVariantsResponse>() {
					@Override
					public void onResponse(ProductVariantsResponse response) {
						productVariants = response.getProductVariants();
					}
				});
				// Both requests were registered with dataTask above, so they go out together here.
				dataTask.execute();
				refreshSideMenu();
			}
		});
	}

	final void populateVariants() {
		AnalyticsTracker.getInstance(this).trackScreen("Steps - Acrylic Blocks Grid:" + product.getName());
		if (PIO.getConfig().isShowHelp()) {
			findViewById(R.id.imageview_info).setVisibility(View.VISIBLE);
		}
		step1Text.setText(Html.fromHtml(getString(R.string.step_1_acrylic_prints)));
		// The US gets inch titles and any other country gets the metric ones; section 1 always
		// carries the 3/4 inch title.
		if (CountryCode.US.equalsCode(getSelectedCountry().getCode())) {
			section1Title.setText(R.string.thick_blocks_3_4);
			section2Title.setText(R.string.thick_blocks_1);
		} else {
			section1Title.setText(R.string.thick_blocks_3_4_metric);
			section2Title.setText(R.string.thick_blocks_1_metric);
		}

		//Split variants by block thickness
		oneInchVariants = new ArrayList<ProductVariant>();
		threeQuarterInchVariants = new ArrayList<ProductVariant>();

		// Only the first option named Acrylic Block Thickness is checked, ignoring case; a value
		// of "1 inch" puts the variant in oneInchVariants, while any other value, or no such
		// option, leaves it in neither list.
		for (ProductVariant variant : productVariants) {
			List<Option> options = variant.getOptions();

			for (Option option : options) {
				if (option.getName().equalsIgnoreCase("Acrylic Block Thickness")) {
					if(option.getValue().equalsIgnoreCase("3/4 inch")) {
						threeQuarterInchVariants.add(variant);
						break;
					} else if (option.getValue().equalsIgnoreCase("1 inch")) {
						oneInchVariants.add(variant);
					}
					break;
				}
			}
		}

		renderVariantGrids();
	}

	private void renderVariantGrids() {

		//Create the grid 3/4"
		section1Variants.removeAllViews();
		section2Variants.removeAllViews();

		// An empty list hides the whole section; variants without a Block Size option are skipped,
		// but the section stays visible.
		if(threeQuarterInchVariants.size() != 0) {
			section1Layout.setVisibility(View.VISIBLE);
			for (int i = 0; i < threeQuarterInchVariants.size(); i++) {

				Option variantSize = Option.findByName(threeQuarterInchVariants.get(i).getOptions(), "Block Size");
				if (variantSize != null) {
					View view = layoutInflater.inflate(R.layout.grid_item_throw_pillow, section1Variants, false);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// Margins are in pixels: 10 on each side, 5 above and below.
					params.leftMargin = 10;
					params.rightMargin = 10;
					params.topMargin = 5;
					params.bottomMargin = 5;
					view.setLayoutParams(params);
					MyImageView imageView = view.findViewById(R.id.imageview_pillow);
					TextView sizeTextView = view.findViewById(R.id.textview_pillow_size);
					TextView priceTextView = view.findViewById(R.id.textview_pillow_price);

					imageView.setLoadingView(view.findViewById(R.id.progress));
					ImageLoader.loadImage(this, variantSize.getImageUrl(), imageView, R.drawable.placeholder_flag_new,
							itemWidth, null);

					// The inch value shows for the US or when no cm value exists; otherwise the cm
					// value is shown.
					if (CountryCode.US.equalsCode(getSelectedCountry().getCode()) || StringUtils.isEmpty(variantSize.getCmValue())) {
						sizeTextView.setText(variantSize.getValue());
					} else {
						sizeTextView.setText(variantSize.getCmValue());
					}

					priceTextView.setText(threeQuarterInchVariants.get(i).getPriceInfo().getFormattedPrice());					                                  
					// The tag carries the variant to itemClickListener, which reads it back into
					// selectedVariant.
					view.setTag(threeQuarterInchVariants.get(i));
					view.setOnClickListener(itemClickListener);

					section1Variants.addView(view);
				}
			}
		} else {
			section1Layout.setVisibility(View.GONE);
		}

		//Create the grid 1"
		if (oneInchVariants.size() != 0) {
			section2Layout.setVisibility(View.VISIBLE);
			for (int i = 0; i < oneInchVariants.size(); i++) {

				Option variantSize = Option.findByName(oneInchVariants.get(i).getOptions(), "Block Size");
				if (variantSize != null) {
					View view = layoutInflater.inflate(R.layout.grid_item_throw_pillow, section2Variants, false);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.leftMargin = 10;
					params.rightMargin = 10;
					params.topMargin = 5;
					params.bottomMargin = 5;
					view.setLayoutParams(params);
					MyImageView imageView = view.findViewById(R.id.imageview_pillow);
					TextView sizeTextView = view.findViewById(R.id.textview_pillow_size);
					TextView priceTextView = view.findViewById(R.id.textview_pillow_price);

					imageView.setLoadingView(view.findViewById(R.id.progress));
					ImageLoader.loadImage(this, variantSize.getImageUrl(), imageView, R.drawable.placeholder_flag_new,
							itemWidth, null);

					if (CountryCode.US.equalsCode(getSelectedCountry().getCode()) || StringUtils.isEmpty(variantSize.getCmValue())) {
						sizeTextView.setText(variantSize.getValue());
					} else {
						sizeTextView.setText(variantSize.getCmValue());
					}

					priceTextView.setText(oneInchVariants.get(i).getPriceInfo().getFormattedPrice());
					view.setTag(oneInchVariants.get(i));
					view.setOnClickListener(itemClickListener);

					section2Variants.addView(view);
				}
			}
		} else {
			section2Layout.setVisibility(View.GONE);
		}
	}

	private void openChooseGridLayout() {
		Intent intent = new Intent(ActivityAcrylicBlocksGrid.this, ActivityChooseGridLayout.class);
		intent.putExtra("PRODUCT_ID", product.getId());
		intent.putExtra("PRODUCT_VARIANT_SKU", selectedVariant.getSku());
		// Request code 49153 must match the check in onActivityResult.
		startActivityForResult(intent, 49153);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Success further on closes this screen too and passes RESULT_OK to its own caller.
		if (requestCode == 49153 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public void onClickBack(View v) {
		onBackPressed();
	}

	@Override
	public void onClickHelp(View view) {
		ConfirmDialogs.showInfoDialog(ActivityAcrylicBlocksGrid.this,
				getString(R.string.pop_up_acrylic_block_step_1),
				getString(R.string.acrylic_block_title));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acrylic_blocks_grid);
		itemWidth = DisplayUtils.getScreenWidth(this) / 3;

		step1Text = findViewById(R.id.textview_step_1);
		section1Layout = findViewById(R.id.linearlayout_section_1);
		section1Title = findViewById(R.id.textview_section_1_title);
		section1Variants = findViewById(R.id.linearlayout_section_1_product_variants);
		section2Layout = findViewById(R.id.linearlayout_section_2);
		section2Title = findViewById(R.id.textview_section_2_title);
		section2Variants = findViewById(R.id.linearlayout_section_2_product_variants);

		itemClickListener = new OnClickListener() {
			private View clickedView;
			@Override
			public void onClick(View view) {
				// The blue background marks the clicked tile as selected.
				DisplayUtils.setBackground(view, R.drawable.bg_blue_phone_type);
				// Clearing the previous highlight keeps only one item marked.
				if (clickedView != null && clickedView != view) {
					clickedView.setBackgroundColor(Color.TRANSPARENT);
				}
				clickedView = view;

				selectedVariant = (ProductVariant) view.getTag();
				openChooseGridLayout();
			}
		};
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent lets fetchData read the new PRODUCT_ID, and clearing dataLoaded
		// makes the next resume fetch again.
		setIntent(intent);
		dataLoaded = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops an in-flight batch when the screen leaves the foreground.
		if (dataTask != null) {
			dataTask.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches only when the data has not been loaded yet.
		fetchData();
	}
}
