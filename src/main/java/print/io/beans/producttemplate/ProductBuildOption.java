/*
 * Parses one build option of a product from JSON: its name, image URL, default flag and a list of
 * SpaceResponse objects built from the Spaces array. findByName looks an option up in a list by
 * name.
 */
package print.io.beans.producttemplate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductBuildOption {

    private static final String JSON_NAME = "Name";
    private static final String JSON_IMAGE_URL = "ImageUrl";
    private static final String JSON_IS_DEFAULT = "IsDefault";
    private static final String JSON_SPACES = "Spaces";
    private String name;
    private String imageUrl;
    private List<SpaceResponse> spaceResponses;
    private boolean isDefault;

    public ProductBuildOption(JSONObject json) {
        name = json.optString(JSON_NAME);
        imageUrl = json.optString(JSON_IMAGE_URL);
        isDefault = json.optBoolean(JSON_IS_DEFAULT);
        // When the Spaces array is absent, spaceResponses stays null rather than empty, so
        // getSpaceResponses callers must handle null.
        JSONArray spacesJson = json.optJSONArray(JSON_SPACES);
        if (spacesJson != null) {
            spaceResponses = new ArrayList<>(spacesJson.length());
            for (int i = 0; i < spacesJson.length(); i++) {
                SpaceResponse response = new SpaceResponse(spacesJson.optJSONObject(i));
                spaceResponses.add(response);
            }
        }
    }

    /**
     * Matching ignores case and returns the first hit; a null list, a null name or no match
     * returns null.
     */
    public static ProductBuildOption findByName(List<ProductBuildOption> options, String name) {
        if (options != null && name != null) {
            for (ProductBuildOption productBuildOption : options) {
                if (name.equalsIgnoreCase(productBuildOption.name)) {
                    return productBuildOption;
                }
            }
        }
        return null;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public List<SpaceResponse> getSpaceResponses() {
        return spaceResponses;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
