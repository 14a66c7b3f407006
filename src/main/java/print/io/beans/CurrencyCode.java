/*
 * The only supported currency code, USD. fromString matches case-insensitively and returns null
 * for anything else, including null.
 */
package print.io.beans;

public enum CurrencyCode {
    USD("USD");

    private String code;

    CurrencyCode(String code) {
        this.code = code;
    }

    public static CurrencyCode fromString(String currencyCode) {
        for (CurrencyCode type : values()) {
            if (type.getCode().equalsIgnoreCase(currencyCode)) {
                return type;
            }
        }
        return null;
    }

    public boolean equalsCode(String c) {
        return code.equalsIgnoreCase(c);
    }

    public String getCode() {
        return code;
    }

}
