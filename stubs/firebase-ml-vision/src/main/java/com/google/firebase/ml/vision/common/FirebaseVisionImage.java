package com.google.firebase.ml.vision.common;

import android.graphics.Bitmap;

/** Stand-in (Firebase ML vision is not served): the image handed to a detector. */
public class FirebaseVisionImage {

    private FirebaseVisionImage() {
    }

    public static FirebaseVisionImage fromBitmap(Bitmap bitmap) {
        // The bitmap is only checked for null and then dropped, while ML Kit's image keeps it.
        if (bitmap == null) throw new IllegalArgumentException("no bitmap");
        return new FirebaseVisionImage();
    }
}
