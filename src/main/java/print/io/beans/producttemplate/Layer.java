/*
 * A print-layout layer: a rectangle on a product template with a stacking order, a type, image
 * URLs and an optional LayerImageContainer that holds the user's photo. It is built from template
 * JSON, from a LayerResponse, or from a Parcel, and it writes itself back out to JSON and Parcel
 * with the same fields. saveImage fills the container from an image view by cropping the photo to
 * cover the slot. moveImageTo swaps or moves that content to another layer, and
 * LayerImageContainer.rescalePreviewBitmap re-crops it for the new slot size. The static helpers
 * order layers for drawing and pick the first layer of a given type.
 */
package print.io.beans.producttemplate;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import print.io.imageloader.MyImageView;
import print.io.superactivities.SuperActivityCustomizeProduct;

import unnamed.ScalableDrawable;

public class Layer implements Parcelable, Cloneable {

    public static final Parcelable.Creator<Layer> CREATOR = new Parcelable.Creator<Layer>() {
        public Layer createFromParcel(Parcel in) {
            return new Layer(in);
        }

        public Layer[] newArray(int size) {
            return new Layer[size];
        }
    };
    /**
     * Sorts ascending, so the lowest zIndex comes first; Collections.sort is stable, so layers
     * with equal zIndex keep their list order.
     */
    private static Comparator<Layer> Z_INDEX_COMPARATOR = new Comparator<Layer>() {
        @Override
        public int compare(Layer object1, Layer object2) {
            return object1.zIndex - object2.zIndex;
        }
    };
    private String id;
    private LayerType type;
    private int zIndex;
    private int x1;
    private int y1;
    private int x2;
    private int y2;
    private String backgroundImageUrl;
    private String overlayImageUrl;
    private boolean includeInPrint;
    private LayerImageContainer container;

    /**
     * Reads fields in exactly the order writeToParcel writes them; any field added to one side
     * must be added to the other at the same position.
     */
    public Layer(Parcel in) {
        id = in.readString();
        // The enum was written with writeValue as a Serializable, and a null loader makes
        // readValue use the default class loader.
        type = (LayerType) in.readValue(null);
        zIndex = in.readInt();
        x1 = in.readInt();
        y1 = in.readInt();
        x2 = in.readInt();
        y2 = in.readInt();
        backgroundImageUrl = in.readString();
        overlayImageUrl = in.readString();
        includeInPrint = in.readByte() == 1;
        container = in.readParcelable(LayerImageContainer.class.getClassLoader());
    }

    /**
     * The Type match ignores case, so both template values such as "image" and the "IMAGE" written
     * by toJson are accepted.
     */
    public Layer(JSONObject json) {
        id = json.optString("Id");
        String typeString = json.optString("Type");
        // Image and text layers default to being printed, design layers do not; an unrecognised
        // Type leaves type null and includeInPrint false.
        if (typeString.equalsIgnoreCase("image")) {
            type = LayerType.IMAGE;
            includeInPrint = json.optBoolean("IncludeInPrint", true);
        } else if (typeString.equalsIgnoreCase("design")) {
            type = LayerType.DESIGN;
            includeInPrint = json.optBoolean("IncludeInPrint", false);
        } else if (typeString.equalsIgnoreCase("text")) {
            type = LayerType.TEXT;
            includeInPrint = json.optBoolean("IncludeInPrint", true);
        }
        zIndex = json.optInt("ZIndex");
        x1 = json.optInt("X1");
        y1 = json.optInt("Y1");
        x2 = json.optInt("X2");
        y2 = json.optInt("Y2");

        // The null fallback keeps a missing URL as null rather than the empty string the
        // one-argument optString would return.
        backgroundImageUrl = json.optString("BackgroundImageUrl", null);
        overlayImageUrl = json.optString("OverlayImageUrl", null);
        JSONObject containerJson = json.optJSONObject("Container");
        if (containerJson != null) {
            container = new LayerImageContainer(containerJson);
        }
    }

    /**
     * Round-trips through JSON so both sources share one parser; the response has no container, so
     * the result has none either.
     */
    public Layer(LayerResponse other) {
        this(other.toJson());
    }

    public static void sortByZIndex(List<Layer> layerList) {
        Collections.sort(layerList, Z_INDEX_COMPARATOR);
    }

    /**
     * Returns the first layer whose type matches, or null when the list or the type is null or
     * nothing matches.
     */
    public static Layer findByType(List<Layer> layerList, LayerType layerType) {
        Layer layer = null;
        if (layerList != null && layerType != null) {
            for (Layer singleLayer : layerList) {
                if (singleLayer.type == layerType) {
                    layer = singleLayer;
                    break;
                }
            }
        }
        return layer;
    }

    /**
     * super.clone copies the primitive and reference fields, and a fresh container is then filled
     * by copyFrom, so the clone gets its own Matrix but shares the bitmaps and photo. If this
     * layer has no container, copyFrom(null) does nothing and the clone ends up with an empty,
     * cleared container rather than null.
     */
    @Override
    public Object clone() {
        Layer clone = null;
        try {
            clone = (Layer) super.clone();
            clone.container = new LayerImageContainer();
            clone.container.copyFrom(container);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return clone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public boolean isIncludedInPrint() {
        return includeInPrint;
    }

    public LayerImageContainer getContainer() {
        return container;
    }

    /**
     * Width and height are the coordinate spans, for example x1 = 10 and x2 = 210 give 200; they
     * are in template units before the screen ratio is applied.
     */
    public int getHeight() {
        return y2 - y1;
    }

    public String getId() {
        return id;
    }

    public String getOverlayImageUrl() {
        return overlayImageUrl;
    }

    public LayerType getType() {
        return type;
    }

    public int getWidth() {
        return x2 - x1;
    }

    public int getX1() {
        return x1;
    }

    public int getX2() {
        return x2;
    }

    public int getY1() {
        return y1;
    }

    public int getY2() {
        return y2;
    }

    public int getZIndex() {
        return zIndex;
    }

    /**
     * Transfers image data from this layer to otherLayer.
     * So after this method is called the passed in layer will contain image data of this layer,
     * while this layer will contain image data of otherLayer
     *
     * @param otherLayer layer where the image data is transferred to
     */
    public void moveImageTo(Layer otherLayer, float ratio) {
        // Nothing happens when this layer holds no image, when there is no target, or when the
        // target is itself.
        if (container == null || otherLayer == null || otherLayer == this) {
            return;
        }

        if (otherLayer.container == null) {
            otherLayer.container = new LayerImageContainer();
        }

        // The target's content is snapshotted before it is overwritten, but only when it has a
        // preview bitmap. A target without one counts as empty, so this becomes a one-way move
        // rather than a swap.
        LayerImageContainer tempContainer = null;
        if (otherLayer.container.bitmap != null) {
            tempContainer = new LayerImageContainer();
            tempContainer.copyFrom(otherLayer.container);
        }

        // The copied preview is still cropped for this layer's slot, so it is rebuilt for the
        // target's size; rescalePreviewBitmap reads fullBitmap whenever the two slot sizes differ.
        otherLayer.container.copyFrom(container);
        otherLayer.container.rescalePreviewBitmap(this, otherLayer, ratio);

        // An empty target leaves this layer with no container at all, and getContainer returns
        // null afterwards.
        if (tempContainer == null) {
            container = null;
        } else {
            container.copyFrom(tempContainer);
            container.rescalePreviewBitmap(otherLayer, this, ratio);
        }
    }


    /**
     * Replaces any earlier container, even when the view has no drawable; in that case the new
     * container holds at most the photo data and stays unpopulated.
     */
    public void saveImage(MyImageView imageView, SuperActivityCustomizeProduct.PhotoItem selection, float ratio) {

        container = new LayerImageContainer();
        if (selection.photo != null) {
            container.photoData = selection.photo;
        }

        if (imageView.getDrawable() == null) {
            return;
        }

        container.fullBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        // Work is done only for a real bitmap and a slot with positive width and height, which
        // also rules out dividing by a zero slot size.
        if (container.fullBitmap != null && getWidth() > 0 && getHeight() > 0) {
            container.isPopulated = true;
            // ratio turns template units into preview pixels. Example: a 200x100 layer with ratio
            // 1.5 gives a 300x150 slot.
            float slotWidth = (float) Math.ceil(getWidth() * ratio);
            float slotHeight = (float) Math.ceil(getHeight() * ratio);
            int imageWidth = container.fullBitmap.getWidth();
            int imageHeight = container.fullBitmap.getHeight();
            container.photoData.setWidth(imageWidth);
            container.photoData.setHeight(imageHeight);
            container.bitmapManagerScale = ((ScalableDrawable) imageView.getDrawable()).getScale();

            Bitmap scaledBitmap;
            int xOffset;
            int yOffset;
            // A cover fit, as in the worked case. A 600x400 photo in a 300x150 slot gives width
            // ratio 0.5 and height ratio 0.375. The width ratio wins, so scale is 0.5 and the
            // photo shrinks to 300x200. It is then centred with offsets x = 0 and y = (200 - 150)
            // / 2 = 25.
            float scale = Math.max(slotWidth / imageWidth, slotHeight / imageHeight);
            if (slotWidth / imageWidth >= slotHeight / imageHeight) {
                // scaled width hugs inner container sides
                scaledBitmap = Bitmap.createScaledBitmap(container.fullBitmap,
                        (int) (slotWidth * imageWidth / imageWidth),
                        (int) (slotWidth * imageHeight / imageWidth), true);
                xOffset = (int) ((slotWidth * imageWidth / imageWidth - slotWidth) / 2f);
                yOffset = (int) ((slotWidth * imageHeight / imageWidth - slotHeight) / 2f);
            } else {
                // scaled height hugs inner container sides
                scaledBitmap = Bitmap.createScaledBitmap(container.fullBitmap,
                        (int) (slotHeight * imageWidth / imageHeight),
                        (int) (slotHeight * imageHeight / imageHeight), true);
                xOffset = (int) ((slotHeight * imageWidth / imageHeight - slotWidth) / 2f);
                yOffset = (int) ((slotHeight * imageHeight / imageHeight - slotHeight) / 2f);
            }

            // Crops the centred slot-sized window out of the scaled photo, so container.bitmap
            // always measures slotWidth by slotHeight.
            container.bitmap = Bitmap.createBitmap(scaledBitmap,
                    xOffset,
                    yOffset,
                    (int) slotWidth,
                    (int) slotHeight);

            // Maps full-photo coordinates onto the preview. The translation is expressed in
            // full-photo pixels, so in the example -25 / 0.5 = -50 is applied, and scaling by 0.5
            // then puts photo row 50 at preview row 0.
            container.matrix = new Matrix();

            // undo translate and scaling to get accurate offset values
            container.matrix.setTranslate(-xOffset / scale, -yOffset / scale);
            container.isMatrixInitialized = false;
            container.matrix.postScale(scale, scale);
            container.isMatrixInitialized = true;
        }
    }

    public void setContainer(LayerImageContainer container) {
        this.container = container;
    }

    /**
     * Writes the same keys the JSON constructor reads; putOpt skips null values, so absent URLs or
     * a null id simply leave their keys out.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("Id", id);
            // name() yields upper-case text such as "IMAGE", which the constructor still matches
            // because it ignores case.
            json.putOpt("Type", type.name());
            json.putOpt("ZIndex", zIndex);
            json.putOpt("X1", x1);
            json.putOpt("Y1", y1);
            json.putOpt("X2", x2);
            json.putOpt("Y2", y2);
            json.putOpt("BackgroundImageUrl", backgroundImageUrl);
            json.putOpt("OverlayImageUrl", overlayImageUrl);
            json.putOpt("IncludeInPrint", includeInPrint);
            if (container != null) {
                json.putOpt("Container", container.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The field order here is the contract the Parcel constructor reads back; includeInPrint is
     * stored as a single 0/1 byte.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeValue(type);
        dest.writeInt(zIndex);
        dest.writeInt(x1);
        dest.writeInt(y1);
        dest.writeInt(x2);
        dest.writeInt(y2);
        dest.writeString(backgroundImageUrl);
        dest.writeString(overlayImageUrl);
        dest.writeByte((byte) (includeInPrint ? 1 : 0));
        dest.writeParcelable(container, 0);
    }

    public enum LayerType {
        IMAGE, DESIGN, TEXT
    }
}
