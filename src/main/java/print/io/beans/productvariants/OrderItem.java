/*
 * Carries one order line read from JSON and writes it back for an order request. The image list is
 * kept as the parsed JSONArray, and putOpt leaves Images out when it was missing.
 */
package print.io.beans.productvariants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One line of an order: {"Sku","Quantity","Images":[url...]}.
 */
public class OrderItem {

    private String sku;
    private int quantity;
    private JSONArray images;

    public OrderItem(JSONObject json) {
        sku = json.optString("Sku");
        quantity = json.optInt("Quantity");
        images = json.optJSONArray("Images");
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Sku", sku);
            json.put("Quantity", quantity);
            json.putOpt("Images", images);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
