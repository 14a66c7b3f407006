/*
 * Reads one server error's code and message, with empty strings for missing keys, and prints them
 * as "code: message".
 */
package print.io.beans.productvariants;

import org.json.JSONObject;

/**
 * One error of a place-order reply: {"Code","Message"}.
 */
public class Error {

    private String code;
    private String message;

    public Error(JSONObject json) {
        code = json.optString("Code");
        message = json.optString("Message");
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
