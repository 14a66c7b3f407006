/*
 * Holds a product's editable layout as a list of Space objects plus an optional space template,
 * built from server space responses or from its own JSON form. The three-argument constructor
 * decides whether the responses become separate spaces or one shared template. That depends on
 * whether the product is a sticker product or four-different coasters. The object moves between
 * screens as a Parcelable, and it round-trips through toJson and the JSONObject constructor using
 * the same keys.
 */
package print.io.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.Constants;
import print.io.PublicConstants;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.LayerImageContainer;
import print.io.beans.producttemplate.Space;
import print.io.beans.producttemplate.SpaceResponse;

import unnamed.DisplayUtils;

public class CustomizeProduct implements Parcelable, Cloneable{

	private List<Space> spaces;
    private Space spaceTemplate;

    /**
     * Every response becomes a space, and no template is set.
     */
    public CustomizeProduct(List<SpaceResponse> spaceResponses) {
        spaces = new ArrayList<Space>();
        for (SpaceResponse spaceResponse : spaceResponses) {
            spaces.add(new Space(spaceResponse));
        }
    }

    public CustomizeProduct(JSONObject jsonObject) {
        spaces = new ArrayList<Space>();
        JSONArray jsonArray = jsonObject.optJSONArray("spaces");
        if (jsonArray != null) {
            // Entries in the spaces array that are not objects are skipped rather than failing the
            // whole parse.
            for (int i = 0, l = jsonArray.length(); i < l; i++) {
                JSONObject jsonSpace = jsonArray.optJSONObject(i);
                if (jsonSpace != null) {
                    spaces.add(new Space(jsonSpace));
                }
            }
        }
        JSONObject jsonSpaceTemplate = jsonObject.optJSONObject("spaceTemplate");
        if (jsonSpaceTemplate != null) {
            spaceTemplate = new Space(jsonSpaceTemplate);
        }
    }

    public CustomizeProduct(List<SpaceResponse> spaceResponses, int productId, int productType){
        spaces = new ArrayList<Space>();
        // Sticker products and four-different coasters keep only the first response, as the
        // template, and leave spaces empty; this needs at least one response. All other products
        // get one space per response and no template.
        if (DisplayUtils.isStickerProduct(productId) || (Constants.ProductIds.COASTERS == productId && productType == PublicConstants.CoastersTypes.COASTERS_4_DIFFERENT)) {
            spaceTemplate = new Space(spaceResponses.get(0));
        } else {
            for (SpaceResponse spaceResponse : spaceResponses) {
                spaces.add(new Space(spaceResponse));
            }
        }
    }

    private CustomizeProduct(Parcel in) {
    	// Reads in the order writeToParcel writes: the spaces list first, then the nullable
    	// template.
    	spaces = in.createTypedArrayList(Space.CREATOR);
        spaceTemplate = in.readParcelable(Space.class.getClassLoader());
    }

    public List<Space> getSpaces() {
        return spaces;
    }

    /**
     * Sums image layers over spaces only, not the template, so a template-only sticker layout
     * gives 0.
     */
    public int getTotalImageLayersCount() {
    	int imageLayersCount = 0;
        for (Space space : spaces) {
            imageLayersCount += space.getImageLayersCount();
        }
        return imageLayersCount;
    }

    public int getTotalQuantity() {
    	int totalQuantity = 0;
        for (Space space : spaces) {
            totalQuantity += space.getQuantity();
        }
        return totalQuantity;
    }

    /**
     * Replaces the spaces with a new single-element list; lists returned earlier by getSpaces
     * still hold the old spaces.
     */
    public void setSingleSpace(Space space) {
        spaces = new ArrayList<Space>();
        spaces.add(space);
    }

    /**
     * Clones through DisplayUtils.copy, so spaces and layers are not shared with the original.
     */
    public Object clone() throws CloneNotSupportedException {
        return DisplayUtils.copy(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(spaces);
        // The template may be null, and readParcelable restores it as null.
        dest.writeParcelable(spaceTemplate, 0);
    }

    public static final Parcelable.Creator<CustomizeProduct> CREATOR = new Parcelable.Creator<CustomizeProduct>() {
        public CustomizeProduct createFromParcel(Parcel in) {
            return new CustomizeProduct(in);
        }

        public CustomizeProduct[] newArray(int size) {
            return new CustomizeProduct[size];
        }
    };

    public Space getSpaceTemplate() {
        return spaceTemplate;
    }

    /**
     * Writes the same spaces and spaceTemplate keys that the JSONObject constructor reads. On
     * JSONException the error is printed and the partly filled object is returned.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            if (spaces != null) {
                JSONArray spacesJsonArray = new JSONArray();
                for (Space space: spaces) {
                    spacesJsonArray.put(space.toJson());
                }
                object.put("spaces", spacesJsonArray);
            }
            if (spaceTemplate != null) {
                object.put("spaceTemplate", spaceTemplate.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Clears bitmap and fullBitmap on every layer container in spaces and leaves the rest of each
     * container. The template's layers are not touched.
     */
    public void stripBitmaps() {
        for(Space space : spaces) {
            for(Layer layer : space.getLayers()) {
                LayerImageContainer lc = layer.getContainer();
                if(lc!= null) {
                	lc.bitmap = null;
                	lc.fullBitmap = null;
                }
            }
        }
    }
}
