/*
 * Application subclass that loads the native library in a static initializer, so the native
 * methods are bound before any instance can call them. onCreate publishes the instance through a
 * static field and builds the shared preferences and analytics objects. Three helpers split
 * native-returned strings on commas into arrays, and other classes read those arrays by fixed
 * position.
 */
package org.valvilia.go;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.valvilia.go.util.AppPreferences;

public class APP extends Application {

    public static APP _instance;
    public AppPreferences mPreferences;
    public FirebaseAnalytics mFirebaseAnalytics;
    static {
        // Runs once at class initialization; if the library cannot be found, loading the class
        // fails with UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getApplicationContext();
        // Set only here, so any static access through _instance before onCreate runs sees null.
        _instance = this;
        mPreferences = new AppPreferences(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    public String[] adfad() {
        // Callers index these arrays by position, such as [28] and [34], so the number and order
        // of comma-separated items must stay stable; split also drops trailing empty items.
        return egrs(this).split(",");
    }

    public String[] itjhgfe() {
        return xxxaew(this).split(",");
    }

    public String[] adfadfepoou() {
        return etrfgde2(this).split(",");
    }

    public native String a(APP app);

    public native String appleAixlu(APP app);
    public native String mangoAixlu(APP app);
    public native String waterMelonAixlu(APP app);
    public native String waterMelonTestAixlu(APP app);
    public native String cvaalkadAixlu(APP app);
    public native String egrs(APP app);
    public native String tomatoAixlu(APP app);
    public native String orangeAixlu(APP app);
    public native String sdfaldfff(APP app);
    public native String onionAixlu(APP app);
    public native String onion2Aixlu(APP app);
    public native String yuey(APP app);
    public native String xxxaew(APP app);
    public native String ituyeook(APP app);
    public native String etrfgde2(APP app);
    public native String getStorageKey(APP app);
}
