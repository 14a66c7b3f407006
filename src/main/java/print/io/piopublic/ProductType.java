/*
 * Lists the product kinds, each carrying one numeric id for the live environment and one for
 * staging, and maps an id back to its kind for either environment.
 */
package print.io.piopublic;

public enum  ProductType {
    ACRYLIC_BLOCKS(47, 47),
    ACRYLIC_PRINTS(105, 107),
    CANVAS_MINIS(132, 1129),
    CANVAS_POSTERS(133, 1130),
    CANVAS_WRAPS(43, 43),
    CALENDARS(59, 59),
    COASTERS(79, 67),
    CUBE_DECOR(87, 88),
    DOG_BEDS(139, 1136),
    DUVET_COVER(81, 76),
    EVERYTHING_BAGS(118, 108),
    FRAMED_PRINTS(41, 41),
    FLAT_CARDS(82, 77),
    FLEECE_BLANKETS(78, 118),
    FOLDED_CARDS(76, 45),
    LAPTOP_SKINS(74, 74),
    MAGNETGRAM(102, 104),
    METAL_MAGNETS(116, 63),
    METAL_PRINTS(42, 42),
    MINIBOOK_DELUXE(119, 87),
    MINIBOOKS(50, 50),
    MOUSEPADS(62, 62),
    MUGS(61, 61),
    PHONE_CASES(57, 57),
    PLAYING_CARDS(56, 56),
    POSTCARDS(44, 44),
    POSTERS(39, 39),
    PRINTS(122, 121),
    PROFESSIONAL_PRINTS(37, 37),
    RUGS(137, 1134),
    SHOWER_CURTAINS(89, 90),
    STICKERBOOKS(49, 49),
    TABLET_CASES(58, 58),
    TINYBOOKS(48, 48),
    TOTE_BAGS(94, 95),
    THICK_PRINTS(117, 96),
    THROW_PILLOWS(93, 94),
    T_SHIRTS(40, 40),
    WALL_CALENDARS(143, 1139),
    WALL_SKIN(80, 71),
    WOVEN_BLANKETS(99, 101),
    WOOD_PRINTS(98, 100);

    private int liveId;
    /**
     * The two ids often match but not always: COASTERS is 79 live and 67 staging, so every lookup
     * must say which environment it means.
     */
    private int stagingId;

    ProductType(int liveId, int stagingId) {
        this.liveId = liveId;
        this.stagingId = stagingId;
    }

    /**
     * Looks up against live ids only. For example, 79 gives COASTERS, while the staging id 67
     * gives null because no live id is 67.
     */
    public static ProductType getProductType(int id) {
        return getProductType(id, true);
    }

    /**
     * Scans the constants in declaration order and returns the first one whose id for the chosen
     * environment equals the given id, or null if none does.
     */
    public static ProductType getProductType(int id, boolean isLive) {
        for (ProductType productType : values()) {
            if (productType.getId(isLive) == id) {
                return productType;
            }
        }
        return null;
    }

    public int getId(boolean isLive) {
        // true selects the live id and false selects the staging id.
        return isLive ? liveId : stagingId;
    }

    public int getLiveId() {
        return liveId;
    }

    public int getStagingId() {
        return stagingId;
    }

}
