package com.google.firebase.ml.vision;

import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions;
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;

/**
 * Stand-in for Firebase ML Kit vision (not served here). Its detectors rebuild no model: they
 * report what the run's settings say is in any image, the system properties
 * {@code firebase.ml.vision.faces} (how many faces, 0 when unset) and
 * {@code firebase.ml.vision.text} (the text it holds, none when unset).
 */
public class FirebaseVision {

    private static final FirebaseVision INSTANCE = new FirebaseVision();

    /**
     * Works with no FirebaseApp set up, while ML Kit's getInstance needs the default app.
     */
    public static FirebaseVision getInstance() {
        return INSTANCE;
    }

    public FirebaseVisionFaceDetector getVisionFaceDetector(FirebaseVisionFaceDetectorOptions options) {
        return new FirebaseVisionFaceDetector(options);
    }

    public FirebaseVisionTextRecognizer getOnDeviceTextRecognizer() {
        return new FirebaseVisionTextRecognizer();
    }
}
