/*
 * Pairs a SKU with an ordered quantity and serialises it as one item of a shipping-price request.
 * Any JSONException from put is passed on to the caller.
 */
package print.io.beans.cart;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item of a shipping-price request: {"Sku","Quantity"}.
 */
public class SkuQuantityPair {

    private String sku;
    private int quantity;

    public SkuQuantityPair(String sku, int quantity) {
        this.sku = sku;
        this.quantity = quantity;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("Sku", sku);
        json.put("Quantity", quantity);
        return json;
    }
}
