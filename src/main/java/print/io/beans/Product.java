/*
 * Represents one catalogue product, built from a server JSON object and turned back into JSON with
 * toJson. It is passed between components as a Parcelable, and findById does a linear search of a
 * list for a given id.
 */
package print.io.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One catalogue product: id and name, server keys "Id" and "Name".
 */
public class Product implements Parcelable {

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    private int id;
    private String name;

    public Product(JSONObject json) {
        // If the key is missing or has another type, optInt gives 0 and optString gives an empty
        // string, so a partial object still builds.
        id = json.optInt("Id");
        name = json.optString("Name");
    }

    private Product(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    /**
     * Returns the product with the given id, or null when the list is null or holds none.
     */
    public static Product findById(List<Product> products, int id) {
        if (products != null) {
            for (Product product : products) {
                // The first match wins. If ids are duplicated, the later products with that id are
                // never returned.
                if (product.id == id) {
                    return product;
                }
            }
        }
        return null;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Id", id);
            // putOpt skips a null name, so the key is left out rather than written as null.
            json.putOpt("Name", name);
        } catch (JSONException e) {
            // A failure is only logged, and the partly filled object is still returned.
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
        // Written in the order the private Parcel constructor reads them: id, then name.
        dest.writeInt(id);
        dest.writeString(name);
    }
}
