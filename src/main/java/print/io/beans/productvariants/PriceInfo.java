package print.io.beans.productvariants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The price of a variant: the number and the text the server formatted for the chosen currency.
 * A missing price reads as 0.
 */
public class PriceInfo {

    private double price;
    private String formattedPrice;

    public PriceInfo(JSONObject json) {
        price = json.optDouble("Price", 0);
        formattedPrice = json.optString("FormattedPrice");
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public double getPrice() {
        return price;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Price", price);
            json.put("FormattedPrice", formattedPrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
