/*
 * Eight constants naming side menu buttons, with no attached data.
 */
package print.io.piopublic;

public enum SideMenuButton {
    SEARCH_BAR, EXIT, PRODUCTS, FEATURED_PRODUCTS, SHARE_WITH_IMAGE, EMAIL_SUPPORT, HELP, VIEW_CART
}
