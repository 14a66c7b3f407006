/*
 * Holds the image placed in a Layer: the full-resolution bitmap, a preview cropped to the slot,
 * and a Matrix that maps full-image coordinates onto that preview, along with the photo metadata
 * and populated/initialised flags. Layer.saveImage fills it, Layer.moveImageTo copies it between
 * layers with copyFrom, and rescalePreviewBitmap rebuilds the preview and matrix when the slot
 * size changes. JSON keeps only the flags, scales, matrix values and photo data, with no bitmaps,
 * while the Parcel form also carries both bitmaps.
 */
package print.io.beans.producttemplate;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.GenericPhoto;

import unnamed.DisplayUtils;

public class LayerImageContainer implements Parcelable, Cloneable {

    public static final Parcelable.Creator<LayerImageContainer> CREATOR = new Parcelable.Creator<LayerImageContainer>() {

        public LayerImageContainer createFromParcel(Parcel in) {
            return new LayerImageContainer(in);
        }

        public LayerImageContainer[] newArray(int size) {
            return new LayerImageContainer[size];
        }
    };
    public boolean isPopulated;
    public Bitmap fullBitmap;
    public double scale;
    public Bitmap bitmap;
    public Matrix matrix;
    public boolean isMatrixInitialized;
    public GenericPhoto photoData;
    public int bitmapManagerScale;

    /**
     * Bitmaps are not part of the JSON, so a container restored this way has null bitmaps. The
     * matrix is rebuilt only when isPopulated is true; otherwise the matrix field stays null.
     */
    public LayerImageContainer(JSONObject json) {
        isPopulated = json.optBoolean("isPopulated");
        scale = json.optDouble("scale", -1);
        bitmapManagerScale = json.optInt("bitmapManagerScale");
        isMatrixInitialized = json.optBoolean("isMatrixInitialized");

        if (isPopulated) {
            matrix = new Matrix();
            JSONArray valueJsonArray = json.optJSONArray("matrix");
            if (valueJsonArray != null) {
                float[] values = new float[9];
                // Expects the nine row-major values written by toJson; missing entries become NaN
                // through optDouble.
                for (int i = 0; i < values.length; i++) {
                    values[i] = (float) valueJsonArray.optDouble(i);
                }
                matrix.setValues(values);
            }
        }

        JSONObject photoDataJson = json.optJSONObject("photoData");
        if (photoDataJson != null) {
            photoData = new GenericPhoto(photoDataJson);
        }
    }

    /**
     * clear() sets the defaults: an identity matrix, scale -1 and bitmapManagerScale 1.
     */
    public LayerImageContainer() {
        clear();
    }


    /**
     * Must read in the same order writeToParcel writes; it always builds a Matrix, which is all
     * zeros when the writer had none.
     */
    private LayerImageContainer(Parcel in) {
        isPopulated = in.readByte() == 1;
        fullBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        scale = in.readDouble();
        bitmapManagerScale = in.readInt();

        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        float[] values = new float[9];
        in.readFloatArray(values);
        matrix = new Matrix();
        matrix.setValues(values);
        isMatrixInitialized = in.readByte() == 1;
        photoData = in.readParcelable(GenericPhoto.class.getClassLoader());
    }


    public void clear() {
        isPopulated = false;
        fullBitmap = null;
        scale = -1;
        bitmap = null;
        matrix = new Matrix();
        isMatrixInitialized = false;
        photoData = null;
        bitmapManagerScale = 1;
    }

    @Override
    public Object clone() {
        return DisplayUtils.copy(this);
    }

    /**
     * A null source leaves this container unchanged. Bitmaps and photo data are shared by
     * reference, but the matrix is copied into a new Matrix so later edits on one side do not move
     * the other; a null source matrix keeps this container's own matrix.
     */
    public void copyFrom(LayerImageContainer other) {
        if (other != null) {
            isPopulated = other.isPopulated;
            bitmap = other.bitmap;
            fullBitmap = other.fullBitmap;
            scale = other.scale;
            if (other.matrix != null) {
                matrix = new Matrix(other.matrix);
            }
            isMatrixInitialized = other.isMatrixInitialized;
            photoData = other.photoData;
            bitmapManagerScale = other.bitmapManagerScale;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares slot sizes in preview pixels after ceil, and does nothing when they match. Example:
     * with ratio 1, moving from a 200x100 slot to a 150x150 slot rebuilds the preview, while
     * moving between two 200x100 slots keeps it.
     */
    public void rescalePreviewBitmap(Layer originalContainingSlot, Layer newContainingSlot, float ratio) {
        double originalWidth = Math.ceil(originalContainingSlot.getWidth() * ratio);
        double originalHeight = Math.ceil(originalContainingSlot.getHeight() * ratio);
        double newWidth = Math.ceil(newContainingSlot.getWidth() * ratio);
        double newHeight = Math.ceil(newContainingSlot.getHeight() * ratio);

        if (originalWidth != newWidth || originalHeight != newHeight) {
            int imageWidth = fullBitmap.getWidth();
            int imageHeight = fullBitmap.getHeight();
            // The field is reset to -1 here; the local float declared next shadows it and is the
            // only scale used for the crop and the matrix.
            scale = -1;
            Bitmap scaledBitmap;
            int xOffset;
            int yOffset;
            // Same cover fit as Layer.saveImage. For a 600x400 photo in a 150x150 slot, the ratios
            // are 0.25 and 0.375, so the height branch runs. The photo becomes 225x150 with
            // xOffset (225 - 150) / 2 = 37 and yOffset 0.
            float scale = (float) Math.max(newWidth / imageWidth, newHeight / imageHeight);
            if (newWidth / imageWidth >= newHeight / imageHeight) {
                // scaled width hugs inner container sides
                scaledBitmap = Bitmap.createScaledBitmap(fullBitmap,
                        (int) (newWidth * imageWidth / imageWidth),
                        (int) (newWidth * imageHeight / imageWidth), true);
                xOffset = (int) ((newWidth * imageWidth / imageWidth - newWidth) / 2.0);
                yOffset = (int) ((newWidth * imageHeight / imageWidth - newHeight) / 2.0);
            } else {
                // scaled height hugs inner container sides
                scaledBitmap = Bitmap.createScaledBitmap(fullBitmap,
                        (int) (newHeight * imageWidth / imageHeight),
                        (int) (newHeight * imageHeight / imageHeight), true);
                xOffset = (int) ((newHeight * imageWidth / imageHeight - newWidth) / 2.0);
                yOffset = (int) ((newHeight * imageHeight / imageHeight - newHeight) / 2.0);
            }

            Log.i("RescalePreviewBitmap", "Scaled bitmap : " + scaledBitmap.getWidth() + " x " + scaledBitmap.getHeight());
            Log.i("RescalePreviewBitmap", "Offset: x=" + xOffset + " y=" + yOffset);
            Log.i("RescalePreviewBitmap", "Slot size: " + (int) newWidth + " x " + (int) newHeight);
            bitmap = Bitmap.createBitmap(scaledBitmap, xOffset, yOffset,
                    (int) newWidth, (int) newHeight);

            matrix = new Matrix();

            // undo translate and scaling to get accurate offset values
            matrix.setTranslate(-xOffset / scale, -yOffset / scale);
            matrix.postScale(scale, scale);
            DisplayUtils.logMatrix(matrix, "afterRescaling");
            isMatrixInitialized = true;

        }
    }

    /**
     * The matrix goes out as nine values in Matrix.getValues order, which the JSON constructor
     * reads back only when isPopulated is set.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("isPopulated", isPopulated);
            json.putOpt("scale", scale);
            json.putOpt("bitmapManagerScale", bitmapManagerScale);
            json.putOpt("isMatrixInitialized", isMatrixInitialized);
            if (matrix != null) {
                JSONArray matrixJsonArray = new JSONArray();
                float[] values = new float[9];
                matrix.getValues(values);
                for (float value : values) {
                    matrixJsonArray.put(value);
                }
                json.putOpt("matrix", matrixJsonArray);
            }
            if (photoData != null) {
                json.putOpt("photoData", photoData.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isPopulated ? 1 : 0));
        dest.writeParcelable(fullBitmap, 0);
        dest.writeDouble(scale);
        dest.writeInt(bitmapManagerScale);

        dest.writeParcelable(bitmap, 0);
        // A null matrix is written as nine zeros so the reader always finds a nine-float array.
        float[] values = new float[9];
        if (matrix != null) {
            matrix.getValues(values);
        }
        dest.writeFloatArray(values);
        dest.writeByte((byte) (isMatrixInitialized ? 1 : 0));
        dest.writeParcelable(photoData, 0);
    }

}
