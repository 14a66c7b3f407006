/*
 * Photo data plus a service id, with two serial forms: a JSONObject and a Parcel. Both forms
 * rebuild the photo through the six-argument constructor. writeToParcel, the Parcel constructor,
 * toJson and the JSON constructor must keep the same six fields in matching order and keys, or a
 * round trip will mix up values.
 */
package print.io.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import print.io.piopublic.PhotoData;

/**
 * A picked photo handed to the design screens. Its id is derived from imageUrl, so it stays the
 * same through Parcel and JSON round trips.
 */
public class GenericPhoto extends PhotoData implements Parcelable {

    public static final Parcelable.Creator<GenericPhoto> CREATOR = new Parcelable.Creator<GenericPhoto>() {
        public GenericPhoto createFromParcel(Parcel in) {
            return new GenericPhoto(in);
        }

        public GenericPhoto[] newArray(int size) {
            return new GenericPhoto[size];
        }
    };

    /**
     * Not derived from the URL. It comes from the constructor and is carried through both serial
     * forms.
     */
    private int serviceId;

    public GenericPhoto(String imageUrl, String thumbnailUrl, int width, int height, int serviceId, int indexOfPhoto) {
        super(imageUrl, thumbnailUrl, width, height);
        this.serviceId = serviceId;
        this.indexOfPhoto = indexOfPhoto;
    }

    public GenericPhoto(JSONObject json) {
        // Missing keys give a null imageUrl and thumbnailUrl, 0 for width, height and serviceId,
        // and -1 for indexOfPhoto.
        this(json.optString("imageUrl", null), json.optString("thumbnailUrl", null), json.optInt("width"),
                json.optInt("height"), json.optInt("serviceId"), json.optInt("indexOfPhoto", -1));
    }

    private GenericPhoto(Parcel in) {
        // Reads in the exact order that writeToParcel writes: imageUrl, thumbnailUrl, width,
        // height, serviceId, indexOfPhoto.
        this(in.readString(), in.readString(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
    }

    public int getId() {
        // Equal URLs give equal ids, but different URLs can also share a hash. A null imageUrl
        // throws NullPointerException here.
        return imageUrl.hashCode();
    }

    public int getServiceId() {
        return serviceId;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips null values, so a null URL is left out, and the JSON constructor reads
            // it back as null.
            json.putOpt("imageUrl", imageUrl);
            json.putOpt("thumbnailUrl", thumbnailUrl);
            json.put("width", width);
            json.put("height", height);
            json.put("serviceId", serviceId);
            json.put("indexOfPhoto", indexOfPhoto);
        } catch (JSONException e) {
            // On an exception, the object built so far is returned with the remaining keys
            // missing.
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
        dest.writeString(imageUrl);
        dest.writeString(thumbnailUrl);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(serviceId);
        dest.writeInt(indexOfPhoto);
    }
}
