/*
 * Shows the build options of one product variant as a grid and passes the tapped option on to the
 * next step. onResume calls loadProductData, which reads the product ID and variant SKU from the
 * intent and registers the product, variant and build-info fetches on one BatchRequest. When the
 * batch finishes, onFinished checks the shared product, productVariant and buildOptions fields;
 * updateStepText then picks the heading and column count, and setupGridColumns builds the adapter.
 * dataLoaded stops reloading on later resumes until onNewIntent clears it, and onPause cancels a
 * pending batch. A tap records the option name, and returnSelection sends product ID, SKU and
 * option name onward.
 */
package print.io;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import print.io.beans.Product;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductBuildInfoResponse;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;

import unnamed.AnalyticsTracker;
import unnamed.ApiCallback;
import unnamed.ApiRequests;
import unnamed.BatchRequest;
import unnamed.ConfirmDialogs;
import unnamed.DisplayUtils;
import unnamed.Logger;
import unnamed.ProductOptionAdapter;
import unnamed.StringUtils;

public class ActivityChooseGridLayout extends ActivitySideMenu {

	static final Logger LOGGER = new Logger(ActivityChooseGridLayout.class);

	// Grid view items
	private GridView gridView;
	/**
	 * Upper bound on grid columns, set to 4 or 2 by updateStepText before setupGridColumns reads
	 * it.
	 */
	private int columnCount;
	private ProductOptionAdapter adapter;
	
	private TextView stepText;
	
	
	/**
	 * These three fields are written by the batch callbacks, and onFinished treats the load as
	 * failed unless all three are set and buildOptions is non-empty.
	 */
	Product product;
	ProductVariant productVariant;
	List<ProductBuildOption> buildOptions;
    private String selectedOptionName;
    
    /**
     * Set only after a successful load and cleared by onNewIntent, so a failed load is tried again
     * on the next resume.
     */
    boolean dataLoaded;
    BatchRequest fetchTask;
    /**
     * Passed to the adapter; updateStepText sets it to true only for wall calendars.
     */
    private boolean stepOneLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_grid_layout);
		
		stepText = findViewById(R.id.textview_step_2);
		gridView = findViewById(R.id.gridview_phone_case);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Kept in the listener so the highlight can move off the previously tapped cell.
			private View lastSelectedView;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DisplayUtils.setBackground(view, R.drawable.bg_blue_phone_type);
				// The previous cell is cleared only when it differs, so tapping the same cell
				// again keeps the blue background set just above.
				if(null != lastSelectedView && lastSelectedView != view) {
					lastSelectedView.setBackgroundColor(Color.TRANSPARENT);
				}
				this.lastSelectedView = view;

				// The position indexes buildOptions directly because the adapter was built from
				// that same list.
				selectedOptionName = buildOptions.get(position).getName();
				returnSelection();
			}
		});
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// setIntent makes loadProductData read the new extras, and clearing dataLoaded forces that
    	// reload on the following onResume.
    	setIntent(intent);
    	dataLoaded = false;
    }
	
	@Override
    protected void onPause() {
         super.onPause();
         if(fetchTask != null) {
             fetchTask.cancel();
         }
    }

	@Override
	protected void onResume() {
		super.onResume();
		loadProductData();
	}

	private void loadProductData() {
		if (dataLoaded) {
			return;
		}
		// The runnable keeps productId and productSku as fields so the response callbacks created
		// inside it can read them.
		DisplayUtils.post(new Runnable() {
			int productId;
			String productSku;
			
			@Override
			public void run() {
				closeSideMenu();
				
				// Any earlier batch is cancelled before fetchTask is replaced with a new one.
				if(fetchTask != null) {
					fetchTask.cancel();
				}
				 
				showLoading();
				// When details were skipped, no SKU is needed: the else branch below uses the
				// first variant of the product instead.
				boolean productDetailSkipped = getIntent().getBooleanExtra("PRODUCT_DETAILS_SKIPPED", false);
				productId = getIntent().getIntExtra("PRODUCT_ID", -1);
				// -1 is the default returned when the PRODUCT_ID extra is absent.
				if (productId == -1) {
					LOGGER.warn("Product ID must be defined for this activity.");
					finish();
					return;
				}
				productSku = getIntent().getStringExtra("PRODUCT_VARIANT_SKU");
				if(productDetailSkipped == false && StringUtils.isEmpty(productSku)) {
					LOGGER.warn("Product variant SKU must be defined.");
					finish();
					return;
				}
				
				
				fetchTask = new BatchRequest(ActivityChooseGridLayout.this) {
					@Override
					public void onFinished() {
						if (product == null || productVariant == null || DisplayUtils.isEmpty(buildOptions)) {
							ConfirmDialogs.showFetchError(ActivityChooseGridLayout.this);
							LOGGER.warn("Something was not fetched by batch API call.");
						} else {
							LOGGER.info("Data fetched successfully.");
							ActivityChooseGridLayout.this.dataLoaded = true;
							updateStepText();
						}
					}

					@Override
					public void onCancelled() {
						// A cancelled batch closes the screen rather than leaving it without data.
						ActivityChooseGridLayout.this.finish();
					}
				};
				
				ApiRequests.getProducts(fetchTask, ActivityChooseGridLayout.this, new ApiCallback<ProductsResponse>() {
					@Override
					public void onResponse(ProductsResponse response) {
						product = Product.findById(response.getProducts(), productId);
					}
				});

				// With a known SKU, the variant and its build info are fetched side by side on the
				// same batch.
				if(productDetailSkipped == false) {
					ApiRequests.getProductVariants(productId, fetchTask, ActivityChooseGridLayout.this, new ApiCallback<ProductVariantsResponse>() {
						@Override
						public void onResponse(ProductVariantsResponse response) {
							productVariant = ProductVariant.findBySku(response.getProductVariants(), productSku);
						}
					});
					
					ApiRequests.getProductBuildInfo(productSku, fetchTask, ActivityChooseGridLayout.this, new ApiCallback<ProductBuildInfoResponse>() {
						@Override
						public void onResponse(ProductBuildInfoResponse response) {
							buildOptions = response.getOptions();
						}
					});
				} else {
					ApiRequests.getProductVariants(productId, fetchTask, ActivityChooseGridLayout.this, new ApiCallback<ProductVariantsResponse>() {
						@Override
						public void onResponse(ProductVariantsResponse response) {
							// With no variants, productVariant and buildOptions stay unset and
							// onFinished reports a load error.
							if(response.getProductVariants().isEmpty() == false) {
								productVariant = response.getProductVariants().get(0);
								// The build-info fetch is registered from inside the variants
								// callback, because the SKU is only known once the first variant
								// has arrived.
								ApiRequests.getProductBuildInfo(productVariant.getSku(), fetchTask, ActivityChooseGridLayout.this, new ApiCallback<ProductBuildInfoResponse>() {
									@Override
									public void onResponse(ProductBuildInfoResponse response) {
										buildOptions = response.getOptions();
									}
								});
							}
						}
					});
				}

				// Every fetch registered above is bound to fetchTask; onFinished checks the fields
				// only after they have all been executed together.
				fetchTask.execute();
				
				refreshSideMenu();
			}
		});
	}

	@SuppressLint("NewApi")
	private void setupGridColumns() {
		int numberOfColumns;
		// The grid never has more columns than options: 3 options with columnCount 4 give 3
		// columns, while 6 options give 4.
		if (buildOptions.size() >= columnCount) {
			numberOfColumns = columnCount;
		} else {
			numberOfColumns = buildOptions.size();
		}
		gridView.setNumColumns(numberOfColumns);

		adapter = new ProductOptionAdapter(this, buildOptions, 0, numberOfColumns, stepOneLayout);
		gridView.setAdapter(adapter);
	}
	
	private void returnSelection(){
		Intent returnIntent = new Intent();
		// product and productVariant are set here, since the grid is only filled after onFinished
		// saw every field loaded.
		returnIntent.putExtra("PRODUCT_ID", product.getId());
		returnIntent.putExtra("PRODUCT_VARIANT_SKU", productVariant.getSku());
		returnIntent.putExtra("PRODUCT_BUILD_OPTION_NAMES", DisplayUtils.toArrayList(selectedOptionName));
		PIOActivity.openImageUploadOrSkip(this, returnIntent);
	}
	
	protected void updateStepText() {
		AnalyticsTracker.getInstance(this).trackScreen("Steps - Choose Grid Layout:" + product.getName());
		// Defaults are 4 columns and the normal layout; a product that matches none of the
		// branches keeps the layout's existing step text.
		columnCount = 4;
		stepOneLayout = false;
		if (product.getId() == Constants.ProductIds.ACRYLIC_PRINTS || product.getId() == Constants.ProductIds.METAL_PRINTS || product.getId() == Constants.ProductIds.WOOD_PRINTS) {
			stepText.setText(Html.fromHtml(getResources().getString(R.string.step_3_choose_photo_layout_design)));
		} else if (product.getId() == Constants.ProductIds.SHOWER_CURTAIN || product.getId() == Constants.ProductIds.BEACH_BAG || product.getId() == Constants.ProductIds.MOUSEPAD) {
			stepText.setText(Html.fromHtml(getResources().getString(R.string.step_1_choose_photo_layout_design)));
		} else if (product.getId() == (Constants.ProductIds.STEP_TWO_LAYOUT_PRODUCT) || product.getId() == (Constants.ProductIds.ACRYLIC_BLOCK)) {
			stepText.setText(Html.fromHtml(getResources().getString(R.string.step_2_choose_photo_layout_design)));
		} else if (product.getId() == Constants.ProductIds.FLAT_CARDS) {
			stepText.setText(Html.fromHtml(getResources().getString(R.string.step_3_choose_photo_layout_design)));
			// Flat cards and wall calendars narrow the grid to 2 columns.
			columnCount = 2;
		} else if (product.getId() == Constants.ProductIds.WALL_CALENDARS) {
			stepText.setText(Html.fromHtml(getResources().getString(R.string.step_1_choose_photo_layout_design)));
			columnCount = 2;
			stepOneLayout = true;
		}
		setupGridColumns();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Slides the previous screen in from the left on the way back.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the request with code 49153 returns RESULT_OK, that result is passed back and this
		// screen closes as well.
		if (requestCode == 49153 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	public void onClickHelp(View view) {
		// Canvas texts are the fallback for any product not matched below.
		String helpTitle = getString(R.string.canvas_title);
		String helpText = getString(R.string.help_text_canvas_choose_options_2);
        int productId = product.getId();
        if(productId == Constants.ProductIds.WOOD_PRINTS){
			helpTitle = getString(R.string.wood_prints_title);
			helpText = getString(R.string.help_product_wood_prints_step_3_4);
        } else if(productId == Constants.ProductIds.SHOWER_CURTAIN){
			helpTitle = getString(R.string.shower_curtain_title);
			helpText = getString(R.string.help_product_shower_curtain_step_1_2);
        } else if(productId == Constants.ProductIds.PHONE_CASE){
			helpTitle = getString(R.string.phone_case_title);
			helpText = getString(R.string.pop_up_choose_options_step_1_2);
        } else if(productId == Constants.ProductIds.ACRYLIC_BLOCK){
			helpTitle = getString(R.string.acrylic_block_title);
			helpText = getString(R.string.help_product_acrilic_block_step_3_4);
        } else if(productId == Constants.ProductIds.BEACH_BAG){
			helpTitle = getString(R.string.beach_bag_title);
			helpText = getString(R.string.help_product_beach_bag_step_1_2);
        } else if(productId == Constants.ProductIds.METAL_PRINTS){
			helpTitle = getString(R.string.metal_prints_title);
			helpText = getString(R.string.help_product_metal_print_step_3_4);
        } else if(productId == Constants.ProductIds.ACRYLIC_PRINTS){
			helpTitle = getString(R.string.acrylic_prints_title);
			helpText = getString(R.string.help_product_acrylic_print_step_3_4);
        } else if(productId == Constants.ProductIds.MOUSEPAD){
			helpTitle = getString(R.string.mousepad_title);
			helpText = getString(R.string.help_product_mousepad_step_1_2);
        } else if(productId == Constants.ProductIds.FLAT_CARDS){
			helpTitle = getString(R.string.flat_cards_title);
			helpText = getString(R.string.help_product_flat_cards_step_1_2);
        } else if(productId == Constants.ProductIds.WALL_CALENDARS){
			helpTitle = getString(R.string.wall_calendars_title);
			helpText = getString(R.string.help_product_wall_calendars_step_1);
        }
        
		ConfirmDialogs.showHelp(this, helpText, helpTitle);
	}

	public void onClickBack(View view) {
		// The back button in the layout behaves the same as the system back key, animation
		// included.
		onBackPressed();
	}
}
