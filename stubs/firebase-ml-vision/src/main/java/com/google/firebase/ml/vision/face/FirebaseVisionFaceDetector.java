package com.google.firebase.ml.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (Firebase ML vision is not served): finds in every image as many faces as the setting
 * {@code firebase.ml.vision.faces} says.
 */
public class FirebaseVisionFaceDetector {

    /**
     * The options are ignored, while ML Kit's detector applies their modes.
     */
    public FirebaseVisionFaceDetector(FirebaseVisionFaceDetectorOptions options) {
    }

    public Task<List<FirebaseVisionFace>> detectInImage(FirebaseVisionImage image) {
        List<FirebaseVisionFace> faces = new ArrayList<>();
        int count = Integer.parseInt(System.getProperty("firebase.ml.vision.faces", "0"));
        for (int i = 0; i < count; i++) faces.add(new FirebaseVisionFace());
        return Tasks.forResult(faces);
    }
}
