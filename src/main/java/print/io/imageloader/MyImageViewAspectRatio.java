/*
 * Measures an image view so that, on each axis the parent has not fixed with EXACTLY, the view
 * follows the drawable's width-to-height ratio while respecting padding, the max width and height
 * captured through the overridden setters, and the parent's limits. onMeasure first sizes each
 * axis from the drawable's intrinsic size through resolveDimension. If the resulting content ratio
 * differs from the drawable's, it tries to change the width to match the height, and failing that,
 * the height to match the width. With no drawable or two exact specs, it uses combineSizeAndState
 * instead.
 */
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
     * Clamps a desired size by spec mode: UNSPECIFIED caps it at maxSize, AT_MOST caps it at both
     * the spec size and maxSize, and EXACTLY returns the spec size. E.g. desired 500, max 400,
     * AT_MOST 300 gives 300; any other mode returns the desired size unchanged.
     */
    private int resolveDimension(int desiredSize, int maxSize, int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                return Math.min(desiredSize, maxSize);
            case MeasureSpec.AT_MOST:
                return Math.min(Math.min(desiredSize, specSize), maxSize);
            case MeasureSpec.EXACTLY:
                return specSize;
        }
        return desiredSize;
    }

    /**
     * EXACTLY takes the spec size. AT_MOST keeps size unless the spec is smaller, in which case it
     * returns the spec size with MEASURED_STATE_TOO_SMALL set. Any other mode keeps size. The
     * child's state bits are then ORed in.
     */
    private static int combineSizeAndState(int size, int measureSpec, int childMeasuredState) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize =  MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                if (specSize < size) {
                    result = markTooSmall(specSize);
                } else {
                    result = size;
                }
                break;
        }
        return result | (childMeasuredState & MEASURED_STATE_MASK);
    }

    private static int markTooSmall(int size) {
        return size | MEASURED_STATE_TOO_SMALL;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        Drawable drawable = getDrawable();
        boolean resizeWidth = false;
        boolean resizeHeight = false;
        int drawableWidth = 0;
        int drawableHeight = 0;
        float aspectRatio = 0.0f;
        if(drawable != null) {
            drawableWidth = drawable.getIntrinsicWidth();
            drawableHeight = drawable.getIntrinsicHeight();
            // Drawables without an intrinsic size report -1, and clamping to 1 keeps the ratio
            // division below finite.
            if (drawableWidth <= 0) {
                drawableWidth = 1;
            }
            if (drawableHeight <= 0) {
                drawableHeight = 1;
            }
            // Only a dimension the parent has not fixed can later be adjusted to follow the ratio.
            resizeWidth = specWidthMode != MeasureSpec.EXACTLY;
            resizeHeight = specHeightMode != MeasureSpec.EXACTLY;
            aspectRatio = (float) drawableWidth / (float) drawableHeight;
        }

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int widthSize;
        int heightSize;
        if (!resizeWidth && !resizeHeight) {
            // No drawable, or both dimensions are exact.
            int drawableFixedPadWidth = drawableWidth + (paddingLeft + paddingRight);
            int drawableFixedPadHeight = drawableHeight + (paddingTop + paddingBottom);
            // The suggested minimum wins over a smaller drawable-plus-padding size.
            drawableFixedPadWidth = Math.max(drawableFixedPadWidth, getSuggestedMinimumWidth());
            drawableFixedPadHeight = Math.max(drawableFixedPadHeight, getSuggestedMinimumHeight());

            widthSize = combineSizeAndState(drawableFixedPadWidth, widthMeasureSpec, 0);
            heightSize = combineSizeAndState(drawableFixedPadHeight, heightMeasureSpec, 0);
        } else {
            widthSize = drawableWidth + paddingLeft + paddingRight;
            widthSize = resolveDimension(widthSize, maxWidth, widthMeasureSpec);
            heightSize = drawableHeight + paddingTop + paddingBottom;
            heightSize = resolveDimension(heightSize, maxHeight, heightMeasureSpec);

            boolean widthAdjusted = false;
            // Skips adjustment when the content area already matches the ratio, and the tiny
            // tolerance absorbs float error. E.g. with no padding, a 400x200 drawable (ratio 2)
            // under AT_MOST 300 on both axes resolves to 300x200, ratio 1.5, so adjustment runs.
            if (aspectRatio != 0.0f && (Math.abs(((float)(widthSize - paddingLeft - paddingRight) / (float)(heightSize - paddingTop - paddingBottom)) - aspectRatio) > 0.0000001)) {
                if (resizeWidth) {
                    // Try to adjust the width to satisfy the aspect ratio
                    int newWidth = paddingLeft + (int)(aspectRatio * (heightSize - paddingTop - paddingBottom)) + paddingRight;
                    // With height fixed, the new width is re-clamped by the width spec and max,
                    // then kept only if clamping did not cut it; otherwise the old width stays.
                    if (!resizeHeight) {
                        widthSize = resolveDimension(newWidth, maxWidth, widthMeasureSpec);
                    }
                    if (newWidth <= widthSize) {
                        widthSize = newWidth;
                        widthAdjusted = true;
                    }
                }
                // Runs only when width could not follow the ratio. In the 400x200 example,
                // newWidth 400 exceeds 300, so height becomes 300 / 2 = 150 and the view measures
                // 300x150.
                if (!widthAdjusted && resizeHeight) {
                    // Try to adjust the height to satisfy the aspect ratio
                    int newHeight = paddingTop + (int)((widthSize - paddingLeft - paddingRight)/ aspectRatio)  + paddingBottom;
                    if (!resizeWidth) {
                        heightSize = resolveDimension(newHeight, maxHeight, heightMeasureSpec);
                    }
                    if (newHeight <= heightSize) {
                        heightSize = newHeight;
                    }
                }
            }
        }

        // Unlike the exact branch, these sizes never carry the MEASURED_STATE_TOO_SMALL bit.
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
