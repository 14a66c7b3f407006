/*
 * Reads an order's payment method and reference from JSON, with empty strings for missing keys.
 * toJson writes both back unchanged.
 */
package print.io.beans.productvariants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payment of an order: {"Method","Reference"}, e.g. the PayPal payment id.
 */
public class Payment {

    private String method;
    private String reference;

    public Payment(JSONObject json) {
        method = json.optString("Method");
        reference = json.optString("Reference");
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Both keys are always written, even when they are empty.
            json.put("Method", method);
            json.put("Reference", reference);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
