package org.valvilia.go;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;

public final class ImageUtils {

  public static Uri pathToUri(String path) {
    return Uri.fromFile(new File(path));
  }

  public static Bitmap captureView(View view) {
    // Captures the whole window root, not only the view that was passed in.
    view = view.getRootView();
    view.setDrawingCacheEnabled(true);
    // createBitmap copies the cache, so the result stays valid after the cache is disabled on the
    // next line.
    Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
    view.setDrawingCacheEnabled(false);
    return bitmap;
  }

  // Encodes as JPEG at quality 80, then 60, keeping the first result under 1.2 MB;
  // falls back to quality 40 when memory runs out.
  public static String encodeBitmapBase64(Bitmap image) {
    try{
        try {

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayOutputStream out2 = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 80, out);
            long d = (long)out.toByteArray().length;
            // Converts bytes to MiB. For example, 1,572,864 bytes gives 1.5, which is not below
            // 1.2, so the quality-60 attempt runs.
            double a = d/1024.0/1024.0;
            if(a<1.2) {
                byte[] byteArray = out.toByteArray();
                return Base64.encodeToString(byteArray, Base64.DEFAULT);
            } else {
                // If this second encoding is also 1.2 MiB or more, the method falls through and
                // returns null.
                image.compress(Bitmap.CompressFormat.JPEG, 60, out2);
                long d2 = (long) out2.toByteArray().length;
                double a2 = d2/1024.0/1024.0;
                if(a2<1.2) {
                    byte[] byteArray2 = out2.toByteArray();
                    return Base64.encodeToString(byteArray2, Base64.DEFAULT);
                }
            }
        } catch (OutOfMemoryError oo) {
            // Out of memory in either earlier attempt leads to quality 40, which is returned with
            // no size check.
            ByteArrayOutputStream out2 = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 40, out2);
            byte[] byteArray2 = out2.toByteArray();
            return Base64.encodeToString(byteArray2, Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        }
    } catch (Exception e) {
        // Reached only if the quality-40 fallback itself throws; the method then returns null.
        e.printStackTrace();
    }
    return null;
  }
}
