/*
 * Holds one shipment's destination address, shipping price, discount and total (kept as a string)
 * so it can be passed between Android components as a Parcelable. writeToParcel and the private
 * Parcel constructor must handle the fields in the same order: address, shipping price, total,
 * discount.
 */
package print.io.beans;

import android.os.Parcel;
import android.os.Parcelable;

import print.io.beans.productvariants.Address;

public class ShipInfo implements Parcelable {

    /**
     * Android uses this to rebuild instances through the private Parcel constructor and to
     * allocate typed arrays.
     */
    public static final Creator<ShipInfo> CREATOR = new Creator<ShipInfo>() {
        @Override
        public ShipInfo createFromParcel(Parcel in) {
            return new ShipInfo(in);
        }

        @Override
        public ShipInfo[] newArray(int size) {
            return new ShipInfo[size];
        }
    };

    private Address shipToAddress;
    private double shippingPrice;
    private double discount;
    private String total;

    public ShipInfo() {
    }

    private ShipInfo(Parcel in) {
        // Address's class loader is passed so the nested Parcelable can be instantiated during
        // unmarshalling.
        shipToAddress = in.readParcelable(Address.class.getClassLoader());
        shippingPrice = in.readDouble();
        // Total is read before discount to match writeToParcel; reordering only one side would
        // misread the double and string values.
        total = in.readString();
        discount = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public double getDiscount() {
        return discount;
    }

    public Address getShipToAddress() {
        return shipToAddress;
    }

    public double getShippingPrice() {
        return shippingPrice;
    }

    public String getTotal() {
        return total;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setShipToAddress(Address shipToAddress) {
        this.shipToAddress = shipToAddress;
    }

    public void setShippingPrice(double shippingPrice) {
        this.shippingPrice = shippingPrice;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested address is written with flags of 0 rather than the incoming flags.
        dest.writeParcelable(shipToAddress, 0);
        dest.writeDouble(shippingPrice);
        dest.writeString(total);
        dest.writeDouble(discount);
    }

}
