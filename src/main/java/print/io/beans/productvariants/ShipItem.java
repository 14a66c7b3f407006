package print.io.beans.productvariants;

import org.json.JSONObject;

/**
 * The shipping price of one SKU in a shipping-prices reply: {"Sku","Price":{ShipPrice}}.
 */
public class ShipItem {

    private String sku;
    private ShipPrice price;

    public ShipItem(JSONObject json) {
        sku = json.optString("Sku");
        JSONObject jsonPrice = json.optJSONObject("Price");
        if (jsonPrice != null) {
            price = new ShipPrice(jsonPrice);
        }
    }
}
