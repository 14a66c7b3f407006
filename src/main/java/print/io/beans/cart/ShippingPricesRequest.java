/*
 * Gathers what a shipping-price query needs and writes it as a JSON object with capitalized keys:
 * a destination, currency, language and SKU quantities. create builds a request from cart items
 * and an address, and toJson then serializes it.
 */
package print.io.beans.cart;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.productvariants.Address;

public class ShippingPricesRequest {

	private String currencyCode;
	private List<SkuQuantityPair> items;
	private String languageCode;
	private String shipToCountry;
	private String shipToPostalCode;
	private String shipToState;

	public ShippingPricesRequest(String shipToPostalCode, String shipToCountry, String shipToState,
			String currencyCode, String languageCode, List<SkuQuantityPair> items) {
		super();
		this.shipToPostalCode = shipToPostalCode;
		this.shipToCountry = shipToCountry;
		this.shipToState = shipToState;
		this.currencyCode = currencyCode;
		this.languageCode = languageCode;
		this.items = items;
	}

	/**
	 * Maps each cart item, in order, to one pair of its variant's SKU and its quantity. Items with
	 * the same SKU are not merged, so two lines of one SKU with quantities 2 and 1 give two pairs,
	 * not one of 3. Only the postal code, country code and state are taken from the address.
	 */
	public static ShippingPricesRequest create(List<CartItem> items, Address shipToAddress, String currencyCode,
			String languageCode) {
		final List<SkuQuantityPair> skuQuantityPairs = new ArrayList<SkuQuantityPair>(items.size());
		for (CartItem item : items) {
			skuQuantityPairs.add(new SkuQuantityPair(item.getProductVariant().getSku(), item.getQuantity()));
		}

		return new ShippingPricesRequest(shipToAddress.getPostalCode(), shipToAddress.getCountryCode(),
				shipToAddress.getState(), currencyCode, languageCode, skuQuantityPairs);
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public List<SkuQuantityPair> getItems() {
		return items;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public String getShipToCountry() {
		return shipToCountry;
	}

	public String getShipToPostalCode() {
		return shipToPostalCode;
	}

	public String getShipToState() {
		return shipToState;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public void setItems(List<SkuQuantityPair> items) {
		this.items = items;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public void setShipToCountry(String shipToCountry) {
		this.shipToCountry = shipToCountry;
	}

	public void setShipToPostalCode(String shipToPostalCode) {
		this.shipToPostalCode = shipToPostalCode;
	}

	public void setShipToState(String shipToState) {
		this.shipToState = shipToState;
	}

	/**
	 * JSONObject.put removes a key whose value is null, so a null state or postal code is absent
	 * from the output rather than written as null. Each pair adds its own JSON to the Items array
	 * in list order.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("ShipToPostalCode", shipToPostalCode);
			json.put("ShipToCountry", shipToCountry);
			json.put("ShipToState", shipToState);
			json.put("CurrencyCode", currencyCode);
			json.put("LanguageCode", languageCode);
			JSONArray skuQuantityArray = new JSONArray();
			for (SkuQuantityPair skuQuantityPair : items) {
				skuQuantityArray.put(skuQuantityPair.toJson());
			}
			json.put("Items", skuQuantityArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
