/*
 * Reads a shipping estimate: vendor country code, whether expedited shipping is possible,
 * estimated days, and minimum and maximum ShipPrice. Missing scalars fall back to the org.json
 * defaults of empty string, false and 0.
 */
package print.io.beans.response;

import org.json.JSONObject;

import print.io.beans.productvariants.ShipPrice;

public class ShipPriceEstimateResponse {
	private static final String JSON_VENDOR_COUNTRY_CODE = "VendorCountryCode";
	private static final String JSON_CAN_SHIP_EXPEDITED = "CanShipExpedited";
	private static final String JSON_MIN_PRICE = "MinPrice";
	private static final String JSON_MAX_PRICE = "MaxPrice";
	private static final String JSON_EST_SHIP_DAYS = "EstShipDays";

	private String vendorCountryCode;
	
	private boolean canShipExpedited;
	/**
	 * 0 when EstShipDays is missing or not a number, which cannot be told apart from a real value
	 * of zero.
	 */
	private int estShipDays;
	/**
	 * minPrice and maxPrice stay null when their key is absent or does not hold a JSON object, so
	 * check before use.
	 */
	private ShipPrice minPrice;
	private ShipPrice maxPrice;

	public ShipPriceEstimateResponse(JSONObject json) {
		this.canShipExpedited = json.optBoolean(JSON_CAN_SHIP_EXPEDITED);
		this.estShipDays = json.optInt(JSON_EST_SHIP_DAYS);
		this.vendorCountryCode = json.optString(JSON_VENDOR_COUNTRY_CODE);
		
		JSONObject childJsonObj = json.optJSONObject(JSON_MAX_PRICE);
		if (childJsonObj != null) {
			this.maxPrice = new ShipPrice(childJsonObj);
		}
		
		childJsonObj = json.optJSONObject(JSON_MIN_PRICE);
		if (childJsonObj != null) {
			this.minPrice = new ShipPrice(childJsonObj);
		}
	}
	
	public int getEstShipDays(){
		return estShipDays;
	}

	public ShipPrice getMaxPrice(){
		return maxPrice;
	}

	public ShipPrice getMinPrice(){
		return minPrice;
	}

	public String getVendorCountryCode(){
		return vendorCountryCode;
	}

	public boolean isCanShipExpedited(){
		return canShipExpedited;
	}
}
