package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import print.io.Constants.ProductIds;
import print.io.R;
import print.io.beans.CustomizeProduct;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.producttemplate.SpaceResponse;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductVariant;

public class DisplayUtils {

    private static final Logger logger = new Logger(DisplayUtils.class);

    /** Runs the task later on the main thread. */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Runs the task on a new worker thread. */
    public static void runInBackground(Runnable task) {
        new Thread(task).start();
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNullOrEmpty(Collection<?> c) {
        return isEmpty(c);
    }

    public static boolean hasItems(Collection<?> c) {
        return !isEmpty(c);
    }

    @SafeVarargs
    public static <T> ArrayList<T> toArrayList(T... items) {
        return new ArrayList<T>(Arrays.asList(items));
    }

    public static <T> ArrayList<T> toList(T[] items) {
        return toArrayList(items);
    }

    /** Sets a drawable resource as background; 0 clears it. */
    public static void setBackground(View view, int drawableRes) {
        view.setBackgroundResource(drawableRes);
    }

    public static void setVisible(boolean visible, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    public static void fadeOutView(Context context, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
        view.setVisibility(View.GONE);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Thumbnails of the photo strips: a quarter of the screen width. */
    public static int getThumbnailSize(Context context) {
        return getScreenWidth(context) / 4;
    }

    /** Height of the status bar above the content, in px. */
    public static int getTopOffset(Context context) {
        return systemDimension(context, "status_bar_height");
    }

    /** Height of the navigation bar below the content, in px. */
    public static int getBottomOffset(Context context) {
        return systemDimension(context, "navigation_bar_height");
    }

    private static int systemDimension(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** A deep copy made by writing the object to a Parcel and reading it back. */
    public static <T extends Parcelable> T copy(T source) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(source, 0);
            parcel.setDataPosition(0);
            return parcel.readParcelable(source.getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

    /** Products designed on the customize screen: all but sticker products and coasters. */
    public static boolean isCustomizeProduct(int productId) {
        return productId > 0 && productId != ProductIds.COASTERS && !isStickerProduct(productId);
    }

    public static boolean isStickerProduct(int productId) {
        return productId == ProductIds.STICKERBOOKS;
    }

    /** Phone and tablet cases come in colours and case styles. */
    public static boolean supportsCaseStyle(int productId) {
        return productId == ProductIds.PHONE_CASES || productId == ProductIds.TABLET_CASES;
    }

    /** Products whose photo layout is one of several build options. */
    public static boolean supportsLayoutEditing(int productId) {
        return Arrays.asList(ProductIds.SHOWER_CURTAIN, ProductIds.BEACH_BAG, ProductIds.MOUSEPAD, ProductIds.WALL_CALENDARS,
                ProductIds.ACRYLIC_PRINTS, ProductIds.METAL_PRINTS, ProductIds.WOOD_PRINTS, ProductIds.FLAT_CARDS,
                ProductIds.ACRYLIC_BLOCK, ProductIds.STEP_TWO_LAYOUT_PRODUCT).contains(productId);
    }

    /** The starting background colour of a new design: white for cases, else -2 (none). */
    public static int getDefaultColor(int productId, ProductVariant variant) {
        return supportsCaseStyle(productId) ? print.io.beans.Color.WHITE : -2;
    }

    /**
     * A new design: the first space of each named build option, one per space, or without names
     * all spaces of the default (else the first) option.
     */
    public static CustomizeProduct createCustomizeProduct(int productId, ProductVariant variant, List<ProductBuildOption> options,
                                                          List<String> optionNames, int coastersType) {
        List<SpaceResponse> spaces = new ArrayList<SpaceResponse>();
        if (hasItems(optionNames)) {
            for (String name : optionNames) {
                spaces.add(ProductBuildOption.findByName(options, name).getSpaceResponses().get(0));
            }
        } else {
            ProductBuildOption chosen = options.get(0);
            for (ProductBuildOption option : options) {
                if (option.isDefault()) {
                    chosen = option;
                    break;
                }
            }
            spaces.addAll(chosen.getSpaceResponses());
        }
        return new CustomizeProduct(spaces, productId, coastersType);
    }

    public static void logMatrix(Matrix matrix, String label) {
        logger.debug(label + ": " + matrix);
    }

    /** Sorts the variants in place by the value of their option with this option id. */
    public static void sortVariants(List<ProductVariant> variants, final String optionId) {
        Collections.sort(variants, Comparator.comparing((ProductVariant v) -> optionOf(v, optionId),
                Comparator.nullsLast(Comparator.<Option>naturalOrder())));
    }

    private static Option optionOf(ProductVariant variant, String optionId) {
        for (Option option : variant.getOptions()) {
            if (optionId.equals(option.getOptionId())) {
                return option;
            }
        }
        return null;
    }
}
