/*
 * Names product ids as int constants. Many names share one value, and the numbered group names are
 * aliases of the base ids. All are compile-time constants, so other classes inline their values,
 * and changing a value needs those classes to be recompiled.
 */
package print.io;

public class Constants {

    /**
     * Product ids (live ids of piopublic.ProductType). The numbered names are the routing groups of
     * PIOActivity.routeToProductScreen.
     */
    public static class ProductIds {
        public static final int ACRYLIC_BLOCK = 47;
        public static final int ACRYLIC_PRINTS = 105;
        public static final int BEACH_BAG = 94;
        public static final int COASTERS = 79;
        public static final int FLAT_CARDS = 82;
        public static final int FLEECE_BLANKETS = 78;
        public static final int FRAMED_PRINTS = 41;
        public static final int MAGNETGRAMS = 102;
        public static final int METAL_PRINTS = 42;
        public static final int MOUSEPAD = 62;
        public static final int PAGE_TITLES = 59;
        /**
         * PHONE, PHONE_CASE and PHONE_CASES are all 57, so a switch can use only one of them as a
         * case label.
         */
        public static final int PHONE = 57;
        public static final int PHONE_CASE = 57;
        public static final int PHONE_CASES = 57;
        public static final int PILLOW = 93;
        public static final int PRINT_MATERIAL_PRODUCT = 39;
        public static final int PRINT_TYPE_PRODUCT = 37;
        public static final int SHOWER_CURTAIN = 89;
        public static final int SIZE_ONLY = 122;
        public static final int SIZED_PRODUCT_ONE = 137;
        public static final int SIZED_PRODUCT_TWO = 139;
        public static final int SIZED_PRODUCT_THREE = 81;
        public static final int STEP_TWO_LAYOUT_PRODUCT = 87;
        public static final int STICKERBOOKS = 49;
        /**
         * TABLET and TABLET_CASES are both 58, with the same limit in a switch.
         */
        public static final int TABLET = 58;
        public static final int TABLET_CASES = 58;
        public static final int THICK_PRINTS = 117;
        public static final int WALL_CALENDARS = 143;
        public static final int WOOD_PRINTS = 98;
        public static final int WOVEN_BLANKETS = 99;

        /**
         * These four ids are literals and are not aliases of the names above.
         */
        public static final int DIRECT_UPLOAD_PRODUCT_1 = 61;
        public static final int DIRECT_UPLOAD_PRODUCT_2 = 74;
        public static final int DIRECT_UPLOAD_PRODUCT_3 = 40;
        public static final int DIRECT_UPLOAD_PRODUCT_4 = 44;

        /**
         * These resolve to 57, 58, 78, 99, 137, 139 and 81.
         */
        public static final int PHONE_CASE_1 = PHONE_CASES;
        public static final int PHONE_CASE_2 = TABLET_CASES;
        public static final int PHONE_CASE_3 = FLEECE_BLANKETS;
        public static final int PHONE_CASE_4 = WOVEN_BLANKETS;
        public static final int PHONE_CASE_5 = SIZED_PRODUCT_ONE;
        public static final int PHONE_CASE_6 = SIZED_PRODUCT_TWO;
        public static final int PHONE_CASE_7 = SIZED_PRODUCT_THREE;

        /**
         * These resolve to 117 and 102.
         */
        public static final int THICK_PRINT_1 = THICK_PRINTS;
        public static final int THICK_PRINT_2 = MAGNETGRAMS;

        /**
         * Only CANVAS_WRAP_1 is a literal (43). The others resolve to 105, 42, 98, 82 and 41.
         */
        public static final int CANVAS_WRAP_1 = 43;
        public static final int CANVAS_WRAP_2 = ACRYLIC_PRINTS;
        public static final int CANVAS_WRAP_3 = METAL_PRINTS;
        public static final int CANVAS_WRAP_4 = WOOD_PRINTS;
        public static final int CANVAS_WRAP_5 = FLAT_CARDS;
        public static final int CANVAS_WRAP_6 = FRAMED_PRINTS;

        /**
         * These resolve to 89, 94, 62 and 143.
         */
        public static final int GRID_LAYOUT_PRODUCT_1 = SHOWER_CURTAIN;
        public static final int GRID_LAYOUT_PRODUCT_2 = BEACH_BAG;
        public static final int GRID_LAYOUT_PRODUCT_3 = MOUSEPAD;
        public static final int GRID_LAYOUT_PRODUCT_4 = WALL_CALENDARS;

        /**
         * These resolve to 93 and 118.
         */
        public static final int THROW_PILLOW_1 = PILLOW;
        public static final int THROW_PILLOW_2 = 118;

        /**
         * These resolve to 122, 37 and 39.
         */
        public static final int STEPS_PRODUCT_1 = SIZE_ONLY;
        public static final int STEPS_PRODUCT_2 = PRINT_TYPE_PRODUCT;
        public static final int STEPS_PRODUCT_3 = PRINT_MATERIAL_PRODUCT;
    }
}
