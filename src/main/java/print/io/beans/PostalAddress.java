/*
 * Holds one contact's postal address as six public string fields and moves it between Android
 * components as a Parcelable. The creator reads the strings back in exactly the order
 * writeToParcel writes them, so adding or reordering a field means changing both sides together.
 */
package print.io.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One postal address of a contact.
 */
public class PostalAddress implements Parcelable {

    public static final Parcelable.Creator<PostalAddress> CREATOR = new Parcelable.Creator<PostalAddress>() {
        public PostalAddress createFromParcel(Parcel in) {
            PostalAddress address = new PostalAddress();
            // This order must match writeToParcel. A mismatch shifts values into the wrong fields
            // without any error.
            address.street = in.readString();
            address.postalCode = in.readString();
            address.city = in.readString();
            address.state = in.readString();
            address.country = in.readString();
            address.formattedAddress = in.readString();
            return address;
        }

        public PostalAddress[] newArray(int size) {
            return new PostalAddress[size];
        }
    };

    public String street;
    public String postalCode;
    public String city;
    public String state;
    public String country;
    public String formattedAddress;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(street);
        dest.writeString(postalCode);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(country);
        dest.writeString(formattedAddress);
    }
}
