/*
 * Static helpers used across the app's screens. The static initializer decodes configuration
 * strings once, when the class is first used. Other helpers parse and reformat date text, classify
 * and normalize phone numbers, and hash text. More read and write picture files under one pics
 * folder, open system activities through intents, store claim data through AppPreferences, and map
 * claim status codes to labels and colors. Beyond the static fields set by that initializer from
 * APP._instance there is no shared state, so the application object must exist before anything
 * here is first touched. The picture helpers all choose the same root (the external files dir when
 * storage is mounted, otherwise the internal files dir), so a name returned by saveMemberPhoto
 * works with loadPictureBitmap, getPictureUri, getPictureFile and deletePicture.
 */
package org.valvilia.go;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.valvilia.go.asynchtasks.claims.ClaimData;
import org.valvilia.go.util.AppPreferences;

/**
 * Every member is static and the class is final, so callers reach everything through the class
 * name and it cannot be subclassed.
 */
public final class AppUtils {
    /**
     * Each config field holds the decoded text of a Base64 value supplied by APP._instance. They
     * are set once in the static block below, and appleConfig and yueyConfig are read by
     * hashWithSalt.
     */
    public static final String waterMelonConfig;
    public static final String appleConfig;
    public static final String testConfig;
    /**
     * Unlike the config fields, prefixCodeA and prefixCodeB are not final, so any caller can
     * reassign them after the static block sets them.
     */
    public static String prefixCodeA;
    public static String prefixCodeB;
    public static final String cvaalkadConfig;
    public static final String yueyConfig;
    public static final String sdfConfig;
    public static final String mangoConfig;

    static {
        // Runs once, on the first use of AppUtils. If APP._instance is not yet set, this line
        // throws NullPointerException, and malformed Base64 makes Base64.decode throw
        // IllegalArgumentException. Either one fails class initialization, so every later use of
        // AppUtils in the process fails as well.
        waterMelonConfig = decodeBase64(APP._instance.waterMelonAixlu(APP._instance));
        testConfig = decodeBase64(APP._instance.waterMelonTestAixlu(APP._instance));
        decodeBase64(APP._instance.orangeAixlu(APP._instance));
        appleConfig = decodeBase64(APP._instance.appleAixlu(APP._instance));
        mangoConfig = decodeBase64(APP._instance.mangoAixlu(APP._instance));
        yueyConfig = decodeBase64(APP._instance.yuey(APP._instance));
        cvaalkadConfig = decodeBase64(APP._instance.cvaalkadAixlu(APP._instance));
        sdfConfig = decodeBase64(APP._instance.sdfaldfff(APP._instance));
        decodeBase64(APP._instance.tomatoAixlu(APP._instance));
        prefixCodeA = "031333";
        prefixCodeB = "020051";
    }

    /**
     * utility function to decode a base64 string
     *
     * @param encoded the base64 encoded string
     * @return the plain text string
     */
    public static String decodeBase64(String encoded) {
        // Base64.decode throws IllegalArgumentException on bad padding. new String(byte[]) uses
        // the platform default charset, which is UTF-8 on Android.
        return new String(Base64.decode(encoded, Base64.DEFAULT));
    }

    /**
     * whole days from now until the given "yyyy-MM-dd HH:mm:ss" date
     */
    public static int daysUntil(String myDate) {
        long nW, nD, nH, nM, nS;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timeInMilliseconds1 = 0;
        long timeInMilliseconds2 = 0;
        try {
            // Formatting now and parsing it back drops the milliseconds, so both timestamps are
            // whole seconds before they are subtracted.
            String dya = sdf.format(new Date());
            Date mDate1 = sdf.parse(dya);
            timeInMilliseconds1 = mDate1.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            String dya2 = myDate;
            // SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
            // over into the next year instead of failing.
            Date mDate2 = sdf2.parse(dya2);
            timeInMilliseconds2 = mDate2.getTime();
        } catch (ParseException e) {
            e.printStackTrace();

            try {
                String dya2 = myDate;
                // Fallback for text that does not fit the pattern: the deprecated Date(String)
                // constructor accepts other forms. If it fails too, timeInMilliseconds2 stays 0
                // and the result is a large negative day count back to the epoch.
                Date mDate2 = new Date(dya2);
                timeInMilliseconds2 = mDate2.getTime();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

        // Positive when the target lies ahead of now, negative when it has passed.
        long diff = timeInMilliseconds2 - timeInMilliseconds1;

        long timeLong = diff / 1000;
        nW = (timeLong / 604800L);
        // Integer division truncates toward zero. A target 36 hours ahead gives 129600 / 86400 =
        // 1, one 20 hours behind gives 0, and one 36 hours behind gives -1. describeRemainingDays
        // builds its labels on these values.
        int days = (int) (timeLong / 86400L);
        nD = days;
        int daySeconds = 86400 * days;
        nH = (int) ((timeLong - daySeconds) / 3600L);
        nM = ((timeLong - (nH * 3600 + daySeconds)) / 60);
        nS = (timeLong % 60);

        return days;
    }

    /**
     * utility function to get the first word
     * from string, phrase, sentence or paragraph
     */
    public static String firstWord(String someString) {
        // split drops trailing empty strings. A string of only spaces gives an empty array and is
        // returned whole, while a leading space yields an empty first token, so " word" returns ""
        // and "" also returns "".
        String[] tokens = someString.split(" ");
        if (tokens.length > 0) {
            return tokens[0];
        } else {
            return someString;
        }
    }

    /**
     * utility function to drop the leading zero
     * of "07..." numbers shorter than 13 characters
     */
    public static String normalizePhone(String phone) {
        // Trimmed first, so surrounding spaces do not affect the length checks below.
        String rv = phone.trim();
        // Exactly 13 characters, or anything longer, comes back untouched. Only shorter text
        // starting with 0 then 7 loses its first character, e.g. "0772000000" becomes "772000000".
        if (rv.length() == 13) {
            return rv;
        } else if (rv.length() < 13) {
            boolean numberHasLeadingZero = false;
            numberHasLeadingZero = rv.charAt(0) == '0' && rv.charAt(1) == '7';

            if (numberHasLeadingZero) {
                rv = rv.substring(1);
            }
            return rv;
        } else if (rv.length() > 13) {
            return rv;
        } else {
            return rv;
        }
    }

    /**
     * utility function to name the mobile network of a number,
     * or return the number itself when it is not recognized
     */
    public static String detectNetwork(String phone) {
        // rv is the number rewritten to a leading-zero local form for the prefix checks. The
        // untouched phone is what gets returned when no network label applies.
        String rv = phone;

        if (phone.length() >= 12) {
            // chop country code length from the number
            // replacing it with leading zero
            String csidchp = phone.substring(3, phone.length());
            // Numbers of 12 or more characters lose their first three, which are replaced by a
            // single zero, e.g. "999772000000" becomes "0772000000".
            rv = '0' + csidchp;
        } else if (phone.length() == 10) {
            // we must chop number string eg. 0799999999
            String csidchp = phone.substring(1, phone.length());
            // A 10-character number keeps its last nine characters behind a 0, so only its first
            // character is replaced. Lengths of 11, or below 10, pass through unchanged.
            rv = '0' + csidchp;
        }

        // Both checks read the first three digits after the numeric round trip removes the leading
        // zero. Prefixes 700-706 and 750-759 pass both and get the first label. 707, 708 and
        // 770-789 pass only hasMtnPrefix and get the second. Any other prefix returns the input
        // number itself.
        if (hasMtnPrefix(rv) && hasAirtelPrefix(rv)) {
            return "Airtel Uganda";
        } else if (hasMtnPrefix(rv) && !hasAirtelPrefix(rv)) {
            return "MTN Uganda";
        } else {
            return phone;
        }
    }

    /**
     * utility function that is true for an empty string
     */
    public static boolean isBlank(String phone) {
        String rv = phone;
        // Only the length counts, so a string made of spaces is not blank.
        return rv.length() < 1;
    }

    /**
     * True when the first three digits of the number's integer form fall in 700-708, 750-759,
     * 770-779 or 780-789.
     */
    public static boolean hasMtnPrefix(final String phoneNumber) {
        boolean result = false;
        String qq = "";
        // parseNumberString strips commas and whitespace and returns Double text; parsing and
        // rounding it drops any leading zero. For example "0772 000 000" becomes 7.72E8 and then
        // "772000000". Text that is not a number makes Double.parseDouble here throw
        // NumberFormatException outside the try block, so it reaches the caller.
        Double linebreak = Double.parseDouble(parseNumberString(qq.concat(phoneNumber)));
        // roundToInt narrows to int, so values above Integer.MAX_VALUE wrap. The nine digits left
        // from detectNetwork's ten-character local form stay below that limit.
        int qqe = roundToInt(linebreak);
        String tq = qq.concat(String.valueOf(qqe));

        String codes = tq;
        // Only the first three characters are compared, so the ranges test the leading digits
        // whatever the number's length.
        codes = codes.substring(0, 3);


        try {
            if (Integer.parseInt(codes) >= 700 && Integer.parseInt(codes) <= 708) {
                result = true;
            }

            if (Integer.parseInt(codes) >= 750 && Integer.parseInt(codes) <= 759) {
                result = true;
            }

            if (Integer.parseInt(codes) >= 770 && Integer.parseInt(codes) <= 779) {
                result = true;
            }

            if (Integer.parseInt(codes) >= 780 && Integer.parseInt(codes) <= 789) {
                result = true;
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }

        return result;
    }

    /**
     * Uses the same digit extraction as hasMtnPrefix. True for 700-706 and 750-759; the later
     * checks force false for 770-789, and every other prefix stays false.
     */
    public static boolean hasAirtelPrefix(final String phoneNumber) {
        boolean result = false;
        String qq = "";
        Double linebreak = Double.parseDouble(parseNumberString(qq.concat(phoneNumber)));
        int qqe = roundToInt(linebreak);
        String tq = qq.concat(String.valueOf(qqe));

        String codes = tq;
        codes = codes.substring(0, 3);

        try {
            if (Integer.parseInt(codes) >= 700 && Integer.parseInt(codes) <= 706) {
                result = true;
            }

            if (Integer.parseInt(codes) >= 750 && Integer.parseInt(codes) <= 759) {
                result = true;
            }

            if (Integer.parseInt(codes) >= 770 && Integer.parseInt(codes) <= 779) {
                result = false;
            }

            if (Integer.parseInt(codes) >= 780 && Integer.parseInt(codes) <= 789) {
                result = false;
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }

        return result;
    }

    /**
     * Tries three patterns in turn and prints the first success as "MMM yyyy" in the default
     * locale. Empty text, or text containing "unknown" in any case, returns "unknown". Text that
     * no pattern parses is returned unchanged.
     */
    public static String formatMonthYear(final String date) {
        final SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SimpleDateFormat format4 = new SimpleDateFormat("MM/yyyy");

        Date done = null;

        if (date.toLowerCase().contains("unknown") || date.length() == 0) {
            return "unknown";
        }
        try {
            // parse(String) needs only a matching prefix, so a value with a trailing time already
            // succeeds here. The later patterns are reached only when this one fails, for example
            // on "MM/yyyy" text.
            done = ymd.parse(date);
        } catch (ParseException e) {
            try {
                done = format3.parse(date);
            } catch (ParseException e1) {
                try {
                    done = format4.parse(date);
                } catch (ParseException e3) {
                    //do nothing
                }
            }
        }

        String rv = date;
        DateFormat formatter3;
        formatter3 = new SimpleDateFormat("MMM yyyy");
        if (done != null)
            try {
                return formatter3.format(done);
            } catch (final Exception e) {
            }
        else {
            return rv;
        }

        return rv;
    }

    /**
     * Reads a "yyyy-MM-dd hh:mm:ss" value and prints it in the device locale's order. If parsing
     * fails, done stays null, format throws, the catch prints it, and the input text is returned.
     */
    public static String formatDateTimeDisplay(Context context, final String date) {

        final SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date done = null;
        try {
            done = ymd.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String rv = date;
        DateFormat formatter3;
        // On API 18 and up, getBestDateTimePattern reorders the skeleton fields for the locale,
        // including the time. Older versions use the user's date format setting, or the medium
        // date format when that is unset, and both of those show only the date.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
// define best format depending on current locale
            final String template = android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEE MMM d yyyy h:mm a");
            formatter3 = new SimpleDateFormat(template, Locale.getDefault());
        } else {
// mimic android.text.format.DateFormat.getMediumDateFormat(context) by
// using this first to get actual pattern
            final String format = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
            if (TextUtils.isEmpty(format)) {
                formatter3 = android.text.format.DateFormat.getMediumDateFormat(context);
            } else {
                formatter3 = new SimpleDateFormat(format);
            }
        }
        try {
            return formatter3.format(done);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return rv;
    }

    /**
     * utility function format day date
     */
    public static String formatDateDisplay(Context context, final String date) {

        final SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SimpleDateFormat format4 = new SimpleDateFormat("MM/yyyy");

        Date done = null;

        try {
            done = ymd.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            try {
                e.printStackTrace();
                done = format3.parse(date);
            } catch (ParseException e1) {
                e1.printStackTrace();
                try {
                    done = format4.parse(date);
                } catch (ParseException e3) {
                    e3.printStackTrace();
                }
            }
        }

        String rv = date;
        DateFormat formatter3;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
// define best format depending on current locale
            final String template = android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEE MMM d yyyy");
            formatter3 = new SimpleDateFormat(template, Locale.getDefault());
        } else {
// mimic android.text.format.DateFormat.getMediumDateFormat(context) by
// using this first to get actual pattern
            final String format = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
            if (TextUtils.isEmpty(format)) {
                formatter3 = android.text.format.DateFormat.getMediumDateFormat(context);
            } else {
                formatter3 = new SimpleDateFormat(format);
            }
        }

        try {
            rv = formatter3.format(done);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // rv still holds the input whenever parsing or formatting failed. An input of the text
        // "null", in any case, therefore shows "Unknown date"; other unparsed text comes back as
        // it was.
        if (rv.equalsIgnoreCase("null")) {
            return "Unknown date";
        }

        return rv;
    }

    /**
     * utility function format day date
     */
    public static String formatDateWithWeekday(Context context, String date) {

        SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date done = null;
        try {
            done = format3.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String rv = date;
        DateFormat formatter3;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
// define best format depending on current locale
            final String template = android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEE MMM d yyyy");
            formatter3 = new SimpleDateFormat(template, Locale.getDefault());
        } else {
// mimic android.text.format.DateFormat.getMediumDateFormat(context) by
// using this first to get actual pattern
            final String format = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
            if (TextUtils.isEmpty(format)) {
                formatter3 = android.text.format.DateFormat.getMediumDateFormat(context);
            } else {
                formatter3 = new SimpleDateFormat(format);
            }
        }

        try {
            rv = formatter3.format(done);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return rv;
    }

    /**
     * utility function to get the year of a "yyyy-MM-dd" date
     */
    public static String extractYear(final String date) {

        final SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
        Date done = null;
        try {
            done = ymd.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String rv = date;
        DateFormat formatter3;
        formatter3 = new SimpleDateFormat("yyyy");
        try {
            rv = formatter3.format(done);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return rv;
    }

    /**
     * The pattern has no fraction digits, so DecimalFormat rounds half-even to a whole number and
     * groups thousands with the default locale's separator. For example, 1234567.5 gives
     * "1,234,568" in an English locale and 2.5 gives "2".
     */
    public static String formatThousands(double currency) {
        NumberFormat formatter = new DecimalFormat("###,###,###");
        try {
            return formatter.format(currency);
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * Returns true at once below API 23 or when the permission is held. Otherwise both branches
     * show the same explanation dialog and return false, and the request is made only if the user
     * taps the positive button. The grant result arrives in the Activity's
     * onRequestPermissionsResult under code 123. The context must be an Activity, because it is
     * cast to one.
     */
    @TargetApi(16)
    public static boolean checkReadStoragePermission(final Context context) {
// If external storage storage permission is not granted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
// Check if we should show an explanation
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                alertBuilder.setCancelable(true);
                alertBuilder.setTitle("Permission necessary");
                alertBuilder.setMessage("To save your profile picture, External storage permission is necessary");
                alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);

                    }
                });
                AlertDialog alert = alertBuilder.create();
                alert.show();

            } else {

                final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                alertBuilder.setCancelable(true);
                alertBuilder.setTitle("Permission necessary");
                alertBuilder.setMessage("To save your profile picture, External storage permission is necessary");
                alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);

                    }
                });
                AlertDialog alert = alertBuilder.create();
                alert.show();
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same flow as checkReadStoragePermission for the write permission, with request code 124. In
     * the no-rationale branch, a failure to show the dialog is printed instead of thrown.
     */
    @TargetApi(16)
    public static boolean checkWriteStoragePermission(final Context context) {
// If external storage storage permission is not granted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
// Check if we should show an explanation
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                alertBuilder.setCancelable(true);
                alertBuilder.setTitle("Permission necessary");
                alertBuilder.setMessage("To save your profile picture, External storage permission is necessary");
                alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 124);

                    }
                });
                AlertDialog alert = alertBuilder.create();
                alert.show();

            } else {

                final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                alertBuilder.setCancelable(true);
                alertBuilder.setTitle("Permission necessary");
                alertBuilder.setMessage("To save your profile picture, External storage permission is necessary");
                alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 124);

                    }
                });
                AlertDialog alert = alertBuilder.create();
                try {
                    alert.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        } else {
            return true;
        }

    }

    /**
     * utility function to SHA-512 hash a plain string between two configured values
     */
    public static String hashWithSalt(final String originalString) {
        // The input is wrapped between appleConfig and yueyConfig before hashing, so changing
        // either decoded value changes every hash produced here.
        final String comboz = appleConfig + originalString + yueyConfig;
        final String hashText = comboz;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            // getBytes() uses the platform default charset, UTF-8 on Android.
            byte[] messageDigest = md.digest(hashText.getBytes());
            // Signum 1 makes the digest a positive number, so toString(16) gives lowercase hex
            // without a sign but also without leading zeros.
            BigInteger number = new BigInteger(1, messageDigest);
            String hashtext = number.toString(16);
// Now we need to zero pad it if you actually want the full 32 chars.
            while (hashtext.length() < 32) {
                // Padding stops at 32 characters. A 64-byte digest normally gives 128 hex
                // characters, but one whose first byte is zero comes out at 126 or fewer.
                hashtext = "0" + hashtext;
            }
            return hashtext;
        }
// For specifying wrong message digest algorithms
        catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * utility function to get color as auto int reference
     */
    public static int getColorCompat(Context context, int id) {
        // The two-argument getColor resolves theme attributes and exists from API 23; below that
        // the one-argument form is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getResources().getColor(id, context.getTheme());
        } else {
            return context.getResources().getColor(id);
        }
    }

    /**
     * Returns {versionName, versionCode as text}. If the package lookup fails, the pair is {"",
     * "-1"}.
     */
    public static String[] getAppVersion(Context applicationContext) {
        String versionName = "";
        int versionCode = -1;
        try {
            PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String[] rp = new String[2];
        rp[0] = versionName;
        rp[1] = "" + versionCode;
        return rp;
    }

    /**
     * utility function date mathz> today +|- n:int length
     */
    public static String formatDateOffset(int dayCount) {
        // Calendar.add rolls over month and year boundaries, and a negative count moves backward,
        // so -1 gives yesterday in yyyy-MM-dd form.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar today = Calendar.getInstance();
        today.add(Calendar.DATE, dayCount);

        String day = format.format(today.getTime());

        return day;
    }

    /**
     * utility function date mathz> today +|- n:int length
     */
    public static String formatDateOffsetStart(int dayCount) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar today = Calendar.getInstance();
        today.add(Calendar.DATE, dayCount);

        String day = format.format(today.getTime());

        // Same date as formatDateOffset with midnight appended, giving the "yyyy-MM-dd HH:mm:ss"
        // form that daysUntil parses.
        return day + " 00:00:00";// start of the days
    }

    /**
     * Looks a file name up in the pics folder that saveMemberPhoto writes to, returning null when
     * the file is missing. decodeFile also returns null for a file that is not a decodable image.
     */
    public static Bitmap loadPictureBitmap(String imageDataFile) {

        File outputFile = null;

        String state = Environment.getExternalStorageState();
        try {
            String rootPath = "";
            // The root follows the storage state at call time. A file written while external
            // storage was mounted is not found after it unmounts, because the internal files dir
            // is searched instead.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                rootPath = rootPath + APP._instance.getExternalFilesDir(null);
            } else {
                rootPath = rootPath + APP._instance.getFilesDir();
            }

            outputFile = new File(rootPath + "/nssfgo/pics/" + imageDataFile);

            if (outputFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(outputFile.getAbsolutePath());
                return bitmap;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * utility function to decode a bitmap from a file path
     */
    public static Bitmap loadBitmapFromPath(String filePath) {
        // Takes a full path, such as the one returned by saveBitmapToDirectory, rather than a name
        // inside the pics folder.
        File imageFile = new File(filePath);
        if (imageFile.exists()) {
            try {
                return BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Resolves the file the same way as loadPictureBitmap and deletes it if present. A missing
     * file is not an error, and mkdirs creates the folder even when there is nothing to delete.
     */
    public static void deletePicture(Context context, String imageDataFile) {
        String state = Environment.getExternalStorageState();
        try {
            String rootPath = "";
            File mediaStorage;
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                rootPath = APP._instance.getExternalFilesDir(null) + "/nssfgo/pics";
                mediaStorage = new File(rootPath);
                mediaStorage.mkdirs();

                File outputFile = new File(mediaStorage, imageDataFile);

                //grab existing file and delete
                if (outputFile.exists()) {
                    outputFile.delete();
                }

            } else {
                mediaStorage = new File(context.getFilesDir() + "/nssfgo/pics");
                mediaStorage.mkdirs();

                File outputFile = new File(mediaStorage, imageDataFile);

                //grab existing file and delete
                if (outputFile.exists()) {
                    outputFile.delete();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 23 and up, returns a content URI from FileProvider under the app's provider
     * authority. FileProvider throws IllegalArgumentException for files outside its configured
     * paths, which the catch turns into null. Below 23 a file URI is returned. A missing file
     * gives null.
     */
    public static Uri getPictureUri(Context context, String imageDataFile) {

        File outputFile = null;
        // If External Storage is not currently mounted, get the File Directory of the application.

        String state = Environment.getExternalStorageState();
        try {
            String rootPath = "";
            File mediaStorage;
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                rootPath = APP._instance.getExternalFilesDir(null) + "/nssfgo/pics";
                mediaStorage = new File(rootPath);
                mediaStorage.mkdirs();

                outputFile = new File(mediaStorage, imageDataFile);

                if (outputFile.exists()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Uri uri = FileProvider.getUriForFile(context, "org.valvilia.go.provider", outputFile);
                        return uri;
                    } else {
                        Uri uri = Uri.fromFile(outputFile);
                        return uri;
                    }
                } else {
                    return null;
                }
            } else {
                mediaStorage = new File(context.getFilesDir() + "/nssfgo/pics");
                mediaStorage.mkdirs();

                outputFile = new File(mediaStorage, imageDataFile);

                if (outputFile.exists()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Uri uri = FileProvider.getUriForFile(context, "org.valvilia.go.provider", outputFile);
                        return uri;
                    } else {
                        Uri uri = Uri.fromFile(outputFile);
                        return uri;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the File only when it exists, otherwise null; like the other lookups, it creates the
     * pics folder as a side effect.
     */
    public static File getPictureFile(Context context, String imageDataFile) {

        String state = Environment.getExternalStorageState();
        try {
            String rootPath = "";
            File mediaStorage;
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                rootPath = APP._instance.getExternalFilesDir(null) + "/nssfgo/pics";
                mediaStorage = new File(rootPath);
                mediaStorage.mkdirs();

                File outputFile = new File(mediaStorage, imageDataFile);

                if (outputFile.exists()) {

                    return outputFile;

                } else {
                    return null;
                }
            } else {
                mediaStorage = new File(context.getFilesDir() + "/nssfgo/pics");
                mediaStorage.mkdirs();

                File outputFile = new File(mediaStorage, imageDataFile);

                if (outputFile.exists()) {

                    return outputFile;

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * utility function to make a local html string
     * text/html
     */
    public static Spanned toSpannedHtml(String content) {
        // in an html string <br></br> is needed instead of an escaped new line
        content = content.replace("\\n", "<br></br>");
        // The replace above matches the two characters backslash and n, not a newline character.
        // Only escaped newlines become <br> breaks; real newlines collapse into spaces once the
        // text is read as HTML.
        return Html.fromHtml(content);
    }

    /**
     * utility function to open a url in a viewer activity
     */
    public static void openUrl(Context context, String url) {
        // If no installed app can view the URL, ActivityNotFoundException is swallowed and nothing
        // happens.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }

    }

    /**
     * utility function: SHA-1 hex of salt + password, prefixed with the salt
     * and shortened by ten characters
     */
    public static String hashSha1Hex(final String password, final String salt) {
        String hexdigest = "";
        byte[] bytes;
        StringBuilder strbuf;
        final String source = salt + password;

        try {
            final MessageDigest md = MessageDigest.getInstance("SHA-1");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // ISO-8859-1 maps each char up to U+00FF to one byte; characters beyond that range
                // are replaced by '?' before hashing.
                bytes = source.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                bytes = source.getBytes("iso-8859-1");
            }

            md.update(bytes, 0, bytes.length);
            bytes = md.digest();
            strbuf = new StringBuilder();
            for (byte b : bytes) {
                for (int j = 0; j < 2; j++) {
                    // j = 0 takes the high nibble and j = 1 the low one. The mask removes the sign
                    // extension that >>> brings to a byte, so byte 0xAB gives 'a' then 'b'.
                    int half = (b >>> ((1 - j) * 4)) & 0x0f;
                    if (0 <= half && half <= 9) {
                        strbuf.append((char) ('0' + half));
                    } else {
                        strbuf.append((char) ('a' + (half - 10)));
                    }
                }
            }
            hexdigest = strbuf.toString();
        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // SHA-1 gives 20 bytes, which is 40 hex characters. Dropping the last 10 leaves 30, so the
        // result is the salt followed by 30 lowercase hex characters.
        return salt + hexdigest.substring(0, hexdigest.length() - 10);
    }

    public static String stripSeparators(final String number) {
        // Removes commas and every whitespace character, e.g. "1, 200 000" becomes "1200000"; no
        // number parsing takes place.
        return number.replaceAll(",", "").replaceAll("\\s", "").replaceAll(" ", "");
    }

    public static String parseNumberString(final String nan) {
        final String result;
        result = nan.replaceAll(",", "").replaceAll("\\s", "").replaceAll(" ", "");
        try {
            // Concatenating with "" yields Double.toString, so whole values gain ".0" and values
            // of 10^7 or more use exponent form. "1,250 000" gives "1250000.0" and "12 000 000"
            // gives "1.2E7". hasMtnPrefix parses this text back, so the form does not matter
            // there.
            return Double.parseDouble(result) + "";
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();

            try {
                return Double.parseDouble(result) + "";
            } catch (final NumberFormatException nfe2) {
                nfe2.printStackTrace();
                // Non-numeric text comes back stripped of commas and whitespace but otherwise
                // unchanged, e.g. "N/A" stays "N/A".
                return result;
            }
        }
    }

    public static String stripSpaces(final String number) {
        // Same stripping as stripSeparators: commas and all whitespace are removed, with no
        // parsing.
        return number.replaceAll(",", "").replaceAll("\\s", "").replaceAll(" ", "");
    }

    /**
     * Gives the same result as parseNumberString with a single parse attempt: Double text for
     * numbers, stripped text otherwise.
     */
    public static String parseNumberSimple(final String nan) {
        final String result;
        result = nan.replaceAll(",", "").replaceAll("\\s", "").replaceAll(" ", "");
        try {
            return Double.parseDouble(result) + "";
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            return result;
        }
    }

    @NonNull
    public static Drawable getDrawableCompat(@NonNull Context context, @DrawableRes int id) {
        // getValue with resolveRefs true follows resource aliases, so an id that points at another
        // drawable loads its final target through value.resourceId.
        final TypedValue value = new TypedValue();
        context.getResources().getValue(id, value, true);
        return context.getResources().getDrawable(value.resourceId);
    }

    /**
     * utility method to open the dialer for a number,
     * trying SIM slot 0 first and slot 1 on failure
     *
     * @param context
     * @param number
     */
    public static void dialNumber(Context context, String number) {
        try {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
            Intent intent = new Intent(Intent.ACTION_DIAL).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("tel:" + number));
            intent.putExtra("com.android.phone.extra.slot", 0);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

            try {
                // The retry differs only in the slot extra. It runs only when the first
                // startActivity threw, and a second failure is printed and dropped.
                Intent intent = new Intent(Intent.ACTION_DIAL).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("tel:" + number));
                intent.putExtra("com.android.phone.extra.slot", 1);
                context.startActivity(intent);
            } catch (Exception e2) {
                e2.printStackTrace();

            }

        }
    }

    /**
     * Writes the bitmap as a quality-90 JPEG named imageDataFile plus ".jpg" in a folderLabel
     * subfolder of the pics folder, replacing any earlier file. It returns the full path, which
     * loadBitmapFromPath can read, and any failure returns null.
     */
    public static String saveBitmapToDirectory(Bitmap mbitmap, String imageDataFile, String folderLabel) {
        File outputFile = null;

// If External Storage is not currently mounted, get the File Directory of the application.

        String state = Environment.getExternalStorageState();
        try {
            Date d = new Date();
            String rootPath = "";

            File mediaStorage;

            String rr = null;
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                rootPath = rootPath + APP._instance.getExternalFilesDir(null);
            } else {
                rootPath = rootPath + APP._instance.getFilesDir();
            }

            mediaStorage = new File(rootPath + "/nssfgo/pics/" + folderLabel + "/");
            // mkdirs creates the subfolder and any missing parents. Its result is not checked, so
            // a folder that cannot be made shows up as FileNotFoundException from the stream
            // below.
            mediaStorage.mkdirs();

            //grab existing file and delete
            outputFile = new File(mediaStorage, imageDataFile + ".jpg");
            if (outputFile.exists()) {
                outputFile.delete();
            }

            // rr repeats the path of outputFile as text so it can be returned to the caller.
            rr = rootPath + "/nssfgo/pics/" + folderLabel + "/" + imageDataFile + ".jpg";

            FileOutputStream fos = new FileOutputStream(outputFile);
            mbitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();

            return rr;

        } catch (FileNotFoundException e) {
            e.toString();
        } catch (IOException e) {
            e.toString();
        } catch (Exception e) {
            e.toString();
        }

        return null;

    }

    /**
     * Writes straight into the pics folder under a time-based name and returns only that name.
     * That is the form loadPictureBitmap, getPictureFile, getPictureUri and deletePicture take.
     */
    public static String saveMemberPhoto(Bitmap mbitmap) {
        File outputFile = null;

// If External Storage is not currently mounted, get the File Directory of the application.

        String state = Environment.getExternalStorageState();
        try {
            // d is created once, so the name written and the name returned share the same
            // millisecond value. Two calls in the same millisecond produce the same name, and the
            // second replaces the first file.
            Date d = new Date();
            String rootPath = "";

            File mediaStorage;

            if (Environment.MEDIA_MOUNTED.equals(state)) {
                rootPath = rootPath + APP._instance.getExternalFilesDir(null);
            } else {
                rootPath = rootPath + APP._instance.getFilesDir();
            }

            mediaStorage = new File(rootPath + "/nssfgo/pics/");
            mediaStorage.mkdirs();

            //grab existing file and delete
            outputFile = new File(mediaStorage, "nssfmember" + d.getTime() + ".jpg");

            if (outputFile.exists()) {
                outputFile.delete();
            }

            FileOutputStream fos = new FileOutputStream(outputFile);
            mbitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();

            return "nssfmember" + d.getTime() + ".jpg";

        } catch (FileNotFoundException e) {
            e.toString();
        } catch (IOException e) {
            e.toString();
        } catch (Exception e) {
            e.toString();
        }

        return null;

    }

    /**
     * Accepts exactly 14 letters or digits whose first two characters, in any case, are AF, AM,
     * CM, CF, NM or NF. For example "cm0000000000ab" passes, while a 14-character token containing
     * an underscore fails.
     */
    public static boolean isValidNationalId(final String token) {
        final String tok = token;
        boolean rv = false;

        // The length check comes first, so substring(0, 2) never sees a token shorter than two
        // characters.
        if (tok.length() == 14) {
            String prefix = tok.substring(0, 2);

            boolean isAphaNum = tok.matches("[a-zA-Z0-9]*$");

            if (isAphaNum &&
                    (prefix.equalsIgnoreCase("AF") ||
                            prefix.equalsIgnoreCase("AM") ||
                            prefix.equalsIgnoreCase("CM") ||
                            prefix.equalsIgnoreCase("CF") ||
                            prefix.equalsIgnoreCase("NM") ||
                            prefix.equalsIgnoreCase("NF"))
                    ) {
                rv = true;
            }
        }
        return rv;
    }

    /**
     * utility function to pick the last valid national id
     * from a ";" separated text, or "" when there is none
     */
    public static String extractNationalId(String text) {
        // Each ';' part is stripped of characters outside letters, digits and underscore before
        // testing, so spaces and dashes inside an id disappear. When several ids are valid, the
        // last one wins: "x;CM0000000000AB;NF0000000000AB" gives the NF one.
        String[] tokens = text.split(";");
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < tokens.length; i++) {
            tokens[i] = tokens[i].replaceAll("[^\\w]", "");
            if (isValidNationalId(tokens[i])) {
                ids.add(tokens[i]);
            }
        }
        // Empty text, or text with no valid token, gives an empty string rather than null.
        if (ids.isEmpty()) {
            return "";
        }
        return ids.get(ids.size() - 1);
    }

    /**
     * utility function to round a number to the nearest int
     *
     * @param phone the number to round
     * @return the rounded int
     */
    public static int roundToInt(final Double phone) {
        try {
            // Math.round on the unboxed value gives a long, and intValue keeps its low 32 bits, so
            // 3000000000.0 becomes -1294967296 and NaN becomes 0.
            return Long.valueOf(Math.round(phone)).intValue();
        } catch (Exception e) {
            e.printStackTrace();

            try {
                return phone.intValue();
            } catch (final Exception e2) {
                e2.printStackTrace();

                return (int) (double) phone;
            }
        }
    }

    /**
     * utility method to compute age
     */
    public static int calculateAge(final String birthdate) {
        // Tries a strict month-first pattern, then a lenient day-first one. Text whose first field
        // is above 12 is read day first, and text valid both ways is always read month first.
        Date ddate = null;
        try {
            SimpleDateFormat monthFirst = new SimpleDateFormat("MM/dd/yyyy");
            monthFirst.setLenient(false);
            ddate = monthFirst.parse(birthdate);
        } catch (final Exception e) {
            try {
                ddate = new SimpleDateFormat("dd/MM/yyyy").parse(birthdate);
            } catch (final Exception ex) {
            }
        }

        int age = 0;
        if (ddate != null) {
            Calendar dob = Calendar.getInstance();
            dob.setTime(ddate);
            Calendar today = Calendar.getInstance();

            // The year difference drops by one when today's day of year is before the birth day of
            // year, meaning the birthday has not yet come this year. Unparseable text gives 0.
            age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

            if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
        } else {
            age = 0;
        }

        return age;
    }

    /**
     * splits the text into chunks of 1000 characters; the chunks are not used
     */
    public static void splitIntoChunks(final String tag, final String bigata) {
        // The loop runs length / 1000 + 1 times. 2500 characters give chunks 0-1000, 1000-2000 and
        // 2000-2500; exactly 2000 characters end with an empty third chunk, and an empty string
        // gives one empty chunk.
        final int chunkSize = 1000;

        for (int i = 0; i <= bigata.length() / chunkSize; i++) {
            final int start = i * chunkSize;
            final int end = Math.min(bigata.length(), (i + 1) * chunkSize);
            final String subby = bigata.substring(start, end);
        }
    }

    /**
     * utility function to zero pad a number to two digits
     */
    public static String padTwoDigits(int value) {
        // Only single-character results get a zero, so 7 gives "07", 12 stays "12" and -5 stays
        // "-5".
        String text = Integer.toString(value);
        if (text.length() > 1) {
            return text;
        }
        return "0" + text;
    }

    public static void openPlayStore(Context context) {
        String packageName = context.getPackageName();
        try {
            // The https store page is tried first; the market: scheme is used only when no app can
            // view that page.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + "&hl=en")));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName + "&hl=en")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds oneDay days to a "MM/dd/yyyy hh:mm:ss aa" last trip time and counts whole days from now
     * to that end with daysUntil. Empty or unparseable text falls back to "Will take N days".
     */
    public static String describeRemainingDays(int oneDay, String lastTripDay) {
        String willTakeRV = "";

        if (lastTripDay.length() == 0) {
            willTakeRV = "Will take " + oneDay + " days";
        } else {
            SimpleDateFormat sd = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");

            int remainingDayCount = 0;

            Date startDate;
            try {
                startDate = sd.parse(lastTripDay);
                Calendar c = Calendar.getInstance();
                c.setTime(startDate);
                c.add(Calendar.DAY_OF_MONTH, oneDay);
                Date newDate = c.getTime();

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Reformatting to "yyyy-MM-dd HH:mm:ss" matches the pattern that daysUntil tries
                // first.
                remainingDayCount = daysUntil(format.format(newDate));

                // daysUntil truncates toward zero, so an end up to just under 24 hours past still
                // counts as 0 and shows "Today". Only a full day past shows "Ended", and an end
                // 1.5 days ahead shows "1 day remaining".
                if (remainingDayCount >= 2)
                    willTakeRV = remainingDayCount + " days remaining";
                else if (remainingDayCount == 1)
                    willTakeRV = remainingDayCount + " day remaining";
                else if (remainingDayCount == 0)
                    willTakeRV = "Today";
                else
                    willTakeRV = "Ended";

            } catch (ParseException e) {
                e.printStackTrace();
                willTakeRV = "Will take " + oneDay + " days";
            }
        }

        return willTakeRV;
    }

    /**
     * opens the contacts app to insert a new contact
     */
    public static void addContact(Context context, String name, String phone, String email, String company) {
        // ACTION_INSERT with the raw contact type opens the contacts editor prefilled with the
        // four extras; nothing is stored until the user confirms there.
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** hideKeyboard hide keyboard via code on key dismiss
     */
    public static void hideKeyboard(Activity activity) {
        // The window token comes from the focused view, so when nothing has focus the keyboard is
        // left as it is.
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window
        // token from it.
        View view = activity.getCurrentFocus();
        if (view != null) {
            try {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * utility function to read a string resource
     *
     * @param resID the string resource id
     * @return the resource text
     */
    public static String getStringResource(Context context, int resID) {
        // An id that does not name a string resource makes getString throw
        // Resources.NotFoundException.
        return context.getResources().getString(resID);
    }

    /**
     * Copies the bundled guide asset to the root of external storage, replacing any earlier copy,
     * then asks a viewer app to open it as application/pdf. Any failure, including storage errors
     * or no viewer app, is shown to the user as a long toast.
     */
    public static void guideOpen(Context context) {

        AssetManager assetManager = context.getAssets();
        try {
            InputStream in = assetManager.open("guide_for_members.pdfc");

            String dldestination = Environment.getExternalStorageDirectory().getAbsolutePath();
            String dllocalPath = "/guide_for_members.pdfc";

            File localFile = new File(dldestination, dllocalPath.replaceAll("/", ""));

            // createNewFile returns false when the file already exists. The early return therefore
            // happens only when the file could not be created and is absent; an existing file is
            // overwritten by the stream below.
            Boolean canewrite = localFile.createNewFile();

            if (!canewrite && !localFile.exists()) {
                return;
            }

            OutputStream out = new FileOutputStream(localFile);

            // Copies in 1 KB blocks until read returns -1 at the end of the asset.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);

            in.close();
            in = null;

            out.flush();
            out.close();
            out = null;

            // From API 23 a FileProvider content URI with a read grant is used; older versions
            // pass a file URI built from the same directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(FileProvider.getUriForFile(context, "org.valvilia.go.provider", localFile), "application/pdf");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + dldestination + "/guide_for_members.pdfc"), "application/pdf");
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.toString();
            Toast.makeText(context, "Can't open file because " + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores the claim being prepared (AppPreferences.setBenefitsData); the pages call it
     * saveClaimData, saveClaimDraft and saveClaim.
     */
    public static void saveClaimData(Context context, ClaimData claim) {
        // A new AppPreferences is created on every call, so nothing is held here between saves.
        new AppPreferences(context).setBenefitsData(claim);
    }

    public static void saveClaimDraft(Context context, ClaimData claim) {
        // Takes the same path as saveClaimData; nothing at this level separates a draft from a
        // final save.
        saveClaimData(context, claim);
    }

    public static void saveClaim(Context context, ClaimData claim) {
        saveClaimData(context, claim);
    }

    /**
     * copies the claim data and saves the copy to preferences
     * @param inputClaimDataType the claim data to copy
     */
    public static void copyClaimData(Context context, ClaimData inputClaimDataType) {
        AppPreferences mparams = new AppPreferences(context);

        // The constructor takes ten fields and the other twelve are assigned one by one below. Any
        // ClaimData field not named here is not carried into the saved copy.
        final ClaimData currentSaveData = new ClaimData(inputClaimDataType.benefitTitle, inputClaimDataType.benefitStatus, inputClaimDataType.claimId, inputClaimDataType.tripCount, inputClaimDataType.airTripCount, inputClaimDataType.mileage, inputClaimDataType.lastTripDate, inputClaimDataType.periodTitle, inputClaimDataType.periodStart, inputClaimDataType.periodEnd);
        currentSaveData.resubmitable = inputClaimDataType.resubmitable;
        currentSaveData.resubmitRejectedText = inputClaimDataType.resubmitRejectedText;
        currentSaveData.toUploadDocument = inputClaimDataType.toUploadDocument;
        currentSaveData.employerName = inputClaimDataType.employerName;
        currentSaveData.emloyeeNssfNumber = inputClaimDataType.emloyeeNssfNumber;
        currentSaveData.emloyeeFullNames = inputClaimDataType.emloyeeFullNames;
        currentSaveData.employeePhone = inputClaimDataType.employeePhone;
        currentSaveData.emloyeeEmail = inputClaimDataType.emloyeeEmail;
        currentSaveData.employerSectorTitle = inputClaimDataType.employerSectorTitle;
        currentSaveData.pdocumentCount = inputClaimDataType.pdocumentCount;
        currentSaveData.extraInfo = inputClaimDataType.extraInfo;
        currentSaveData.extraData = inputClaimDataType.extraData;

        mparams.setBenefitsData(currentSaveData);
    }

    /**
     * label for a claim status code (0 to 8); benefitType 1 changes the labels of codes 2 and 4
     */
    public static String getStatusLabel(int statusCode, int benefitType) {
        // Codes 1 and 3 always read "Paid". With benefitType 1, code 2 reads "Paid" and code 4
        // "Completed"; otherwise they read "Completed" and "Deleted". Codes outside 0-8 read
        // "Pending".
        String statusLabelText = "Pending";
        switch (statusCode) {
            case 0:
                statusLabelText = "Pending";
                break;
            case 1:
                statusLabelText = "Paid";
                break;
            case 2:
                if (benefitType == 1) {
                    statusLabelText = "Paid";
                } else {
                    statusLabelText = "Completed";
                }
                break;
            case 3:
                statusLabelText = "Paid";
                break;
            case 4:
                if (benefitType == 1) {
                    statusLabelText = "Completed";
                } else {
                    statusLabelText = "Deleted";
                }
                break;
            case 5:
                statusLabelText = "Expired";
                break;
            case 6:
                statusLabelText = "Manually Completed";
                break;
            case 7:
                statusLabelText = "Intermediate Mobile Money";
                break;
            case 8:
                statusLabelText = "Failed Mobile Money";
                break;
            default:
                statusLabelText = "Pending";
                break;
        }

        return statusLabelText;
    }

    /**
     * detailed label for a claim status code (0 to 8); benefitType 1 changes the labels of codes 2 to 4
     */
    public static String getDetailedStatusLabel(int statusCode, int benefitType) {
        // Code 0 and any code outside 1-8 keep "Awaiting your approval". With benefitType 1, codes
        // 2 and 3 become the paid-but-not-reflecting text and code 4 becomes "Completed".
        String statusLabelText = "Awaiting your approval";
        switch (statusCode) {
            case 1:
                statusLabelText = "Paid but not reflecting (24hrs)";
                break;
            case 2:
                if (benefitType == 1) {
                    statusLabelText = "Paid but not reflecting (24hrs)";
                } else {
                    statusLabelText = "Completed";
                }
                break;
            case 3:
                if (benefitType == 1) {
                    statusLabelText = "Paid but not reflecting (24hrs)";
                } else {
                    statusLabelText = "Paid";
                }
                break;
            case 4:
                if (benefitType == 1) {
                    statusLabelText = "Completed";
                } else {
                    statusLabelText = "Deleted";
                }
                break;
            case 5:
                statusLabelText = "Expired";
                break;
            case 6:
                statusLabelText = "Manually Completed";
                break;
            case 7:
                statusLabelText = "Intermediate Mobile Money";
                break;
            case 8:
                statusLabelText = "Failed Mobile Money";
                break;
        }

        return statusLabelText;
    }

    public static int getStatusColor(Context context, int statusCode, int benefitType) {
        // The starting value is a resource id, but every code, unknown ones included through
        // default, overwrites it with a resolved color int, so the result is always a color rather
        // than an id.
        int statusColor = R.color.orange;
        switch (statusCode) {
            case 0:
                // Uses the same API 23 split as getColorCompat, passing a null theme to the newer
                // call.
                statusColor = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ? context.getResources().getColor(R.color.orange, null) : context.getResources().getColor(R.color.orange);
                break;
            case 1:
                statusColor = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ? context.getResources().getColor(R.color.colorPrimary, null) : context.getResources().getColor(R.color.colorPrimary);
                break;
            case 2:
                if (benefitType == 1) {
                    statusColor = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ? context.getResources().getColor(R.color.colorPrimary, null) : context.getResources().getColor(R.color.colorPrimary);
                } else {
                    // Outside benefitType 1, code 2 uses the accent color, as codes 6 and 7 do;
                    // codes 5 and 8 use red.
                    statusColor = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ? context.getResources().getColor(R.color.colorAccent, null) : context.getResources().getColor(R.color.colorAccent);
                }
                break;
            case 3:
                if (benefitType == 1) {
                    statusColor = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ? context.getResources().getColor(R.color.colorPrimary, null) : context.getResources().getColor(R.color.colorPrimary);
                } else {
                    statusColor = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ? context.getResources().getColor(R.color.orange, null) : context.getResources().getColor(R.color.orange);
                }
                break;
            case 4:
                if (benefitType == 1) {
                    statusColor = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ? context.getResources().getColor(R.color.colorAccent, null) : context.getResources().getColor(R.color.colorAccent);
                } else {
                    statusColor = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ? context.getResources().getColor(R.color.red, null) : context.getResources().getColor(R.color.red);
                }
                break;
            case 5:
                statusColor = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ? context.getResources().getColor(R.color.red, null) : context.getResources().getColor(R.color.red);
                break;
            case 6:
                statusColor = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ? context.getResources().getColor(R.color.colorAccent, null) : context.getResources().getColor(R.color.colorAccent);
                break;
            case 7:
                statusColor = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ? context.getResources().getColor(R.color.colorAccent, null) : context.getResources().getColor(R.color.colorAccent);
                break;
            case 8:
                statusColor = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ? context.getResources().getColor(R.color.red, null) : context.getResources().getColor(R.color.red);
                break;
            default:
                statusColor = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ? context.getResources().getColor(R.color.orange, null) : context.getResources().getColor(R.color.orange);
                break;
        }

        return statusColor;
    }

    /**
     * Logs a Content Selection Action
     * Utility function to compact some Firebase Event logic
     *
     * @param contentId used as item id, item name and content type
     */
    public static void logContentSelected(String contentId) {
        // The same text fills item id, item name and content type.
        // APP._instance.mFirebaseAnalytics must already be set, because this method dereferences
        // it.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, contentId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, contentId);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentId);

        APP._instance.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public static String normalizeDateTime(String datetimeString) {
        // Text longer than nine characters is read as "MM/dd/yyyy hh:mm:ss aa" and rewritten in
        // 24-hour "yyyy-MM-dd HH:mm:ss", both in the default time zone. Unparseable text comes
        // back unchanged. Text of nine or fewer characters, empty included, is replaced by the
        // current time.
        if (datetimeString.length() > 9) {
            SimpleDateFormat simpleDate = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");
            try {
                Date dateInit = simpleDate.parse(datetimeString);
                SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                datetimeString = utcFormat.format(dateInit);
            } catch (Exception e) {
            }
        } else {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formattedDate = dateFormat.format(c.getTime());
            datetimeString = formattedDate;
        }
        return datetimeString;
    }

    public static String fetchStoredValue() {
        // Reads the employer auth token from AppPreferences through the application instance, so
        // the caller supplies no Context.
        return new AppPreferences(APP._instance).getEmployerAuthToken();
    }
}
