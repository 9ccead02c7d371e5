/*
 * Static fields hold state for the whole process, which any code can read or change; the final
 * lists cannot be replaced, only modified in place, so every holder sees the same contents.
 */
package org.valvilia.go.classes;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class SharedData {
    public static ArrayList<String> recentNames = new ArrayList<>();
    public static String searchText;
    public static String selectedName = "";
    public static Bitmap selectedBitmap;
    public final static ArrayList<SliderClass> sliderItems = new ArrayList<>();
    public final static ArrayList<GallareyClass> galleryItems = new ArrayList<>();
    public final static ArrayList<SliderClass> featuredSliders = new ArrayList<>();
}
