package com.google.firebase.ml.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

/**
 * Stand-in (Firebase ML vision is not served): reads in every image the text that the setting
 * {@code firebase.ml.vision.text} says it holds.
 */
public class FirebaseVisionTextRecognizer {

    public FirebaseVisionTextRecognizer() {
    }

    public Task<FirebaseVisionText> processImage(FirebaseVisionImage image) {
        // The task is already finished on return and the image is never read, unlike ML Kit's
        // recognizer.
        return Tasks.forResult(new FirebaseVisionText(System.getProperty("firebase.ml.vision.text", "")));
    }
}
