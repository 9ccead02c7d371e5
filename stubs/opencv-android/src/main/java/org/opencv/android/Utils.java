package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * OpenCV's Android glue: the served org.bytedeco OpenCV holds this class, but its native half is
 * built for Android only; this copy, first on the class path, moves the pixels in Java. A Bitmap
 * becomes an 8-bit RGBA Mat; a 1, 3 or 4 channel 8-bit Mat of the Bitmap's size fills the Bitmap.
 */
public class Utils {

    public static void bitmapToMat(Bitmap bitmap, Mat mat) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        byte[] rgba = new byte[width * height * 4];
        for (int i = 0; i < width * height; i++) {
            // Colours come unpremultiplied from getPixel, while OpenCV's bitmapToMat copies the
            // bitmap's premultiplied bytes unless asked to unpremultiply.
            int pixel = bitmap.getPixel(i % width, i / width);
            rgba[4 * i] = (byte) (pixel >> 16);
            rgba[4 * i + 1] = (byte) (pixel >> 8);
            rgba[4 * i + 2] = (byte) pixel;
            rgba[4 * i + 3] = (byte) (pixel >>> 24);
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        int width = mat.cols();
        int height = mat.rows();
        int channels = mat.channels();
        if (width != bitmap.getWidth() || height != bitmap.getHeight() || mat.depth() != CvType.CV_8U
                || channels == 2 || channels > 4) {
            // OpenCV's matToBitmap reports a mismatch as a CvException instead.
            throw new IllegalArgumentException("Mat " + mat + " does not fit the bitmap");
        }
        byte[] data = new byte[width * height * channels];
        mat.get(0, 0, data);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int r = data[channels * i] & 255;
            int g = channels == 1 ? r : data[channels * i + 1] & 255;
            int b = channels == 1 ? r : data[channels * i + 2] & 255;
            int a = channels == 4 ? data[channels * i + 3] & 255 : 255;
            pixels[i] = a << 24 | r << 16 | g << 8 | b;
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
