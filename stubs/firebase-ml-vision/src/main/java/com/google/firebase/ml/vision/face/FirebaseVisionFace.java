package com.google.firebase.ml.vision.face;

/** Stand-in (Firebase ML vision is not served): one face found; the screens only count them. */
public class FirebaseVisionFace {
}
