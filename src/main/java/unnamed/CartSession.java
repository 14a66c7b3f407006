package unnamed;

import print.io.beans.cart.CartItem;

/**
 * The cart item being edited, or null when a new item is being designed.
 */
public class CartSession {

    public static CartItem cartItem;
}
