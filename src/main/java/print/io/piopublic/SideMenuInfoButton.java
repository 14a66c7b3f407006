/*
 * Seven constants naming side menu info buttons, with no attached data.
 */
package print.io.piopublic;

public enum SideMenuInfoButton {
    PRICING_CHART,
    SHARE_APP,
    LIKE_US_FB,
    RATE_APP,
    ABOUT,
    HOW_IT_WORKS,
    PAST_ORDERS
}
