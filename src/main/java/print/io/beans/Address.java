/*
 * Mutable holder for a contact's name, postal address, phone and email. toString joins only
 * country, state, city and postal code with colons.
 */
package print.io.beans;

public class Address {
    public String firstName;
    public String lastName;
    public String street;
    public String street2;
    public String city;
    public String state;
    public String postalCode;
    public String country;
    public String formattedAddress;
    public String phoneNumber;
    public String emailAddress;

    public String toString() {
        return "" + country + ":" + state + ":" + city + ":" + postalCode;
    }
}
