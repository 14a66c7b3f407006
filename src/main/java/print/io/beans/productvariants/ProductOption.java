package print.io.beans.productvariants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One option axis of a product (e.g. "Print Size") with all its values.
 */
public class ProductOption {

    private String name;
    private List<Option> values = new ArrayList<Option>();

    public ProductOption(JSONObject json) {
        name = json.optString("Name");
        JSONArray jsonValues = json.optJSONArray("Values");
        if (jsonValues != null) {
            for (int i = 0; i < jsonValues.length(); i++) {
                JSONObject jsonValue = jsonValues.optJSONObject(i);
                if (jsonValue != null) {
                    values.add(new Option(jsonValue));
                }
            }
        }
    }

    /**
     * First option axis with the given name (ignoring case); null for a null name or no match.
     */
    public static ProductOption findByName(List<ProductOption> options, String name) {
        if (options != null && name != null) {
            for (ProductOption option : options) {
                if (name.equalsIgnoreCase(option.name)) {
                    return option;
                }
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public List<Option> getValues() {
        return values;
    }
}
