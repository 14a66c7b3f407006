/*
 * Keeps an ordered list of cart items plus one coupon code and discount amount, and computes
 * totals from them. It saves itself as a JSON string and restores itself from one. toJson and the
 * string constructor form a round trip through the three key constants.
 */
package print.io.beans.cart;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger;
import unnamed.StringUtils;

public class ShoppingCart {

	private static final String JSON_COUPON_CODE = "couponCode";
	private static final String JSON_DISCOUNT_AMOUNT = "discountAmount";
	private static final String JSON_ITEMS = "items";

	private String couponCode;
	private double discountAmount;
	private List<CartItem> items = new ArrayList<CartItem>();

	public ShoppingCart() {
	}

	/**
	 * A null or empty string leaves an empty cart with no coupon. If parsing fails partway, items
	 * already added stay in the cart, and the raw string goes to the error log.
	 */
	public ShoppingCart(String jString) {
		if (StringUtils.isNotEmpty(jString)) {
			try {
				JSONObject json = new JSONObject(jString);
				// A missing discount reads as 0 and a missing coupon code as null, as they were saved.
				discountAmount = json.optDouble(JSON_DISCOUNT_AMOUNT, 0);
				couponCode = json.optString(JSON_COUPON_CODE, null);
				JSONArray jItems = json.optJSONArray(JSON_ITEMS);
				if (jItems != null) {
					int jItemsLength = jItems.length();
					for (int i = 0; i < jItemsLength; i++) {
						JSONObject jItem = jItems.getJSONObject(i);
						CartItem item = new CartItem(jItem);
						// Items whose JSON lacked a customization, variant or product come back
						// with those fields null and are left out.
						if (item.getCustomizeProduct() != null && item.getProductVariant() != null
								&& item.getProduct() != null) {
							items.add(new CartItem(jItem));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.logError(jString);
			}
		}
	}

	public void addItem(CartItem item) {
		items.add(item);
	}

	public void addItem(CartItem item, int position) {
		items.add(position, item);
	}

	public void clear() {
		removeAllItems();
		removeCoupon();
	}

	/**
	 * Quantity never drops below 1 here: 3 becomes 2 and 1 stays 1; removing a line is left to
	 * removeItem.
	 */
	public void decrementItem(int position) {
		int qty = items.get(position).getQuantity();
		items.get(position).setQuantity(qty == 1 ? 1 : --qty);
	}

	public String getCouponCode() {
		return couponCode;
	}

	public double getDiscountAmount() {
		return discountAmount;
	}

	public List<CartItem> getItems() {
		return items;
	}

	/**
	 * Sums price times quantity over all items, with no discount; for example 4.50 x 2 plus 10.00
	 * x 1 gives 19.00.
	 */
	public double getTotal() {
		double subTotal = 0;

		for (CartItem item : items) {
			subTotal += item.getPrice() * item.getQuantity();
		}
		return subTotal;
	}

	public double getTotalWithDiscount() {
		double total = getTotal() - getDiscountAmount();
		// Clamps at zero, so a 25.00 discount on a 19.00 total returns 0 rather than -6.00.
		return total < 0D ? 0D : total;
	}

	public void incrementItem(int position) {
		items.get(position).setQuantity(items.get(position).getQuantity() + 1);
	}

	public void removeAllItems() {
		items.clear();
	}

	/**
	 * Leaves the coupon in the same state as a cart loaded from JSON without coupon keys.
	 */
	public void removeCoupon() {
		discountAmount = 0;
		couponCode = null;
	}

	public CartItem removeItem(int position) {
		return items.remove(position);
	}

	public void removeItem(CartItem item) {
		items.remove(items.indexOf(item));
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public void setDiscountAmount(double discountAmount) {
		this.discountAmount = discountAmount;
	}

	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.putOpt(JSON_DISCOUNT_AMOUNT, discountAmount);
			json.putOpt(JSON_COUPON_CODE, couponCode);
			if (items != null) {
				JSONArray jItems = new JSONArray();
				for (CartItem item : items) {
					jItems.put(item.toJson());
				}
				json.putOpt(JSON_ITEMS, jItems);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
