/*
 * Encodes the bitmap given at construction into a Base64 string in the background through
 * ImageUtils.encodeBitmapBase64; the arguments passed to execute play no part in the result.
 */
package org.valvilia.go.asynchtasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import org.valvilia.go.ImageUtils;

public abstract  class BitmapEncodeTask extends AsyncTask {


    public BitmapEncodeTask(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    Bitmap  bitmap;
    @Override
    protected Object doInBackground(Object[] pms) {

        String params[] = (String[]) pms;

        String result = null;

        // A null bitmap yields a null result, and no encoding is attempted.
        if(bitmap!=null)
            result = ImageUtils.encodeBitmapBase64(bitmap);

        return result;
    }
}
