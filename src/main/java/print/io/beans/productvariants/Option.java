/*
 * Six string fields are read from variant JSON, with empty strings for missing keys, and written
 * back by toJson. equals and hashCode agree with each other. hashCode lower-cases the name and the
 * value and joins them with a newline, so options that are equal ignoring case fall in the same
 * bucket.
 */
package print.io.beans.productvariants;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One option value of a variant, e.g. Name "Size", Value "8x10 inch". Options are equal when name
 * and value match ignoring case, so the same value met in several variants counts once; they sort
 * by value.
 */
public class Option implements Comparable<Option> {

    private String optionId;
    private String valueId;
    private String name;
    private String value;
    private String cmValue;
    private String imageUrl;

    public Option(JSONObject json) {
        optionId = json.optString("OptionId");
        valueId = json.optString("ValueId");
        name = json.optString("Name");
        value = json.optString("Value");
        cmValue = json.optString("CmValue");
        imageUrl = json.optString("ImageUrl");
    }

    /**
     * First option with the given name (ignoring case), or null.
     */
    public static Option findByName(List<Option> options, String name) {
        if (options != null && name != null) {
            for (Option option : options) {
                // The argument is the receiver, so a null option name just fails to match.
                if (name.equalsIgnoreCase(option.name)) {
                    return option;
                }
            }
        }
        return null;
    }

    public String getCmValue() {
        return cmValue;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getOptionId() {
        return optionId;
    }

    public String getValue() {
        return value;
    }

    public String getValueId() {
        return valueId;
    }

    @Override
    public int compareTo(Option other) {
        // Only the value is compared. Options from different axes with the same value compare as 0
        // even though equals returns false for them.
        return value.compareToIgnoreCase(other.value);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Option)) {
            return false;
        }
        Option other = (Option) o;
        return name.equalsIgnoreCase(other.name) && value.equalsIgnoreCase(other.value);
    }

    @Override
    public int hashCode() {
        // The newline separator keeps pairs apart that would otherwise join the same way, such as
        // name "ab" with value "c" and name "a" with value "bc".
        return (name + "\n" + value).toLowerCase().hashCode();
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("OptionId", optionId);
            json.put("ValueId", valueId);
            json.put("Name", name);
            json.put("Value", value);
            json.put("CmValue", cmValue);
            json.put("ImageUrl", imageUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
