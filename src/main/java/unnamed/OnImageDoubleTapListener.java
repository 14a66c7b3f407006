/*
 * Callback that receives the book product image view that was double-tapped.
 */
package unnamed;

import print.io.imageloader.MyImageViewBookProduct;

public interface OnImageDoubleTapListener {
    void onDoubleTap(MyImageViewBookProduct view);
}
