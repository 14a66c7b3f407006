/*
 * Parcelable contact record holding lists of postal addresses, phone numbers and email addresses.
 * toAddress flattens it into one Address using the first entry of each list. Parceling writes and
 * reads the two names first, then the three typed lists, in the same order.
 */
package print.io.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ContactInfo implements Parcelable {

	public String firstName;
	public String lastName;	
	public List<PostalAddress> postalAddresses;
	public List<PhoneNumber> phoneNumbers;
	public List<EmailAddress> emailAddresses;
	
	public ContactInfo() {};
	
	/**
	 * The read order must match writeToParcel exactly; swapping any two reads would misassign the
	 * typed lists.
	 */
	private ContactInfo(Parcel in) {
		firstName = in.readString();
		lastName = in.readString();
		postalAddresses = in.createTypedArrayList(PostalAddress.CREATOR);
		phoneNumbers = in.createTypedArrayList(PhoneNumber.CREATOR);
		emailAddresses = in.createTypedArrayList(EmailAddress.CREATOR);
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	public boolean hasAddress() {
		return postalAddresses != null && postalAddresses.size() != 0;
	}
	
	/**
	 * True when any of the three lists has more than one entry; null or single-entry lists do not
	 * count.
	 */
	public boolean hasMultipleInfo() {
		boolean result = false;
		result |= postalAddresses != null && postalAddresses.size() > 1;
		result |= phoneNumbers != null && phoneNumbers.size() > 1;
		result |= emailAddresses != null && emailAddresses.size() > 1;
		return result;
	}
	
	/**
	 * Only the first address, phone and email are used, and street2 is never set. Null or empty
	 * lists leave the matching Address fields null.
	 */
	public Address toAddress() {
		Address address = new Address();
		address.firstName = firstName;
		address.lastName = lastName;
		if(hasAddress()) {
			PostalAddress postalAddress = postalAddresses.get(0);
			address.street = postalAddress.street;
			address.postalCode = postalAddress.postalCode;
			address.city = postalAddress.city;
			address.state = postalAddress.state;
			address.country = postalAddress.country;
			address.formattedAddress = postalAddress.formattedAddress;
		}
		if(phoneNumbers != null && phoneNumbers.size() > 0)
			address.phoneNumber = phoneNumbers.get(0).number;
		if(emailAddresses != null && emailAddresses.size() > 0)
			address.emailAddress = emailAddresses.get(0).address;
		return address;
	}
	
	@Override
	public String toString() {
		return firstName + ":" + lastName;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeTypedList(postalAddresses);
		dest.writeTypedList(phoneNumbers);
		dest.writeTypedList(emailAddresses);
	}
	
	public static final Parcelable.Creator<ContactInfo> CREATOR = new Parcelable.Creator<ContactInfo>() {
		@Override
		public ContactInfo createFromParcel(Parcel in) {
			return new ContactInfo(in);
		}

		@Override
		public ContactInfo[] newArray(int size) {
			return new ContactInfo[size];
		}
	};
}
