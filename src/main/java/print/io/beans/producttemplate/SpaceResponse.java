/*
 * Parses the server's description of a space into an id and a list of LayerResponse, then turns it
 * back into JSON for Space(SpaceResponse). Layer entries that are not objects are dropped, and no
 * quantity is kept here.
 */
package print.io.beans.producttemplate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server description of one space (one printed side): {"Id","Layers":[LayerResponse...]}. A null
 * json gives a space with no layers.
 */
public class SpaceResponse {

    private String id;
    private List<LayerResponse> layers = new ArrayList<LayerResponse>();

    public SpaceResponse(JSONObject json) {
        if (json != null) {
            // Unlike Space, optString without a default gives a non-null string when Id is
            // missing, so toJson always writes the key.
            id = json.optString("Id");
            JSONArray jsonLayers = json.optJSONArray("Layers");
            if (jsonLayers != null) {
                for (int i = 0; i < jsonLayers.length(); i++) {
                    JSONObject jsonLayer = jsonLayers.optJSONObject(i);
                    if (jsonLayer != null) {
                        layers.add(new LayerResponse(jsonLayer));
                    }
                }
            }
        }
    }

    /**
     * Writes the keys Space(JSONObject) reads.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("Id", id);
            JSONArray jsonLayers = new JSONArray();
            for (LayerResponse layer : layers) {
                jsonLayers.put(layer.toJson());
            }
            // Layers is always written, even when it is empty, so Space always finds an array.
            json.put("Layers", jsonLayers);
        } catch (JSONException e) {
            // A failure is only logged, and the partly filled object is returned.
            e.printStackTrace();
        }
        return json;
    }
}
