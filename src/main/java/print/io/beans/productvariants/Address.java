/*
 * Holds an API address as a JSONObject limited to ten fixed keys, copied from any source object.
 * It is parcelled as that object's JSON text. The getters read the same object that toJson hands
 * out, so changes made to the returned object show up in them.
 */
package print.io.beans.productvariants;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A postal address as the API takes it (ship-to or billing).
 */
public class Address implements Parcelable {

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        public Address createFromParcel(Parcel in) {
            try {
                // The parcel holds the JSON text written by writeToParcel. Text that cannot be
                // parsed becomes an IllegalStateException.
                return new Address(new JSONObject(in.readString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    /**
     * Only these keys are kept. Other keys in the source are dropped, and missing ones become
     * empty strings.
     */
    private static final String[] KEYS = {"FirstName", "LastName", "Line1", "Line2", "City", "State", "PostalCode",
            "CountryCode", "Phone", "Email"};

    private final JSONObject json = new JSONObject();

    public Address(JSONObject source) {
        try {
            for (String key : KEYS) {
                // After construction every key is present, so the JSON shape sent to the API is
                // fixed.
                json.put(key, source.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getCountryCode() {
        return json.optString("CountryCode");
    }

    public String getPostalCode() {
        return json.optString("PostalCode");
    }

    public String getState() {
        return json.optString("State");
    }

    public JSONObject toJson() {
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object as one string, which the creator parses back through the same
        // constructor.
        dest.writeString(json.toString());
    }
}
