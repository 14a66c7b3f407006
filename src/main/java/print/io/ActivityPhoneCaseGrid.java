/*
 * Lets the user pick a model or size option for the product whose ID arrives in the intent, then a
 * build option, and passes both to the image-upload step. onResume calls loadProductData, which
 * batches a products request and a variants request. When both finish, setupScreen picks an option
 * name from the product ID, collects the distinct matching options, orders them, and
 * populateOptionViews builds one tile per option. Tapping a tile fetches build info for that
 * tile's variant; single-option products then launch the design step at once, others fill the
 * grid, whose clicks launch it. The dataFetched flag stops resumes from refetching until a new
 * intent clears it.
 */
package print.io;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import print.io.beans.Product;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductBuildInfoResponse;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;
import print.io.imageloader.MyImageView;

import unnamed.ApiCallback;
import unnamed.BatchRequest;
import unnamed.AnalyticsTracker;
import unnamed.ConfirmDialogs;
import unnamed.DisplayUtils;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.OptionAdapter;
import unnamed.ApiRequests;
import unnamed.StringUtils;

public class ActivityPhoneCaseGrid extends ActivitySideMenu {

	static final Logger logger = new Logger(ActivityPhoneCaseGrid.class);
	
	/**
	 * Step headings whose text setupScreen sets by product; stepTwoText and dummyView are made
	 * visible only when build options load for a multi-option product.
	 */
	private TextView stepOneText;
	private TextView stepTwoText;
	
	private View dummyView;
	private GridView gridView;
	
	Product product;
    List<ProductVariant> productVariants;

	/**
	 * Build options of the selected variant, set by the build-info response; the grid click
	 * listener indexes it by position, so it must be the list the current adapter was built from.
	 */
	private List<ProductBuildOption> buildOptions;
    /**
     * Variant of the last tapped tile, read from the tile's tag; launchDesignStep sends its SKU,
     * so a tile must have been tapped first.
     */
    private ProductVariant selectedVariant;

	private OptionAdapter optionAdapter;
	/**
	 * True for the three sized products, which skip the grid and go to the design step with the
	 * first build option.
	 */
	private boolean singleOption;
	
	/**
	 * Batch of the current fetch, cancelled on pause and before each new fetch; its onCancelled
	 * override finishes the activity.
	 */
	BatchRequest fetchTask;
	/**
	 * Set only after both responses arrive with data; while true, loadProductData returns at once.
	 */
	boolean dataFetched;
	
	/**
	 * A quarter of the screen width from DisplayUtils, e.g. 1080 gives 270, passed to the image
	 * loader for each tile image.
	 */
	private int cellSize;
	
	/**
	 * Option name chosen by product ID in setupScreen; both option collection and the tile loop
	 * compare option names to it, ignoring case.
	 */
	private String optionLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_case_grid);
        cellSize = DisplayUtils.getScreenWidth(this) / 4;
        stepOneText = findViewById(R.id.textview_step_1);
        
        dummyView = findViewById(R.id.view_dummy_2);
        
        stepTwoText = findViewById(R.id.textview_step_2);
        
        gridView = findViewById(R.id.gridview_phone_case);
        
        findViewById(R.id.layout_help).setVisibility(View.GONE);
        
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	// Grid items are build options, so the clicked position indexes buildOptions.
            	launchDesignStep(buildOptions.get(position).getName());
            }
        });
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	// Runs on every resume, including a return from the next step; the dataFetched check
    	// inside keeps that from refetching.
    	loadProductData();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// Cancels any batch still in flight when the screen leaves the foreground.
    	if (this.fetchTask != null) {
    		this.fetchTask.cancel();
    	}
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// Clearing the flag makes the next onResume fetch the new intent's product.
    	setIntent(intent);
    	this.dataFetched = false; 
    }
    
    private void loadProductData() {
    	if (this.dataFetched) {
    		return;
    	}
    	DisplayUtils.post(new Runnable() {

			@Override
			public void run() {
				closeSideMenu();
		        // A batch from an earlier call is cancelled before the field is replaced, so only
		        // one fetch is live.
		        if (fetchTask != null) {
		        	fetchTask.cancel();
		        }
		        showLoading();
		        // -1 is the default when the extra is absent and is treated as missing, which ends
		        // the screen.
		        final int productId = getIntent().getIntExtra("PRODUCT_ID", -1);
		        if (productId == -1) {
		        	logger.error("Product ID must be defined for this activity.");
		        	finish();
		        	return;
		        } else {
        			// The two request callbacks only store their results; onFinished checks that
        			// both are filled, then marks data fetched and builds the screen, or else
        			// shows a fetch error and leaves dataFetched false so the next resume tries
        			// again.
        			fetchTask = new BatchRequest(ActivityPhoneCaseGrid.this) {
						
		    			@Override
		    			public void onFinished() {
		    				if (product == null || DisplayUtils.isEmpty(productVariants)) {
		    					ConfirmDialogs.showFetchError(ActivityPhoneCaseGrid.this);
		    					logger.error("Something was not fetched by batch API call.");
		    				} else {
		    					logger.info("Data fetched successfully.");
		    					dataFetched = true;
		    					setupScreen();
		    				}
		    			}
		    			
		        		@Override
		        		public void onCancelled() {
		        			ActivityPhoneCaseGrid.this.finish();
		        		}
		        	};
		        	ApiRequests.getProducts(
			        		fetchTask, 
			        		ActivityPhoneCaseGrid.this, 
			        		new ApiCallback<ProductsResponse>() {
	
								@Override
								public void onResponse(ProductsResponse response) {
									// A null from findById leaves product null, which onFinished
									// reports as a fetch error.
									product = Product.findById(response.getProducts(), productId);
								}
					        		
					    	});
			        
			        //Get Product Variants
	                
                    ApiRequests.getProductVariants(productId, fetchTask, ActivityPhoneCaseGrid.this, 
                            new ApiCallback<ProductVariantsResponse>() {
                                @Override
                                public void onResponse(ProductVariantsResponse response) {
                                    productVariants = response.getProductVariants();
                                }
                            });
                    
                    // Runs only after both requests have been added to the batch.
                    fetchTask.execute();
		           
		        }
		        refreshSideMenu();
			}
    		
    	});
    }
    
    /**
     * Reads product and productVariants, so it runs only from onFinished once both are set.
     */
    protected void setupScreen() {
    	AnalyticsTracker.getInstance(this).track("Steps - Phone Case Grid:" + product.getName());
		// Each product ID sets the step texts and the option name to collect; the sized products
		// set step one only.
		if (product.getId() == Constants.ProductIds.PHONE_CASES) {
			stepOneText.setText(Html.fromHtml(getString(R.string.step_1_phone)));
			stepTwoText.setText(Html.fromHtml(getString(R.string.step_2_choose_photo_layout_design)));
			optionLabel = "Phone Model for Case";
		} else if (product.getId() == Constants.ProductIds.TABLET_CASES) {
			stepOneText.setText(Html.fromHtml(getString(R.string.step_1_tablet)));
			stepTwoText.setText(Html.fromHtml(getString(R.string.step_2_choose_photo_layout_design)));
			optionLabel = "Tablet Model for Case";
		} else if (product.getId() == Constants.ProductIds.FLEECE_BLANKETS ||
				product.getId() == Constants.ProductIds.WOVEN_BLANKETS) {
			stepOneText.setText(Html.fromHtml(getString(R.string.step_1_flece_blanket)));
			stepTwoText.setText(Html.fromHtml(getString(R.string.step_2_flece_blanket)));
			optionLabel = "Blanket Size";
		} else if (product.getId() == Constants.ProductIds.SIZED_PRODUCT_THREE ||
				product.getId() == Constants.ProductIds.SIZED_PRODUCT_TWO ||
				product.getId() == Constants.ProductIds.SIZED_PRODUCT_ONE) {
			stepOneText.setText(Html.fromHtml(getString(R.string.step_1_choose_size)));
			optionLabel = "Size";
		}

		singleOption = isSingleOptionProduct(product.getId());
    	List<Option> options = new ArrayList<Option>();
    	// Gathers each distinct option with the matching name across all variants, using
    	// Option.equals for the duplicate check; e.g. two variants sharing one model option add it
    	// once.
    	for (ProductVariant variant : this.productVariants) {
    		for (Option option : variant.getOptions()) {
    			if (optionLabel.equalsIgnoreCase(option.getName())) {
    				if (!options.contains(option)) {
    					options.add(option);
    				}
    			}
    		}
    	}
    	// Phone cases are ordered by closeness to this device's model; other products use Option's
    	// natural ordering.
    	if (product.getId() == Constants.ProductIds.PHONE_CASES) {
    		sortBySimilarity(options);
    	} else {
    		Collections.sort(options);
    	}
    	populateOptionViews(options);
	
    }
    
    /**
     * Levenshtein distance kept in one rolling row: costs[j] holds the distance between the first
     * i chars of s1 and the first j of s2. Example: "galaxy" and "galaxi" give 1, one
     * substitution; an empty s1 against "abc" gives 3 straight from the first row.
     */
    private int editDistance(String s1, String s2) {
        int[]   costs = new int[s2.length() + 1];
        for (int i = 0; i < costs.length; ++i)
            costs[i] = i;
        for (int i = 1; i <= s1.length(); ++i) {
            costs[0] = i;
            for (int j = 1, lastValue = i - 1; j <= s2.length(); ++j) {
                // Insertion or deletion: one more than the cell above or to the left.
                int newValue = 1 + Math.min(costs[j], costs[j - 1]);
                // Substitution or match, taken from the diagonal cell of the previous row.
                newValue = Math.min(newValue, lastValue + (s1.charAt(i - 1) == s2.charAt(j - 1) ? 0 : 1));
                // The old costs[j] is saved before being overwritten because it is the diagonal
                // for j + 1.
                lastValue = costs[j];
                costs[j] = newValue;
            }
        }
        return costs[s2.length()];
    }
    
    /**
     * Pairs an option with its edit distance to the device model so the similar group can be
     * sorted by distance.
     */
    class OptionDistance {
    	public Option option;
    	public int distance;
		public OptionDistance(Option option, int distance) {
			this.option = option;
			this.distance = distance;
		}
    }
    
    /**
     * Reorders the list in place into five groups: options close to the device model by distance
     * then value, then the rest, then Lumia, iPhone and BlackBerry options, the last four sorted
     * by value. A brand match is checked first, so an iPhone option never joins the similar group.
     */
    private void sortBySimilarity(List<Option> options) {
    	Comparator<Option> alphabeticalComparator = new Comparator<Option>() {
			@Override
			public int compare(Option o1, Option o2) {
				return o1.getValue().compareTo(o2.getValue());
			}
		};

    	Comparator<OptionDistance> distanceComparator = new Comparator<OptionDistance>() {
			@Override
			public int compare(OptionDistance o1, OptionDistance o2) {
				if (o1.distance == o2.distance) {
					return o1.option.getValue().compareTo(o2.option.getValue());
				} else {
					// Smaller distance first; equal distances fall back to value order.
					return o1.distance - o2.distance;
				}
			}
		};
		
    	List<OptionDistance> similar = new ArrayList<OptionDistance>();
		List<Option> others = new ArrayList<Option>();
		List<Option> iphones = new ArrayList<Option>();
		List<Option> blackberries = new ArrayList<Option>();
		List<Option> lumias = new ArrayList<Option>();
		String modelName = StringUtils.normalize(Build.MODEL);
		// Options whose distance is not below half the normalized model name's length count as
		// others; e.g. a 10-char name gives range 5, so distance 4 is similar and 5 is not.
		int range = modelName.length() / 2;
		
		for (Option option : options) {
			String optName = StringUtils.normalize(option.getValue()).trim();
			if (optName.contains("iphone")) {
				iphones.add(option);
			} else if (optName.contains("blackberry")) {
				blackberries.add(option);
			} else if (optName.contains("lumia")) {
				lumias.add(option);
			} else if (optName.contains(modelName)) {
				similar.add(new OptionDistance(option, 0));
			} else  {
				int distance = editDistance(modelName, optName);
				if (distance < range) {
					similar.add(new OptionDistance(option, distance));
				} else {
					others.add(option);
				}
			}
		}
		
		Collections.sort(similar, distanceComparator);
		Collections.sort(others, alphabeticalComparator);
		Collections.sort(iphones, alphabeticalComparator);
		Collections.sort(blackberries, alphabeticalComparator);
		Collections.sort(lumias, alphabeticalComparator);

		
		// The caller's list is refilled, so setupScreen sees the new order without a return value.
		options.clear();
		for (OptionDistance entry : similar) {
			options.add(entry.option);
		}
		options.addAll(others);
		options.addAll(lumias);
		options.addAll(iphones);
		options.addAll(blackberries);
    }
    
    /**
     * Shared by every tile. previousView lives in this single listener, so tapping a tile
     * highlights it and clears only the tile tapped before.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
		private View previousView;

		@Override
		public void onClick(View v) {
			DisplayUtils.setBackground(v, R.drawable.bg_blue_phone_type);
			if (previousView != null && previousView != v) {
				previousView.setBackgroundColor(Color.TRANSPARENT);
			}
			previousView = v;
			// Empty when nothing was selected yet, so a first tap differs from any non-empty SKU.
			String previousSelectedVarSKU = "";
			if (selectedVariant != null)
				previousSelectedVarSKU = selectedVariant.getSku();
			selectedVariant = (ProductVariant) v.getTag();
			// Multi-option products refetch build info only when the variant changes;
			// single-option products fetch on every tap, since each tap launches the design step.
			if (selectedVariant != null && (singleOption || !previousSelectedVarSKU.equalsIgnoreCase(selectedVariant.getSku()))) {

				ApiRequests.getProductBuildInfo(selectedVariant.getSku(), ActivityPhoneCaseGrid.this, new ApiCallback<ProductBuildInfoResponse>() {
					@Override
					public void onResponse(ProductBuildInfoResponse response) {
						buildOptions = response.getOptions();
						if (singleOption){
							launchDesignStep(buildOptions.get(0).getName());
						} else {
							dummyView.setVisibility(View.VISIBLE);
				            stepTwoText.setVisibility(View.VISIBLE);
				            // The grid is rebuilt from the new buildOptions so click positions
				            // match that list.
				            optionAdapter = new OptionAdapter(ActivityPhoneCaseGrid.this, buildOptions, 0);
				            gridView.setAdapter(optionAdapter);
						}
					}
				});
			}			
		}
	};
	
	/**
	 * Needs product and selectedVariant set; sends the product ID, variant SKU and a one-element
	 * list with the chosen build option name.
	 */
	private void launchDesignStep(String optionName) {
		Intent intent = new Intent();
		intent.putExtra("PRODUCT_ID", product.getId());
		intent.putExtra("PRODUCT_VARIANT_SKU", selectedVariant.getSku());
		intent.putExtra("PRODUCT_BUILD_OPTION_NAMES", DisplayUtils.toList(new String[]{optionName}));
		
		PIOActivity.openImageUploadOrSkip(ActivityPhoneCaseGrid.this, intent);
		
	}
	
	/**
	 * Builds one tile per option, taking price and tag from the first variant that carries that
	 * option under optionLabel. Tiles are deduplicated by their shown text, ignoring case, so
	 * options that display the same value yield one tile.
	 */
	private void populateOptionViews(List<Option> options) {
		LinearLayout container = findViewById(R.id.linearlayout_photos);
		// A fetch for a new intent replaces the tiles of the one before.
		container.removeAllViews();
		View firstTile = null;
		boolean blanket = product.getId() == Constants.ProductIds.FLEECE_BLANKETS ||
				product.getId() == Constants.ProductIds.WOVEN_BLANKETS;
		if (blanket) {
			// Blanket tiles are centered by shrinking the container to its content and centering
			// it horizontally.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        	container.setLayoutParams(layoutParams);
        }
    	if (this.productVariants != null) {
    		
        	// In centimetre countries blanket tiles show the cm value when one exists. A tile shows
        	// optionValue, which the dedupe check compares.
        	boolean isCmCountry = "cm".equalsIgnoreCase(getSelectedCountry().getMeasurementCode());
    		for (Option option : options) {
    			for (ProductVariant productVariant : this.productVariants) {
    				List<Option> availOptions = productVariant.getOptions();
    				boolean found = false;
    				for (Option availOption : availOptions) {
    					// After a variant's matching option is handled, the break stops scanning
    					// that variant, but later variants are still checked; once a tile exists,
    					// the text check rejects them, so the first matching variant wins.
    					if (availOption.getName().equalsIgnoreCase(this.optionLabel) && availOption.equals(option)) {
							//check for duplicates
							String optionValue = blanket && isCmCountry && StringUtils.isNotEmpty(option.getCmValue()) 
									? option.getCmValue() 
									: option.getValue();
							// Compares against the text of each tile already added.
							for (int i = 0; i < container.getChildCount(); i++) {
								View child = container.getChildAt(i);
								String outputValue = ((TextView)child.findViewById(R.id.textview_phone_type)).getText().toString();
								if (optionValue.equalsIgnoreCase(outputValue)) {
									found = true;
									break;
								}
							}
							if (!found) {
								View view = inflater.inflate(R.layout.item_phone_case, container, false);
								MyImageView iv = view.findViewById(R.id.imageview_phone_case);
								ImageLoader.loadImage(this, option.getImageUrl(), iv, 0, this.cellSize, null);
								TextView price = view.findViewById(R.id.textview_phone_price);
								// Price comes from the variant that produced this tile, formatted
								// in the selected currency.
								price.setText(getSelectedCurrency().format(productVariant.getPriceInfo().getPrice()));
								((TextView) view.findViewById(R.id.textview_phone_type)).setText(optionValue);
								// The tag carries the variant to itemClickListener.
								view.setTag(productVariant);
								view.setOnClickListener(itemClickListener);
								container.addView(view);
								if (firstTile == null) {
									firstTile = view;
								}
    						}
    						break;
    					}
    				}
    			}
    		}
    	}
		// Unless step-by-step mode is on, multi-option products auto-select the first tile, which
		// loads its build options into the grid.
		if (!singleOption && firstTile != null && !PIO.getConfig().isStepByStep()) {
			itemClickListener.onClick(firstTile);
		}
	
	}

	private boolean isSingleOptionProduct(int productId) {
		if (productId == Constants.ProductIds.SIZED_PRODUCT_ONE
				|| productId == Constants.ProductIds.SIZED_PRODUCT_TWO
				|| productId == Constants.ProductIds.SIZED_PRODUCT_THREE) {
			return true;
		}
		return false;
	}
    
	@Override
	public void onActivityResult(int requestCode, int returnCode, Intent data) {
	    super.onActivityResult(requestCode, returnCode, data);
	    
	    // A result for request code 49153 with RESULT_OK is passed on to this activity's caller
	    // and this screen closes.
	    if (requestCode == 49153 && returnCode == RESULT_OK) {
	    	setResult(RESULT_OK);
	    	finish();
	    }
	}
	
	@Override
	public void onClickHelp(View v) {
		// No dialog shows before the product loads; the sized products reach showHelp with both
		// messages null.
		if (product != null) {
			String helpMsg = null;
			String alertMsg = null;
			int productId = product.getId();
			if (productId == Constants.ProductIds.WOVEN_BLANKETS) {
				helpMsg = getString(R.string.help_product_woven_blanket_step_1_2);
				alertMsg = getString(R.string.woven_blanket_title);
			} else if (productId == Constants.ProductIds.TABLET_CASES) {
				helpMsg = getString(R.string.help_product_tablet_cases_step_1_2);
				alertMsg = getString(R.string.tablet_case_title);
			} else if (productId == Constants.ProductIds.PHONE_CASES) {
				helpMsg = getString(R.string.help_product_phone_case_step_1_2);
				alertMsg = getString(R.string.phone_case_title);
			} else if (productId == Constants.ProductIds.FLEECE_BLANKETS) {
				helpMsg = getString(R.string.help_product_fleece_blanket_step_1_2);
				alertMsg = getString(R.string.fleece_blanket_title);
			}
			ConfirmDialogs.showHelp(this, helpMsg, alertMsg);
        }
	}
	
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	// Plays the slide-out transition after the back navigation.
    	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

	public void onClickBack(View view) {
		onBackPressed();
	}

}
