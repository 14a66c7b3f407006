package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes product previews (the cart thumbnails) as JPEG files.
 */
public class ImageSaver {

    /** Saves the bitmap and returns the file's URL; a null bitmap or a write failure throws. */
    public static String saveBitmap(Context context, Bitmap bitmap, int productId) throws IOException {
        if (bitmap == null) {
            throw new IOException("No preview to save");
        }
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "previews");
        dir.mkdirs();
        File file = new File(dir, productId + "_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Cannot encode preview");
            }
        } finally {
            out.close();
        }
        return Uri.fromFile(file).toString();
    }
}
