package com.google.firebase.ml.vision.face;

/** Stand-in (Firebase ML vision is not served): the detector's options; the screens keep the defaults. */
public class FirebaseVisionFaceDetectorOptions {

    /**
     * Has none of ML Kit's setters, so every build gives the same options.
     */
    public static class Builder {
        public FirebaseVisionFaceDetectorOptions build() {
            return new FirebaseVisionFaceDetectorOptions();
        }
    }
}
