/*
 * Currency name, code and display format. It can be built from a JSONObject or from a JSON string
 * via Gson, and toJson serializes it back with Gson.
 */
package print.io.beans;

import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import unnamed.StringUtils;

public class Currency {

    private static final String JSON_NAME = "Name";
    private static final String JSON_CODE = "Code";
    private static final String JSON_FORMAT = "Format";

    /**
     * The field names match the JSON keys Name, Code and Format because Gson maps JSON members to
     * field names. Renaming a field breaks fromJson and toJson.
     */
    private String Name;
    private String Code;
    private String Format;

    public Currency(String name, String code, String format) {
        Name = name;
        Code = code;
        Format = format;
    }

    public Currency(JSONObject jsonCurrency) {
        // optString turns missing keys into empty strings rather than null.
        Name = jsonCurrency.optString(JSON_NAME);
        Code = jsonCurrency.optString(JSON_CODE);
        Format = jsonCurrency.optString(JSON_FORMAT);
    }

    public static Currency fromJson(String json) {
        // Blank input and unparseable JSON both return null.
        if (StringUtils.isBlank(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, Currency.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public String getCode() {
        return Code;
    }

    public String getFormat() {
        return Format;
    }

    public String getName() {
        return Name;
    }

    public String format(Object price) {
        // Fills the {1} placeholder with the price's string form: a format of $ followed by {1},
        // with price 9.5, gives $9.5.
        return Format.replace("{1}", price.toString());
    }

    public String toJson() {
        return (new Gson()).toJson(this);
    }
}
