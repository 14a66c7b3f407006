package print.io.beans;

import org.json.JSONObject;

/**
 * A shipping country with its measurement system ("in" or "cm") and default currency. Field names
 * equal the server keys, so Gson stores it in the same JSON shape the server sends.
 */
public class Country {

    private String Name;
    private String Code;
    private String MeasurementCode;
    private Currency Currency;

    public Country(JSONObject json) {
        Name = json.optString("Name");
        Code = json.optString("Code");
        MeasurementCode = json.optString("MeasurementCode");
        JSONObject jsonCurrency = json.optJSONObject("Currency");
        if (jsonCurrency != null) {
            Currency = new Currency(jsonCurrency);
        }
    }

    public String getCode() {
        return Code;
    }

    public Currency getCurrency() {
        return Currency;
    }

    public String getMeasurementCode() {
        return MeasurementCode;
    }

    public String getName() {
        return Name;
    }
}
