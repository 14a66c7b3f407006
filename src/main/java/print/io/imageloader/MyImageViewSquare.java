/*
 * Forces a square size: onMeasure passes the parent's offered width as an EXACTLY spec for both
 * axes. It ignores the height spec and the drawable's size, so an offered width of 200 always
 * measures 200x200.
 */
package print.io.imageloader;

import android.content.Context;
import android.util.AttributeSet;

public class MyImageViewSquare extends MyImageView {

    public MyImageViewSquare(Context context) {
        this(context, null);
    }

    public MyImageViewSquare(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyImageViewSquare(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
    }
}
