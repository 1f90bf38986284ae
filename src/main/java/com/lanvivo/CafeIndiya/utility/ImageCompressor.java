package com.lanvivo.CafeIndiya.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Makes a smaller JPEG copy of a picked or taken photo in the app's cache directory.
 */
public class ImageCompressor {

    private static final int MAX_SIZE = 1024; // longest side in pixels, roughly

    private Context context;

    private ImageCompressor(Context context) {
        this.context = context;
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    /**
     * uriString is a file: or content: URI. Returns the absolute path of the copy, or "" when the
     * photo cannot be read or written.
     */
    public String compress(String uriString) {
        try {
            Uri uri = Uri.parse(uriString);

            // First pass reads only the size, to pick the sample size.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream is = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(is, null, options);
            is.close();

            int inSampleSize = 1;
            while (options.outWidth / (inSampleSize * 2) >= MAX_SIZE
                    || options.outHeight / (inSampleSize * 2) >= MAX_SIZE) {
                inSampleSize *= 2;
            }

            options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            is = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();

            File file = new File(context.getCacheDir(),
                    "IMG_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            bitmap.recycle();

            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e("ImageCompressor", "Error for " + uriString + ": " + e.toString());
        }
        return "";
    }
}
