/*
 * Parcelable holder of a single phone number string. The parcel carries only that string, written
 * and read in one call each.
 */
package print.io.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One phone number of a contact.
 */
public class PhoneNumber implements Parcelable {

    /**
     * Reads back the one string that writeToParcel writes.
     */
    public static final Parcelable.Creator<PhoneNumber> CREATOR = new Parcelable.Creator<PhoneNumber>() {
        public PhoneNumber createFromParcel(Parcel in) {
            PhoneNumber phoneNumber = new PhoneNumber();
            phoneNumber.number = in.readString();
            return phoneNumber;
        }

        public PhoneNumber[] newArray(int size) {
            return new PhoneNumber[size];
        }
    };

    public String number;

    @Override
    public int describeContents() {
        // 0, because the parcel holds only a string and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
    }
}
