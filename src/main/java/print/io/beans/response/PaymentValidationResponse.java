/*
 * Reads the IsValid flag of a payment check; a missing or non-boolean value gives false.
 */
package print.io.beans.response;

import org.json.JSONObject;

public class PaymentValidationResponse {
	private boolean isValid;

	public PaymentValidationResponse(JSONObject json) {
		this.isValid = json.optBoolean("IsValid");
	}

	public boolean isValid() {
		return isValid;
	}
}
