/*
 * Parcelable holder of a single address string. The parcel carries only that string, written and
 * read in one call each.
 */
package print.io.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One email address of a contact.
 */
public class EmailAddress implements Parcelable {

    /**
     * Reads back the one string that writeToParcel writes.
     */
    public static final Parcelable.Creator<EmailAddress> CREATOR = new Parcelable.Creator<EmailAddress>() {
        public EmailAddress createFromParcel(Parcel in) {
            EmailAddress emailAddress = new EmailAddress();
            emailAddress.address = in.readString();
            return emailAddress;
        }

        public EmailAddress[] newArray(int size) {
            return new EmailAddress[size];
        }
    };

    public String address;

    @Override
    public int describeContents() {
        // 0, because the parcel holds only a string and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
    }
}
