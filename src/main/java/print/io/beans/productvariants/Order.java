/*
 * Holds an order's shipping and billing addresses, line items, payment, source id, pre-submit flag
 * and discount and coupon codes, and converts it to and from JSON keyed by capitalised names. The
 * JSON constructor hands nested objects to Address, OrderItem and Payment, and toJson calls their
 * toJson in turn, so reading and then writing keeps the same key names.
 */
package print.io.beans.productvariants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order {
	private Address shipToAddress;
	private Address billingAddress;
	private List<OrderItem> items;
	private Payment payment;
	private String sourceId;
	private boolean isPreSubmit;
	private String discountCode;
	private String couponCode;

	/**
	 * A missing or non-object ShipToAddress, BillingAddress or Payment value leaves that field
	 * null, while items always starts as an empty list.
	 */
	public Order(JSONObject jsonObject) {
		JSONObject shipToAddressJSONObject = jsonObject
				.optJSONObject("ShipToAddress");
		if (shipToAddressJSONObject != null) {
			shipToAddress = new Address(shipToAddressJSONObject);
		}

		JSONObject billingAddressJSONObject = jsonObject
				.optJSONObject("BillingAddress");
		if (billingAddressJSONObject != null) {
			billingAddress = new Address(billingAddressJSONObject);
		}

		items = new ArrayList<OrderItem>();
		JSONArray itemsJSONArray = jsonObject.optJSONArray("Items");
		if (itemsJSONArray != null) {
			for (int i = 0, size = itemsJSONArray.length(); i < size; i++) {
				JSONObject itemJSONObject = itemsJSONArray.optJSONObject(i);
				// Array elements that are not objects, such as a number or null, are skipped, so
				// the list can be shorter than the array.
				if (itemJSONObject != null) {
					OrderItem orderItem = new OrderItem(itemJSONObject);
					items.add(orderItem);
				}
			}
		}

		JSONObject paymentJSONObject = jsonObject.optJSONObject("Payment");
		if (paymentJSONObject != null) {
			payment = new Payment(paymentJSONObject);
		}

		// Absent string keys become empty strings and an absent IsPreSubmit becomes false, so a
		// parsed order never holds null in these four fields.
		this.sourceId = jsonObject.optString("SourceId");
		this.isPreSubmit = jsonObject.optBoolean("IsPreSubmit");
		this.discountCode = jsonObject.optString("DiscountCode");
		this.couponCode = jsonObject.optString("CouponCode");
	}

	/**
	 * Stores the caller's list itself, so later changes the caller makes to that list show up in
	 * getItems and toJson.
	 */
	public Order(Address shipToAddress, Address billingAddress,
			List<OrderItem> items, Payment payment, String sourceId,
			boolean isPreSubmit, String discountCode, String couponCode) {
		this.shipToAddress = shipToAddress;
		this.billingAddress = billingAddress;
		this.items = items;
		this.payment = payment;
		this.sourceId = sourceId;
		this.isPreSubmit = isPreSubmit;
		this.discountCode = discountCode;
		this.couponCode = couponCode;
	}

	public Address getBillingAddress() {
		return billingAddress;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public String getDiscountCode() {
		return discountCode;
	}

	public List<OrderItem> getItems() {
		return items;
	}

	public Payment getPayment() {
		return payment;
	}

	public Address getShipToAddress() {
		return shipToAddress;
	}

	public String getSourceId() {
		return sourceId;
	}

	public boolean isPreSubmit() {
		return isPreSubmit;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	/**
	 * Null nested objects and a null item list are left out; with org.json, putting a null string
	 * field removes its key rather than writing it.
	 */
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			if (shipToAddress != null)
				jsonObject.put("ShipToAddress", shipToAddress.toJson());
			if (billingAddress != null)
				jsonObject.put("BillingAddress", billingAddress.toJson());
			if (payment != null)
				jsonObject.put("Payment", payment.toJson());
			if (items != null) {
				JSONArray itemsJSONArray = new JSONArray();
				for (OrderItem orderItem : items) {
					itemsJSONArray.put(orderItem.toJson());
				}
				jsonObject.put("Items", itemsJSONArray);

			}
			jsonObject.put("SourceId", sourceId);
			jsonObject.put("IsPreSubmit", isPreSubmit);
			jsonObject.put("DiscountCode", discountCode);
			jsonObject.put("CouponCode", couponCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
