/*
 * Displays one Layer of a book page. Once a layer is set, onMeasure replaces the measured size so
 * that height follows the layer's height-to-width ratio, with the width picked by layer type.
 * While a double-tap listener is set, all touch events go to a GestureDetector whose inner
 * listener forwards double taps to it; otherwise touches take the normal ImageView path.
 */
package print.io.imageloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import print.io.beans.producttemplate.Layer;

import unnamed.OnImageDoubleTapListener;

public class MyImageViewBookProduct extends MyImageView {

    private Layer layer;
    private GestureDetector gestureDetector;
    private OnImageDoubleTapListener doubleTapListener;

    public MyImageViewBookProduct(Context context) {
        this(context,null);
    }

    public MyImageViewBookProduct(Context context,AttributeSet attrs) {
        this(context,attrs,0);
    }

    public MyImageViewBookProduct(Context context,AttributeSet attrs,int defStyle) {
        super(context,attrs,defStyle);
        gestureDetector = new GestureDetector(context,new DoubleTapGestureListener());
    }

    class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
        private DoubleTapGestureListener() {}

        public boolean onDoubleTap(MotionEvent e){
            if(doubleTapListener != null){
                doubleTapListener.onDoubleTap(MyImageViewBookProduct.this);
                return true;
            }
            return false;
        }

        // onDown must return true to ensure that onDoubleTap will be called
        public boolean onDown(MotionEvent e){
            return true;
        }
    }

    public Layer getLayer(){
        return layer;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (layer != null) {
            int imageHeight = layer.getHeight();
            int imageWidth = layer.getWidth();
            float measuredWidth = getMeasuredWidth();

            // Height over width, so the final height below is width times this ratio.
            float imageAspectRatio = (float) imageHeight / (float) imageWidth;
            int width;
            int height;

            float inRatioToPxWidth;

            if (layer.getType() == Layer.LayerType.DESIGN) {
                width = getMeasuredWidth();
            } else if (layer.getType() == Layer.LayerType.IMAGE) {
                // convert inRatio points to pixels measuredWidth / imageWidth = pixelToRatio
                inRatioToPxWidth = measuredWidth / imageWidth;
                // Layer units are scaled to pixels by measured width over layer width, and x1 is
                // subtracted twice. E.g. measured 600, layer width 300, x1 30: scale 2, width 600
                // - 120 = 480, and a ratio of 1.5 gives height 720.
                width = getMeasuredWidth() - (int) (2 * inRatioToPxWidth * layer.getX1());
            } else {
                // Layer types other than DESIGN and IMAGE get zero width, and so zero height.
                width = 0;
            }

            height = (int) (width * imageAspectRatio);
            setMeasuredDimension(width, height);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Without a listener, touches bypass the detector so the default click and touch handling
        // stays in effect.
        if(doubleTapListener != null){
            return gestureDetector.onTouchEvent(event);
        }else{
            return super.onTouchEvent(event);
        }
    }

    public void setLayer(Layer layer){
        this.layer = layer;
    }

    public void setOnDoubleTapListener(OnImageDoubleTapListener listener){
        doubleTapListener = listener;
    }

}
