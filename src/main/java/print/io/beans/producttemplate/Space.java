/*
 * Models one printed side as an id, its Layer list and a copy count. It is built from JSON or from
 * a SpaceResponse, and written back to JSON or to a Parcel. The layer list is the live, mutable
 * state that editing code changes through getLayers. clone gives an independent copy with cloned
 * layers. isEmpty and isFull check the image layers through holdsPhoto, which needs a container
 * with photo data.
 */
package print.io.beans.producttemplate;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One printed side of a product being designed: its layers, and how many copies of it are ordered
 * (1 unless set). JSON: {"Id","Layers":[Layer...],"Quantity"}.
 */
public class Space implements Parcelable, Cloneable {

    public static final Parcelable.Creator<Space> CREATOR = new Parcelable.Creator<Space>() {
        public Space createFromParcel(Parcel in) {
            return new Space(in);
        }

        public Space[] newArray(int size) {
            return new Space[size];
        }
    };

    private String id;
    private List<Layer> layers = new ArrayList<Layer>();
    private int quantity;

    public Space(SpaceResponse response) {
        // Goes through the response's JSON so that both constructors share one parsing path. That
        // JSON has no Quantity key, so a space built this way gets quantity 1.
        this(response.toJson());
    }

    public Space(JSONObject json) {
        // A missing Id stays null, and putOpt in toJson then leaves the key out.
        id = json.optString("Id", null);
        quantity = json.optInt("Quantity", 1);
        JSONArray jsonLayers = json.optJSONArray("Layers");
        if (jsonLayers != null) {
            for (int i = 0; i < jsonLayers.length(); i++) {
                JSONObject jsonLayer = jsonLayers.optJSONObject(i);
                // Entries that are not JSON objects are skipped instead of failing the whole
                // space.
                if (jsonLayer != null) {
                    layers.add(new Layer(jsonLayer));
                }
            }
        }
    }

    private Space(Parcel in) {
        id = in.readString();
        // Reads in the order writeToParcel writes: id, layers, quantity. layers already holds an
        // empty list, which readTypedList fills.
        in.readTypedList(layers, Layer.CREATOR);
        quantity = in.readInt();
    }

    /**
     * Deep copy: each layer is cloned, so editing the copy leaves this space alone.
     */
    @Override
    public Object clone() {
        try {
            // super.clone copies id and quantity, but on its own it would share the layer list;
            // the new list below prevents that.
            Space clone = (Space) super.clone();
            clone.layers = new ArrayList<Layer>();
            for (Layer layer : layers) {
                clone.layers.add((Layer) layer.clone());
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because Space implements Cloneable. It is wrapped so callers need not
            // catch it.
            throw new IllegalStateException(e);
        }
    }

    public int getImageLayersCount() {
        // Builds a filtered list on every call. For a space with 3 image layers and 2 design
        // layers it returns 3.
        return getLayers(Layer.LayerType.IMAGE).size();
    }

    public List<Layer> getLayers() {
        // Returns the list itself, so any change the caller makes changes this space.
        return layers;
    }

    /**
     * The layers of one type, in layer order (the live objects, not copies).
     */
    public List<Layer> getLayers(Layer.LayerType type) {
        List<Layer> result = new ArrayList<Layer>();
        for (Layer layer : layers) {
            if (layer.getType() == type) {
                result.add(layer);
            }
        }
        return result;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * True when no image layer holds a photo.
     */
    public boolean isEmpty() {
        for (Layer layer : getLayers(Layer.LayerType.IMAGE)) {
            if (holdsPhoto(layer)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when every image layer holds a photo.
     */
    public boolean isFull() {
        for (Layer layer : getLayers(Layer.LayerType.IMAGE)) {
            if (!holdsPhoto(layer)) {
                return false;
            }
        }
        // With no image layers, isEmpty and isFull both return true.
        return true;
    }

    private static boolean holdsPhoto(Layer layer) {
        return layer.getContainer() != null && layer.getContainer().photoData != null;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("Id", id);
            JSONArray jsonLayers = new JSONArray();
            for (Layer layer : layers) {
                jsonLayers.put(layer.toJson());
            }
            json.put("Layers", jsonLayers);
            // Quantity is always written, so a round trip through toJson and the JSON constructor
            // keeps it.
            json.put("Quantity", quantity);
        } catch (JSONException e) {
            // A failure is only logged, and the partly filled object is still returned.
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // Must stay in step with the Parcel constructor: id, typed layer list, quantity.
        dest.writeTypedList(layers);
        dest.writeInt(quantity);
    }
}
