/*
 * Runs a two-step picker: once a background load has filled product, variants and productOptions,
 * the values of one product option appear as tappable shapes. Tapping a shape lists the variants
 * that carry that value. onResume calls loadData, which posts a StepsDataLoader. When all three
 * fields are filled, StepsFetchCallback calls setupStepViews, which picks optionName from the
 * product id and builds the shapes. Picking a list row sends the product id and variant SKU to the
 * next step. An OK result for request code 49153 closes this screen with OK as well.
 */
package print.io;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.CaseStyle;
import print.io.beans.Product;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductOption;
import print.io.beans.productvariants.ProductVariant;
import print.io.imageloader.MyImageView;

import unnamed.BatchRequest;
import unnamed.ConfirmDialogs;
import unnamed.DisplayUtils;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.ProductVariantAdapter;
import unnamed.AnalyticsTracker;

/**
 * Lets the user pick a product option and then one of the matching variants from a list.
 */
public class ActivityStepsListView extends ActivitySideMenu {

	final static Logger logger = new Logger(ActivityStepsListView.class);

	/**
	 * Filled by StepsProductHandler, and the two lists below by StepsVariantHandler, during the
	 * batch. StepsFetchCallback checks all three before setupStepViews reads them.
	 */
	Product product;
	List<ProductVariant> variants;
	List<ProductOption> productOptions;

	/**
	 * Pixel size passed to ImageLoader for option thumbnails; for example, a 1080-pixel-wide
	 * screen gives 270.
	 */
	private int thumbnailSize;

	private TextView step1Text, step2Text;
	private ListView listView;
	private ProductVariantAdapter adapter;
	private View shapeLayout, dummyView;
	/**
	 * Batch shared with StepsDataLoader, which cancels any earlier one before replacing it.
	 * onPause also cancels it.
	 */
	BatchRequest fetchTask;
	/**
	 * Set true only by StepsFetchCallback after a complete fetch, so a failed load is tried again
	 * on the next resume. onNewIntent clears it.
	 */
	boolean dataLoaded;
	/**
	 * Name of the product option whose values become the shapes. setupStepViews sets it for two
	 * product ids; for others it keeps its earlier value.
	 */
	String optionName;
	private ProductVariant selectedVariant;
	
	/**
	 * Every shape view shares this listener. lastSelectedView remembers the highlighted shape so
	 * only one stays highlighted, and the clicked view's tag carries the Option to filter by.
	 */
	private OnClickListener optionClickListener = new OnClickListener() {
		private View lastSelectedView;

		@Override
		public void onClick(View v) {

			DisplayUtils.setBackground(v, R.drawable.bg_blue_phone_type);
			if (lastSelectedView != null) {
				// Clicking the same shape again keeps its highlight instead of clearing it.
				if (lastSelectedView != v)
					lastSelectedView.setBackgroundColor(Color.TRANSPARENT);
			}
			lastSelectedView = v;

			closeSideMenu();

			Option option = (Option) v.getTag();

			refreshSideMenu();
			// When canProceed refuses, the highlight still moves but the variant list is not
			// rebuilt.
			if (canProceed()) {
				if (option == null) {
					ConfirmDialogs.showNoSelectionDialog(ActivityStepsListView.this);
					return;
				}
				// The variants are filtered by the tapped value and sorted by the option named
				// Print Size when the product has one.
				showVariants(option, "Print Size");
			}
		}
	};

	private OnItemClickListener sizeClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			view.setSelected(true);
			// openProductVariant reads this field, so it must be set before the call.
			selectedVariant = (ProductVariant) parent.getItemAtPosition(position);
			//open activity
			openProductVariant();
		}
	};
	

	/**
	 * Needs product and selectedVariant to be set; their id and SKU go as extras to the
	 * upload-or-skip step.
	 */
	private void openProductVariant() {
		Intent intent = new Intent();
		intent.putExtra("PRODUCT_ID", product.getId());
		intent.putExtra("PRODUCT_VARIANT_SKU", selectedVariant.getSku());
		PIOActivity.openImageUploadOrSkip(this, intent);
	}

	/**
	 * Displays the product variants that have the value of the given option,
	 * sorted by the product option with the given name.
	 * 
	 * @param selectedOption
	 * @param optionName
	 */
	private void showVariants(Option selectedOption, String optionName) {
		
		List<ProductVariant> sizeList = null;
		//find from variants, filter out variants.
		if (selectedOption != null) {
			// A match is by option value alone, whatever option the value belongs to. For example,
			// chosen value Matte keeps a variant with options 8x10 and Matte and drops one with
			// 8x10 and Gloss.
			sizeList = new ArrayList<ProductVariant>();
			for (int i = 0; i < variants.size(); i++) {
				List<Option> options = variants.get(i).getOptions();
				// A variant is added once, at its first option whose value matches.
				for (Option option : options) {
					if (option.getValue().equals(selectedOption.getValue())) {
						sizeList.add(variants.get(i));
						break;
					}
				}
			}
		} else {
			// With no option, the whole variants list is shown; populateShapeOptions does this for
			// size-only products.
			sizeList = variants;
		}

		String sortOptionId = null;
	
		// The sort key is the option id of the first value of the option named optionName, matched
		// ignoring case. If no option matches, the list keeps its order.
		for (ProductOption productOption : productOptions) {
			if (productOption.getName().equalsIgnoreCase(optionName)) {
				sortOptionId = productOption.getValues().get(0).getOptionId();
				break;
			}
		}
		
		if (sortOptionId != null) {
			// sort the variants by this option
			DisplayUtils.sortVariants(sizeList, sortOptionId);
		}
		

		// A new adapter on each call replaces the earlier list contents.
		adapter = new ProductVariantAdapter(this, sizeList, optionName);
		listView.setAdapter(adapter);
		
	}

	private void loadData() {
		// Once a load has succeeded, later resumes do not fetch again.
		if (dataLoaded) {
			return;
		}
		// Load data at first.
		DisplayUtils.post(new StepsDataLoader(this));
	}

	/**
	 * Displays the values of the current option as selectable shapes.
	 */
	private void populateShapeOptions() {

		// Size-only products skip the shape step and list every variant sorted by Size.
		if (product.getId() == Constants.ProductIds.SIZE_ONLY) {
			showVariants(null, "Size");

		} else {
			LinearLayout layout = findViewById(R.id.linearlayout_choose_shape);
			// Cleared first so that a repeat call after a reload does not add the shapes twice.
			layout.removeAllViews();

			View firstShape = null;

			ProductOption productOption = ProductOption.findByName(productOptions, optionName);
			if (productOption != null) {
				for (Option option : productOption.getValues()) {

					View viewShape = inflater.inflate(R.layout.item_canvas_wrap_shape, layout, false);

					MyImageView imageViewShape = viewShape.findViewById(R.id.imageview_shape);
					

					// Known finishes use bundled drawables. Other values, and names that CaseStyle
					// does not map, load the option's image URL with a placeholder.
					CaseStyle shapeOption = CaseStyle.fromName(option.getValue());

					if (shapeOption != null) {
						switch (shapeOption) {
						
						case LUSTRE:
						case MATTE:
							imageViewShape.setImageResource(R.drawable.material_type_matte);
							break;
						case GLOSS:
						case GLOSSY:
							imageViewShape.setImageResource(R.drawable.material_type_glossy);
							break;
						case METALLIC:
							imageViewShape.setImageResource(R.drawable.material_type_metallic);
							break;
						default:
							ImageLoader.loadImage(this, option.getImageUrl(), imageViewShape, R.drawable.placeholder_flag_new,
									thumbnailSize, null);
							break;
						}
					} else {
						ImageLoader.loadImage(this, option.getImageUrl(), imageViewShape, R.drawable.placeholder_flag_new,
								thumbnailSize, null);

					}

					TextView textViewShape = viewShape.findViewById(R.id.textview_shape);
					textViewShape.setText(option.getValue());

					// optionClickListener reads this tag back to filter the variants.
					viewShape.setTag(option);
					viewShape.setOnClickListener(optionClickListener);

					layout.addView(viewShape);

					if (firstShape == null) {
						firstShape = viewShape;
					}
				}
			}
			// Unless the config asks for step-by-step, the first shape is clicked in code, so its
			// variants appear without any user input.
			if (firstShape != null && !PIO.getConfig().isStepByStep()) {
				optionClickListener.onClick(firstShape);
			}
		}
	}

	/**
	 * Update step text views.
	 */
	protected void setupStepViews() {
		// Runs after the fetch has filled product, variants and productOptions.
		AnalyticsTracker.getInstance(this).trackScreen("Steps - Steps ListView:" + product.getName());
		int productId = product.getId();

		if (productId == Constants.ProductIds.SIZE_ONLY) {

			step2Text.setText(Html.fromHtml(getString(R.string.step_1_choose_size)));

		} else {

			DisplayUtils.setVisible(true, step1Text);
			DisplayUtils.setVisible(true, shapeLayout);
			DisplayUtils.setVisible(true, dummyView);

			step1Text.setText(Html.fromHtml(getString(R.string.step_1_prints)));
			step2Text.setText(Html.fromHtml(getString(R.string.step_2_prints)));
		}

		// optionName must be set before populateShapeOptions, which looks the option up by this
		// name.
		if (productId == Constants.ProductIds.PRINT_TYPE_PRODUCT) {
			optionName = "Print Type";
		}

		else if (productId == Constants.ProductIds.PRINT_MATERIAL_PRODUCT) {
			optionName = "Print Material";
		}
		populateShapeOptions();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the step started with this request code reports OK, this screen also finishes with
		// OK, so the result reaches its own caller.
		if (requestCode == 49153 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The slide-right transition is applied after the base class has handled back.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public void onClickBack(View view) {
		onBackPressed();
	}

	@Override
	public void onClickHelp(View view) {

		// The canvas texts are the default. Print-material and size-only products keep them; four
		// other products replace both title and text.
		String title = getString(R.string.canvas_title);
		String text = getString(R.string.help_text_canvas_choose_options_1);
		int productId = product.getId();

		if (productId == Constants.ProductIds.WOOD_PRINTS) {

			title = getString(R.string.wood_prints_title);
			text = getString(R.string.help_product_wood_prints_step_1_2);
		}

		else if (productId == Constants.ProductIds.METAL_PRINTS) {
			title = getString(R.string.metal_prints_title);
			text = getString(R.string.help_product_metal_prints_step_1_2);
		}

		else if (productId == Constants.ProductIds.ACRYLIC_PRINTS) {
			title = getString(R.string.acrylic_prints_title);
			text = getString(R.string.help_product_acrylic_print_step_1_2);
		}

		else if (productId == Constants.ProductIds.FRAMED_PRINTS) {
			title = getString(R.string.framed_prints_title);
			text = getString(R.string.help_product_frame_print_step_1_2);
		}

		else if (productId == Constants.ProductIds.PRINT_MATERIAL_PRODUCT) {

		}

		else if (productId == Constants.ProductIds.SIZE_ONLY) {
		}

		ConfirmDialogs.showHelp(this, text, title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_steps_listview);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// thumbnails take a quarter of the screen width
		thumbnailSize = DisplayUtils.getScreenWidth(this) / 4;
		step1Text = findViewById(R.id.textview_step_1);
		shapeLayout = findViewById(R.id.layout_choose_shape);

		dummyView = findViewById(R.id.view_dummy_1);
		step2Text = findViewById(R.id.textview_step_2);

		// Data is not loaded here; onResume calls loadData once the views are bound.
		listView = findViewById(R.id.listview_choose_size);
		listView.setOnItemClickListener(sizeClickListener);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// StepsDataLoader reads the product id from getIntent(), so the new intent must be stored.
		// Clearing dataLoaded lets the next onResume fetch for the new id.
		setIntent(intent);
		dataLoaded = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling goes through the batch's cancel path; StepsFetchCallback.onCancelled finishes
		// the screen when it is called.
		if (fetchTask != null) {
			fetchTask.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();

	}

}
