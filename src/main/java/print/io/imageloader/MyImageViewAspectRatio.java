package print.io.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * ImageView with aspect ratio resizing.
 */
public class MyImageViewAspectRatio extends MyImageView {
    /**
     * Copies of the limits given to setMaxWidth/setMaxHeight, used by onMeasure. ImageView's
     * constructor sets both through the setters, Integer.MAX_VALUE (no limit) when the layout gives
     * none; an initializer here would run after it and drop the layout's limits.
     */
    private int maxWidth;
    private int maxHeight;

    public MyImageViewAspectRatio(Context context) {
        this(context, null);
    }

    public MyImageViewAspectRatio(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyImageViewAspectRatio(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Size for one dimension. UNSPECIFIED gives the smaller of desired and max. AT_MOST also caps
     * at the spec size. EXACTLY gives the spec size and ignores max. Example: desired 500, max
     * 400, AT_MOST 300 gives 300.
     */
    private int resolveDimension(int specImageDimension, int specDimensionConstraint, int spec) {
        int specMode = MeasureSpec.getMode(spec);
        int specSize = MeasureSpec.getSize(spec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                return Math.min(specImageDimension, specDimensionConstraint);
            case MeasureSpec.AT_MOST:
                return Math.min(Math.min(specImageDimension, specSize), specDimensionConstraint);
            case MeasureSpec.EXACTLY:
                return specSize;
        }
        return specImageDimension;
    }

    /**
     * EXACTLY gives the spec size. AT_MOST gives the smaller size and flags too-small when the
     * spec is the smaller one. UNSPECIFIED keeps the desired size. The top byte of
     * childMeasuredState is merged in.
     */
    private static int combineSizeAndState(int specSize, int measureSpec, int childMeasuredState) {
        int result = specSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSpecSize =  MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specSpecSize;
                break;
            case MeasureSpec.AT_MOST:
                if (specSpecSize < specSize) {
                    result = specSpecSizeState(specSpecSize);
                } else {
                    result = specSize;
                }
                break;
        }
        return result | (childMeasuredState & 0xff000000);
    }

    private static int specSpecSizeState(int childMeasuredSize) {
        // 0x01000000 is View.MEASURED_STATE_TOO_SMALL, set in the high bits beside the size.
        return childMeasuredSize | 0x01000000;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        Drawable drawable = getDrawable();
        boolean widthFixed = false;
        boolean heightFixed = false;
        int drawableWidth = 0;
        int drawableHeight = 0;
        float aspectRatio = 0.0f;
        if(drawable != null) {
            drawableWidth = drawable.getIntrinsicWidth();
            drawableHeight = drawable.getIntrinsicHeight();
            // Drawables with no intrinsic size report -1. They count as 1 pixel so the ratio stays
            // finite and nonzero.
            if (drawableWidth <= 0) {
                drawableWidth = 1;
            }
            if (drawableHeight <= 0) {
                drawableHeight = 1;
            }
            // True when that spec is not EXACTLY, meaning the dimension may be changed to match
            // the aspect ratio.
            widthFixed = specWidthMode != MeasureSpec.EXACTLY;
            heightFixed = specHeightMode != MeasureSpec.EXACTLY;
            aspectRatio = (float) drawableWidth / (float) drawableHeight;
        }

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int widthSize;
        int heightSize;
        // With no drawable, or both specs EXACTLY, the drawable size plus padding is used, at
        // least the suggested minimum.
        if (!widthFixed && !heightFixed) {
            // No drawable, or both dimensions are exact.
            int drawableFixedPadWidth = drawableWidth + (paddingLeft + paddingRight);
            int drawableFixedPadHeight = drawableHeight + (paddingTop + paddingBottom);
            drawableFixedPadWidth = Math.max(drawableFixedPadWidth, getSuggestedMinimumWidth());
            drawableFixedPadHeight = Math.max(drawableFixedPadHeight, getSuggestedMinimumHeight());

            widthSize = combineSizeAndState(drawableFixedPadWidth, widthMeasureSpec, 0);
            heightSize = combineSizeAndState(drawableFixedPadHeight, heightMeasureSpec, 0);
        } else {
            widthSize = drawableWidth + paddingLeft + paddingRight;
            widthSize = resolveDimension(widthSize, maxWidth, widthMeasureSpec);
            heightSize = drawableHeight + paddingTop + paddingBottom;
            heightSize = resolveDimension(heightSize, maxHeight, heightMeasureSpec);

            boolean aspectAdjustable = false;
            // Adjusts only when the content ratio differs from the drawable ratio by more than
            // float noise.
            if (aspectRatio != 0.0f && (Math.abs(((float)(widthSize - paddingLeft - paddingRight) / (float)(heightSize - paddingTop - paddingBottom)) - aspectRatio) > 0.0000001)) {
                if (widthFixed) {
                    // Try to adjust the width to satisfy the aspect ratio
                    int newWidth = paddingLeft + (int)(aspectRatio * (heightSize - paddingTop - paddingBottom)) + paddingRight;
                    // When the height spec is EXACTLY, newWidth is re-resolved against the spec
                    // and maxWidth. Any clamping then keeps it from being accepted.
                    if (!heightFixed) {
                        widthSize = resolveDimension(newWidth, maxWidth, widthMeasureSpec);
                    }
                    if (newWidth <= widthSize) {
                        widthSize = newWidth;
                        aspectAdjustable = true;
                    }
                }
                // Falls back to the height only when the width could not take the ratio.
                if (!aspectAdjustable && heightFixed) {
                    // Try to adjust the height to satisfy the aspect ratio
                    int newHeight = paddingTop + (int)((widthSize - paddingLeft - paddingRight)/ aspectRatio)  + paddingBottom;
                    if (!widthFixed) {
                        heightSize = resolveDimension(newHeight, maxHeight, heightMeasureSpec);
                    }
                    if (newHeight <= heightSize) {
                        heightSize = newHeight;
                    }
                }
            }
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        super.setMaxWidth(maxWidth);
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        super.setMaxHeight(maxHeight);
    }
}
