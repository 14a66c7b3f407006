/*
 * Holds one variant's SKU, image limit, option list and price, parsed from a variant JSON object,
 * plus the product id given by the caller. findBySku picks a variant out of a list by exact SKU.
 * For parcelling, the product id is written as an int and the rest as toJson text, and the creator
 * reads them back in that order.
 */
package print.io.beans.productvariants;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One orderable variant (SKU) of a product: its option values, price and photo count. It is
 * parcelled as its JSON, so toJson must keep everything the JSON constructor reads.
 */
public class ProductVariant implements Parcelable {

    public static final Creator<ProductVariant> CREATOR = new Creator<ProductVariant>() {
        public ProductVariant createFromParcel(Parcel in) {
            // The int must be read before the string, because writeToParcel writes it first.
            int productId = in.readInt();
            try {
                return new ProductVariant(new JSONObject(in.readString()), productId);
            } catch (JSONException e) {
                // Text that cannot be parsed becomes an IllegalStateException rather than a
                // partial variant.
                throw new IllegalStateException(e);
            }
        }

        public ProductVariant[] newArray(int size) {
            return new ProductVariant[size];
        }
    };

    private int productId;
    private String sku;
    private int maxImages;
    private List<Option> options = new ArrayList<Option>();
    private PriceInfo priceInfo;

    public ProductVariant(JSONObject json, int productId) {
        this.productId = productId;
        sku = json.optString("Sku");
        // A missing MaxImages reads as 0.
        maxImages = json.optInt("MaxImages");
        JSONArray jsonOptions = json.optJSONArray("Options");
        if (jsonOptions != null) {
            for (int i = 0; i < jsonOptions.length(); i++) {
                JSONObject jsonOption = jsonOptions.optJSONObject(i);
                if (jsonOption != null) {
                    // Entries that are not objects are skipped. Order is kept as in the reply.
                    options.add(new Option(jsonOption));
                }
            }
        }
        JSONObject jsonPriceInfo = json.optJSONObject("PriceInfo");
        // Without a PriceInfo object the price is built from an empty object, so priceInfo is
        // never null and getPrice returns 0.
        priceInfo = new PriceInfo(jsonPriceInfo != null ? jsonPriceInfo : new JSONObject());
    }

    /**
     * Exact SKU match; null when the list is null or holds none.
     */
    public static ProductVariant findBySku(List<ProductVariant> variants, String sku) {
        if (variants != null && sku != null) {
            for (ProductVariant variant : variants) {
                // The comparison is case-sensitive, unlike the name lookups of Option and
                // ProductOption.
                if (sku.equals(variant.sku)) {
                    return variant;
                }
            }
        }
        return null;
    }

    public int getMaxImages() {
        return maxImages;
    }

    public List<Option> getOptions() {
        return options;
    }

    public PriceInfo getPriceInfo() {
        return priceInfo;
    }

    public String getSku() {
        return sku;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("Sku", sku);
            // MaxImages and Options are always written, so the JSON constructor reads back the
            // same values.
            json.put("MaxImages", maxImages);
            JSONArray jsonOptions = new JSONArray();
            for (Option option : options) {
                jsonOptions.put(option.toJson());
            }
            json.put("Options", jsonOptions);
            // The price goes back in as an object, so a parcel round trip keeps both the number
            // and the formatted text.
            json.put("PriceInfo", priceInfo.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(productId);
        // productId is not part of toJson, so it has to be written separately.
        dest.writeString(toJson().toString());
    }
}
