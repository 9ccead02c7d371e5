package com.google.firebase.ml.vision.text;

/** Stand-in (Firebase ML vision is not served): the text recognized in an image, one line a row. */
public class FirebaseVisionText {

    /**
     * Only the whole text is kept, with no blocks, lines or boxes as ML Kit gives.
     */
    private final String text;

    FirebaseVisionText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
