/*
 * Supported country codes. fromString and equalsCode compare case-insensitively, so "us" resolves
 * to US, and fromString returns null for any other code or for null.
 */
package print.io.beans;

public enum CountryCode {
    US("US"), CA("CA");

    private String code;

    CountryCode(String code) {
        this.code = code;
    }

    public static CountryCode fromString(String countryCode) {
        for (CountryCode type : values()) {
            if (type.getCode().equalsIgnoreCase(countryCode)) {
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
