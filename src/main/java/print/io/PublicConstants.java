/*
 * Public constants shared with SDK callers: API base URLs, a jump-to screen ID, payment option bit
 * flags, coasters types and behavior flags.
 */
package print.io;

public class PublicConstants {
    public static final String API_URL_LIVE = "https://api.orderservice.example/api/";
    public static final String API_URL_STAGING = "http://staging.api.orderservice.example/api/";

    /**
     * You can jump the user to a specified screen within the SDK.
     */
    public static class ScreenIds {
        /**
         * Jumps to the shopping cart
         */
        public static final int SCREEN_SHOPPING_CART = 1;
    }

    public static class PaymentOptions {
        public static final int PAYMENT_OPTION_PAY_PAL = 1 << 0;
        public static final int PAYMENT_OPTION_CREDIT_CARD = 1 << 1;
        /**
         * 255 sets every bit of the low byte, so it covers both the PayPal flag (1) and the credit
         * card flag (2).
         */
        public static final int PAYMENT_OPTION_ALL = 255;
    }

    public static class CoastersTypes {
        public static final int COASTERS_1_DUPLICATED = 1;
        public static final int COASTERS_4_DIFFERENT = 4;
    }

    public static class Flags {
        public static final int FLAG_GO_BACK_TO_FEATURED_PRODUCTS = 1 << 0;
    }
}
