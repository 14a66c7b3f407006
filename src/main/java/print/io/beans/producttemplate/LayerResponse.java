/*
 * Parses one layer entry of a template response into plain fields, with the same Type matching and
 * per-type IncludeInPrint defaults that Layer uses. It has no image container. toJson writes the
 * same keys back so that Layer(LayerResponse) can rebuild a full Layer from it. Missing URL keys
 * become empty strings here, not null, and Layer keeps that empty string.
 */
package print.io.beans.producttemplate;

import org.json.JSONException;
import org.json.JSONObject;

public class LayerResponse {

    private String id;
    private Layer.LayerType type;
    private int zIndex;
    private int x1;
    private int y1;
    private int x2;
    private int y2;
    private String backgroundImageUrl;
    private String overlayImageUrl;
    private boolean includeInPrint;


    public LayerResponse(JSONObject json) {
        id = json.optString("Id");
        String typeString = json.optString("Type");
        // An unrecognised Type leaves type null and includeInPrint false.
        if (typeString.equalsIgnoreCase("image")) {
            type = Layer.LayerType.IMAGE;
            includeInPrint = json.optBoolean("IncludeInPrint", true);
        } else if (typeString.equalsIgnoreCase("design")) {
            type = Layer.LayerType.DESIGN;
            includeInPrint = json.optBoolean("IncludeInPrint", false);
        } else if (typeString.equalsIgnoreCase("text")) {
            type = Layer.LayerType.TEXT;
            includeInPrint = json.optBoolean("IncludeInPrint", true);
        }
        zIndex = json.optInt("ZIndex");
        x1 = json.optInt("X1");
        y1 = json.optInt("Y1");
        x2 = json.optInt("X2");
        y2 = json.optInt("Y2");

        backgroundImageUrl = json.optString("BackgroundImageUrl");
        overlayImageUrl = json.optString("OverlayImageUrl");
    }

    public Layer.LayerType getType() {
        return type;
    }

    /**
     * Type is written as the upper-case enum name, which Layer's parser accepts because it ignores
     * case.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("Id", id);
            json.putOpt("Type", type.name());
            json.putOpt("ZIndex", zIndex);
            json.putOpt("X1", x1);
            json.putOpt("Y1", y1);
            json.putOpt("X2", x2);
            json.putOpt("Y2", y2);
            json.putOpt("BackgroundImageUrl", backgroundImageUrl);
            json.putOpt("OverlayImageUrl", overlayImageUrl);
            json.putOpt("IncludeInPrint", includeInPrint);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
