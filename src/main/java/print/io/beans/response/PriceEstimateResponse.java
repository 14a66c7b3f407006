/*
 * Reads a price estimate reply: the item price and coupon savings as PriceInfo, the coupon details
 * as CouponInfo, and two flags. Each nested object is built only when its key holds a JSON object,
 * so getItems, getCouponSavings and getCouponInfo can each return null.
 */
package print.io.beans.response;

import org.json.JSONObject;

import print.io.beans.cart.CouponInfo;
import print.io.beans.productvariants.PriceInfo;

public class PriceEstimateResponse {
	private boolean hadCouponApply;
	private boolean hadError;

	private PriceInfo items;
	private PriceInfo couponSavings;
	private CouponInfo couponInfo;
	
	public PriceEstimateResponse(JSONObject json) {
		JSONObject tmpJsonObj = json.optJSONObject("Items");				
		if(tmpJsonObj != null){
			this.items = new PriceInfo(tmpJsonObj);
		}
		
		tmpJsonObj = json.optJSONObject("CouponSavings");				
		if(tmpJsonObj != null){
			this.couponSavings = new PriceInfo(tmpJsonObj);
		}
		
		tmpJsonObj = json.optJSONObject("CouponInfo");				
		if(tmpJsonObj != null){
			this.couponInfo = new CouponInfo(tmpJsonObj);
		}
		
		// A missing or non-boolean flag reads as false.
		this.hadCouponApply = json.optBoolean("HadCouponApply");
		this.hadError = json.optBoolean("HadError");
	}

	public CouponInfo getCouponInfo() {
		return couponInfo;
	}

	public PriceInfo getCouponSavings() {
		return couponSavings;
	}

	public PriceInfo getItems() {
		return items;
	}

	public boolean isHadCouponApply() {
		return hadCouponApply;
	}

	public boolean isHadError() {
		return hadError;
	}
}
