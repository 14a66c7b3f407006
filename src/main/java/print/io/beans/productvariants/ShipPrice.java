/*
 * Carries one shipping price: the numeric price, its currency code, digit count and format, and a
 * ready-formatted price string. Instances come from a JSON object, or from a Parcel through
 * CREATOR and the private Parcel constructor. toJson writes the same five keys back, using the
 * constants that are also used for reading. The Parcel constructor and writeToParcel must keep the
 * same field order, which differs from the JSON order.
 */
package print.io.beans.productvariants;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShipPrice implements Parcelable {

    /**
     * Key names shared by the JSON constructor and toJson, so reading and writing use the same
     * keys.
     */
    private final static String JSON_CURRENCY_FORMAT = "CurrencyFormat";
    private final static String JSON_CURRENCY_DIGITS = "CurrencyDigits";
    private final static String JSON_CURRENCY_CODE = "CurrencyCode";
    private final static String JSON_FORMATTED_PRICE = "FormattedPrice";
    private final static String JSON_PRICE = "Price";

    public String getCurrencyCode() {
        return currencyCode;
    }

    public int getCurrencyDigits() {
        return currencyDigits;
    }

    public String getCurrencyFormat() {
        return currencyFormat;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public double getPrice() {
        return price;
    }

    private String currencyCode;
    private int currencyDigits;
    private String currencyFormat;
    private String formattedPrice;
    private double price;

    public static final Creator<ShipPrice> CREATOR = new Creator<ShipPrice>() {

        @Override
        public ShipPrice createFromParcel(Parcel source) {

            return new ShipPrice(source);
        }

        @Override
        public ShipPrice[] newArray(int size) {

            return new ShipPrice[size];
        }
    };

    /**
     * Private, so only CREATOR can build from a Parcel; it reads format, digits, formatted price,
     * code, then price, mirroring writeToParcel.
     */
    private ShipPrice(Parcel source) {

        currencyFormat = source.readString();
        currencyDigits = source.readInt();
        formattedPrice = source.readString();
        currencyCode = source.readString();
        price = source.readDouble();
    }

    public ShipPrice(JSONObject object) {

        // Missing keys give an empty string for the text fields, 0 for currencyDigits and NaN for
        // price.
        currencyFormat = object.optString(JSON_CURRENCY_FORMAT);
        currencyDigits = object.optInt(JSON_CURRENCY_DIGITS);
        currencyCode = object.optString(JSON_CURRENCY_CODE);
        formattedPrice = object.optString(JSON_FORMATTED_PRICE);
        price = object.optDouble(JSON_PRICE);
    }

    @Override
    public int describeContents() {

        return 0;
    }

    public JSONObject toJson() {

        JSONObject returnObject = new JSONObject();
        try {
            returnObject.putOpt(JSON_CURRENCY_FORMAT, currencyFormat);
            returnObject.putOpt(JSON_CURRENCY_DIGITS, currencyDigits);
            returnObject.putOpt(JSON_CURRENCY_CODE, currencyCode);
            returnObject.putOpt(JSON_FORMATTED_PRICE, formattedPrice);
            // A NaN or infinite price makes the put throw JSONException; the exception is printed
            // and the object is returned with the four earlier keys but no Price.
            returnObject.putOpt(JSON_PRICE, price);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnObject;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(currencyFormat);
        dest.writeInt(currencyDigits);
        dest.writeString(formattedPrice);
        dest.writeString(currencyCode);
        dest.writeDouble(price);
    }
}
