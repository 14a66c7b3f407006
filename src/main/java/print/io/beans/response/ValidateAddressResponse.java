/*
 * Holds an address validation result: a validity flag, a reason text, a numeric score and an
 * optional proposed address. All four are read once from JSON; only the score can be changed
 * afterwards, through setScore, and toString prints all four.
 */
package print.io.beans.response;

import org.json.JSONObject;

import print.io.beans.productvariants.ProposedAddress;

public class ValidateAddressResponse {
	private static final String JSON_IS_VALID = "IsValid";
	private static final String JSON_REASON = "Reason";
	private static final String JSON_SCORE = "Score";
	private static final String JSON_PROPOSED_ADDRESS = "ProposedAddress";
	
	private boolean isValid;
	private String reason;
	private int score;
	/**
	 * Null when ProposedAddress is missing or not a JSON object; toString then prints the word
	 * null in its place.
	 */
	private ProposedAddress proposedAddress;

	public ValidateAddressResponse(JSONObject json) {
		// A missing or non-boolean IsValid gives false.
		this.isValid = json.optBoolean(JSON_IS_VALID);
		this.reason = json.optString(JSON_REASON);
		// 0 when Score is missing or not a number.
		this.score = json.optInt(JSON_SCORE);
		
		JSONObject childJsonObj = json.optJSONObject(JSON_PROPOSED_ADDRESS); 
		if(childJsonObj != null){
			this.proposedAddress = new ProposedAddress(childJsonObj);
		}
	}

	public ProposedAddress getProposedAddress() {
		return proposedAddress;
	}

	public String getReason() {
		return reason;
	}

	public int getScore() {
		return score;
	}

	public boolean isValid() {
		return isValid;
	}
	
	public void setScore(int score) {
		this.score = score;
	}
	
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder("Result [");
		stringBuilder.append("isValid=");
		stringBuilder.append(isValid);
		stringBuilder.append(", reason=");
		stringBuilder.append(reason);
		stringBuilder.append(", score=");
		stringBuilder.append(score);
		stringBuilder.append(", proposedAddress=");
		stringBuilder.append(proposedAddress);
		stringBuilder.append("]");
		return stringBuilder.toString();
	}
}
