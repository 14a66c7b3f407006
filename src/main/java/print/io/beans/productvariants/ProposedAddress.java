/*
 * Holds one proposed postal address (city, country code, postal code, state or province code and
 * street lines), built from either a JSON object or a Parcel. The Parcel constructor and
 * writeToParcel are a pair: they must read and write the same fields in the same order, with the
 * street lines last as a string array. CREATOR is how Android rebuilds an instance from a Parcel.
 */
package print.io.beans.productvariants;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProposedAddress implements Parcelable {

    private String city;
    private String countryCode;
    private String postalCode;
    private String stateOrProvinceCode;
    private String[] streetLines;

    public static final Creator<ProposedAddress> CREATOR =
            new Creator<ProposedAddress>() {
        @Override
        public ProposedAddress createFromParcel(Parcel parcel) {
            return new ProposedAddress(parcel);
        }
        @Override
        public ProposedAddress[] newArray(int size) {
                return new ProposedAddress[size];
            }
        };
    /**
     * Must read in exactly the order writeToParcel writes: city, country code, postal code, state
     * or province code, then street lines; swapping two readString calls would silently swap those
     * values.
     */
    public ProposedAddress(Parcel parcel){
        city = parcel.readString();
        countryCode = parcel.readString();
        postalCode = parcel.readString();
        stateOrProvinceCode = parcel.readString();
        streetLines = parcel.createStringArray();

    }

    /**
     * Missing string keys become empty strings through optString, never null; a missing
     * "StreetLines" gives no street lines.
     */
    public ProposedAddress(JSONObject object) {
        city = object.optString("City");
        countryCode = object.optString("CountryCode");
        stateOrProvinceCode = object.optString("StateOrProvinceCode");
        postalCode = object.optString("PostalCode");
        // A missing or non-array value falls back to an empty array, so streetLines is never null
        // after this constructor.
        JSONArray streetArray = object.optJSONArray("StreetLines");
        if (streetArray == null) {
            streetArray = new JSONArray();
        }
        streetLines = new String[streetArray.length()];
        for(int i =0; i < streetArray.length(); i++){
            try {
                // If getString fails for an element, the exception is only printed and that slot
                // is left null, so the array keeps its full length.
                streetLines[i] = streetArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCity() {
        return city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getStateOrProvinceCode() {
        return stateOrProvinceCode;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it show up in this object.
     */
    public String[] getStreetLines() {
        return streetLines;
    }

    /**
     * Street lines are left out of this text.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[City: ");
        builder.append(city);
        builder.append(", countryCode: ");
        builder.append(countryCode);
        builder.append(", postalCode: ");
        builder.append(postalCode);
        builder.append(", stateOrProvinceCode: ");
        builder.append(stateOrProvinceCode);
        builder.append("]");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city);
        dest.writeString(countryCode);
        dest.writeString(postalCode);
        dest.writeString(stateOrProvinceCode);
        dest.writeStringArray(streetLines);
        
    }
}
