/*
 * Decodes a Base64 string, given as the first argument, into a Bitmap off the UI thread. A missing
 * argument or undecodable data yields null.
 */
package org.valvilia.go.asynchtasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;

public abstract  class Base64BitmapTask extends AsyncTask {

    @Override
    protected Object doInBackground(Object[] pms) {

        String params[] = (String[]) pms;

        Bitmap result = null;

        // This check runs before the try, so an empty array or a null string returns null without
        // attempting a decode.
        if(params.length== 0 || params[0]==null) return result;

            try {
                String base = params[0];
                byte[] decodedString = Base64.decode(base, Base64.DEFAULT);
                // Base64.decode throws on malformed input, and the catch turns that into null;
                // decodeByteArray itself returns null when the bytes are not an image.
                result = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            }catch (Exception e){
                e.printStackTrace();
            }


        return  result;
    }
}
