/*
 * Holds a coupon's code, type, percentage off, single-use flag and the SKUs it applies to. These
 * are either passed in directly or read from a JSON object whose keys start with capitals.
 */
package print.io.beans.cart;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponInfo {

	private ArrayList<String> appliedToSkus;
	private String couponCode;
	private String couponType;
	private boolean isCouponSingleUse;
	private int percentOff;

	public CouponInfo(String couponCode, String couponType, int percentOff,
			boolean isCouponSingle, ArrayList<String> appliedToSkus) {
		super();
		this.couponCode = couponCode;
		this.couponType = couponType;
		this.percentOff = percentOff;
		this.isCouponSingleUse = isCouponSingle;
		this.appliedToSkus = appliedToSkus;
	}

	/**
	 * Every field is read with an opt method, so absent keys give defaults instead of throwing: an
	 * empty code and type, 0 percent off, and not single-use.
	 */
	public CouponInfo(JSONObject json) {
		couponCode = json.optString("CouponCode");
		couponType = json.optString("CouponType");
		percentOff = json.optInt("PercentOff");
		isCouponSingleUse = json.optBoolean("IsCouponSingleUse");
		JSONArray jArray = json.optJSONArray("AppliedToSkus");
		appliedToSkus = new ArrayList<String>();
		// A missing AppliedToSkus leaves the list empty.
		int jArrayLength = jArray != null ? jArray.length() : 0;
		for (int i = 0; i < jArrayLength; i++) {
			// optString turns each entry into text, so numeric SKUs in the array still land in the
			// list as strings.
			appliedToSkus.add(jArray.optString(i));
		}
	}

	public ArrayList<String> getAppliedToSkus() {
		return appliedToSkus;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public String getCouponType() {
		return couponType;
	}

	public int getPercentOff() {
		return percentOff;
	}

	public boolean isCouponSingleUse() {
		return isCouponSingleUse;
	}

	public void setAppliedToSkus(ArrayList<String> appliedToSkus) {
		this.appliedToSkus = appliedToSkus;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public void setCouponSingleUse(boolean isCouponSingleUse) {
		this.isCouponSingleUse = isCouponSingleUse;
	}

	public void setCouponType(String couponType) {
		this.couponType = couponType;
	}

	public void setPercentOff(int percentOff) {
		this.percentOff = percentOff;
	}

}
