/*
 * Static, stateless helpers for the SDK's Android views, device and app info, time and text
 * formatting, and JSON conversion. The JSON helpers recurse into each other: toJsonElement sends
 * collections to objectToJSONArray and maps to hashMapToJSONObject, and both call it again for
 * each element. toMap and toList convert the other way, from org.json trees to plain Java
 * collections, so objectToJSONObject can rebuild a tree by going through a map and back.
 * calculateRemainingDays gets each unit word from the Translator through singularOrPlural.
 */
package com.syrira.syriraSDK.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.syrira.syriraSDK.loyalty.base.Translator;
import com.syrira.syriraSDK.utils.logging.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyriraUtils {

    /**
     * All eight radii are equal, so each corner gets the same circular rounding of radius pixels.
     * This replaces any background the view already had.
     */
    public static void ViewWithRoundCorner(View view, int color, int radius){
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);

        float radiusF = (float) radius;
        shape.setCornerRadii(new float[] { radiusF, radiusF, radiusF, radiusF, radiusF, radiusF, radiusF, radiusF });
        shape.setColor(color);

        view.setBackground(shape);
    }

    /**
     * The alpha fraction becomes two hex digits placed right after '#'. For example, 0.5 rounds to
     * 128, which is "80", so "#FF0000" becomes "#80FF0000". A 9-character color already carries
     * alpha, and its first three characters are swapped for '#' before the new alpha goes in.
     */
    public static String addAlpha(String color, double alpha) {
        long alphaFixed = Math.round(alpha * 255);
        String alphaHex = Long.toHexString(alphaFixed);
        // Small values give a single hex digit: 0.02 gives 5, which is padded to "05" so the
        // result keeps eight hex digits.
        if (alphaHex.length() == 1) {
            alphaHex = "0"+alphaHex;
        }
        if (color.length() == 9) {
            String tag = color.substring(0, 3);
            color = color.replace(tag, "#");
        }
        return color.replace("#", "#"+alphaHex);
    }

    /**
     * The times are in milliseconds, and each unit count is a truncated division of the same gap.
     * A gap of 2 days 5 hours 10 minutes gives "2 days 5 hours"; the minutes are dropped because
     * only the next smaller unit is shown. If endTime is not after nowTime, every count is 0 or
     * less and the result is the literal "active".
     */
    public static String calculateRemainingDays(long endTime, long nowTime, Translator translator){

        long timeRemaining = endTime - nowTime;

        long remainingSeconds = timeRemaining/(TimeUnit.SECONDS.toMillis(1));
        long remainingMinutes = timeRemaining/(TimeUnit.MINUTES.toMillis(1));
        long remainingHours = timeRemaining/(TimeUnit.HOURS.toMillis(1));
        long remainingDays = timeRemaining/(TimeUnit.DAYS.toMillis(1));

        String remaining;

        if ( remainingDays >= 7) { //date is some far future
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
            remaining = sdf.format(new Date(endTime));

        } else if (remainingDays > 0) { //less than a week left
            // This is the leftover hours after the whole days. 53 hours is 2 days, and 53 - 48
            // gives 5.
            long hours = remainingHours - 24*(remainingDays);
            remaining = remainingDays + " " + singularOrPlural(remainingDays,"day","days",translator);

            if ( hours > 0) {
                remaining += " "+ hours + " " + singularOrPlural(hours,"hour","hours",translator);
            }
        } else if ( remainingHours > 0 ) { // less than a day left
            long minutes = remainingMinutes - 60*(remainingHours);
            remaining = remainingHours + " " + singularOrPlural(remainingHours,"hour","hours",translator);

            if (minutes > 0) {
                remaining += " " + minutes + " "+ singularOrPlural(minutes,"minute","minutes",translator);
            }
        } else if ( remainingMinutes > 0) { // less than a hour left
            remaining =  remainingMinutes + " " + singularOrPlural(remainingMinutes,"minute","minutes",translator);
        } else if ( remainingSeconds > 0) { // last minute
            remaining =  remainingSeconds + " " + singularOrPlural(remainingSeconds,"second","seconds",translator);
        } else {
            remaining = "active";
        }

        return remaining;
    }

    /**
     * The current configuration is applied again before the direction is set. RTL is set only on
     * API 17 and above, and only when isRTL is true; passing false leaves the existing direction
     * as it is.
     */
    public static void changeDirection(Activity context, boolean isRTL) {
        Configuration configuration = context.getResources().getConfiguration();
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isRTL) {
                View decorView = context.getWindow().getDecorView();
                decorView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        }
    }

    /**
     * time is in seconds and is scaled to milliseconds. The result is true once that moment is now
     * or past.
     */
    public static boolean checkActive(long time) {
        //milliseconds
        return time * 1000 - System.currentTimeMillis() <= 0;
    }

    /**
     * An entry of "*" matches any name. An entry without '*' at its first or last character only
     * matches by exact equality. Entries with '*' at either end become regexes: dots are escaped
     * and '*' becomes ".*", so "com.app.*" becomes com\.app\..* and matches "com.app.Main".
     * String.matches requires the whole name to match.
     */
    public static boolean checkEqualsExcluded(String name, ArrayList<String> excluded) {
        if (excluded == null || excluded.isEmpty())
            return false;
        for (String exclude: excluded) {
            String formattedExclude = exclude;

            //we lock for activities that fully equal format package.*, *.something, *.something.*
            if (name.equals(exclude) || formattedExclude.equals("*"))
                return true;

            if (formattedExclude.charAt(formattedExclude.length() - 1) == '*') {
                formattedExclude = formattedExclude.replace(".", "\\.").replace("*", ".*");
            } else if (formattedExclude.charAt(0) == '*') {
                formattedExclude = formattedExclude.replace(".", "\\.").replace("*", ".*");
            } else
                continue;

            if (name.matches(formattedExclude))
                return true;
        }

        return false;
    }

    /**
     * Returns -1 when parsing fails; that is the same int as opaque white (#FFFFFFFF).
     */
    public static int colorStringToInt(String color) {
        try {
            int finalColor = Color.parseColor(color);
            return finalColor;
        } catch (IllegalArgumentException e) {
            Logger.error(" java.lang.IllegalArgumentException: Unknown color"  + e + " Color : " +  color);
            return -1;
        }
    }

    /**
     * density is the scale against a 160 dpi screen, so 10 dp on a density-2.0 screen gives 20 px.
     * convertPixelToDp is the inverse.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * metrics.density;

        return px;
    }

    public static float convertPixelToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / metrics.density;

        return dp;
    }

    /**
     * Returns null if the app's own package cannot be found.
     */
    public static String getAppVersion(Context context){
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;

            return version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The map is keyed by display country name, so locales that show the same country name
     * overwrite each other. Locales with no country make Currency.getInstance throw, and those are
     * skipped.
     */
    private static Map<String, String> getAvailableCurrencies() {
        Locale[] locales = Locale.getAvailableLocales();
        Map<String, String> currencies = new TreeMap<String, String>();
        for (Locale locale : locales) {
            try {
                currencies.put(locale.getDisplayCountry(), Currency.getInstance(locale).getCurrencyCode());
            } catch (Exception exc){
                // No currency for this locale
            }
        }
        return currencies;
    }

    /**
     * The codes are MCC (3 digits) followed by MNC, so "310260" becomes "310-260". The SIM
     * operator is tried first, then the network operator, then the network operator name with CR,
     * LF and commas removed. Returns null when all three are empty.
     */
    public static String getCarrier(Context context){
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String carrierCode;

        carrierCode = tm.getSimOperator();

        if (!TextUtils.isEmpty(carrierCode)) {

            String mcc = carrierCode.substring(0, 3);
            String mnc = carrierCode.substring(3);

            return mcc+"-"+mnc;
        }

        carrierCode = tm.getNetworkOperator();

        if (!TextUtils.isEmpty(carrierCode)) {

            String mcc = carrierCode.substring(0, 3);
            String mnc = carrierCode.substring(3);

            return mcc+"-"+mnc;
        }

        String carrierName = tm.getNetworkOperatorName();

        if (!TextUtils.isEmpty(carrierName)) {
            String carrierNameClean = carrierName.replaceAll("[\\r\\n,]", "");

            return carrierNameClean;
        }

        return null;
    }

    /**
     * The diagonal comes from Pythagoras on the physical width and height. 1080 px at 400 xdpi is
     * 2.7 in, and 1920 px at 400 ydpi is 4.8 in, so sqrt(7.29 + 23.04) gives about 5.51 inches.
     */
    public static double getDeviceScreenSize(DisplayMetrics dm) {
        // calculate diagonal of device's screen in inches

        double diagonalInches = Math.sqrt(Math.pow(dm.widthPixels/dm.xdpi,2) + Math.pow(dm.heightPixels/dm.ydpi,2));

        return diagonalInches;
    }

    public static String getFileNameFromUrl(String url) {
        // Takes what follows the last '/', then cuts at the first '?' and the first '#'.
        // "/a/b.png?v=1#top" gives "b.png".
        return url.substring(url.lastIndexOf('/') + 1).split("\\?")[0].split("#")[0];
    }

    private static int getResourceId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /**
     * getIdentifier returns 0 for an unknown name; that case returns an empty string instead of
     * calling getString.
     */
    public static String getStringResourceByName(Context context, String resourceName, Object... format) {
        int resId = getResourceId(context, resourceName);
        if (resId == 0) {
            return "";
        }
        return context.getString(resId, format);
    }

    /**
     * The argument must be a Map with String keys. Values pass through toJsonElement, so nested
     * maps and collections become nested JSON. On JSONException the object is returned with the
     * entries added so far.
     */
    public static JSONObject hashMapToJSONObject(Object object) {
        JSONObject jObject = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) object).entrySet()) {
                jObject.put(entry.getKey(), toJsonElement(entry.getValue()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObject;
    }

    public static ArrayList<Pair<String, String>> hashMapToListOfPairs(HashMap<String, String> tmpData) {

        ArrayList<Pair<String, String>> data = new ArrayList<Pair<String, String>>();

        for (Map.Entry<String, String> entry: tmpData.entrySet()) {
            data.add(new Pair<String, String>(entry.getKey(), entry.getValue()));
        }

        return data;
    }

    /**
     * The view becomes GONE only when the 300 ms fade ends, so it keeps its layout space while it
     * fades out.
     */
    public static void hideAnimation(View view) {
        view.animate().translationY(0).alpha(0.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The whole locale-to-currency table is rebuilt and scanned on every call. Matching is exact
     * and case-sensitive on the ISO code, such as "USD".
     */
    public static boolean isCurrencyCode(String currencyCode) {
        Map<String, String> currencies = getAvailableCurrencies();

        for (String code : currencies.keySet())
        {
            String value = currencies.get(code);
            if (value.equals(currencyCode)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFromMainThread() {
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isShown(String trigger) {
        return trigger.equals("show");
    }

    /**
     * The argument must be a List. Each element is converted with toJsonElement, so null elements
     * stay null in the array.
     */
    public static JSONArray objectToJSONArray(Object object) {
        JSONArray jArray = new JSONArray();
        for (int i = 0; i < ((List<Object>) object).size(); i++) {
            Object value = ((List<Object>) object).get(i);
            jArray.put(toJsonElement(value));
        }

        return jArray;
    }

    /**
     * JSONObject.NULL gives an empty object. Any other input is turned into a plain map and then
     * converted back, which rebuilds every nested JSONObject and JSONArray. A parse failure also
     * gives an empty object.
     */
    public static JSONObject objectToJSONObject(Object object)
    {
        if (object != JSONObject.NULL) {
            try {
                return (JSONObject) toJsonElement(SyriraUtils.toMap((JSONObject) object));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return new JSONObject();
    }

    /**
     * The aspect ratio is kept: 200x100 scaled to height 50 uses factor 0.5 and gives 100x50. If a
     * target size truncates to 0 or less, createScaledBitmap throws and the original bitmap comes
     * back.
     */
    public static Bitmap scaleToFitHeight(Bitmap b, float height) {
        try {
            float factor = height / (float) b.getHeight();
            return Bitmap.createScaledBitmap(b, (int) (b.getWidth() * factor), (int) height, true);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Mirrors scaleToFitHeight with width fixed: 200x100 to width 100 gives 100x50. The original
     * is returned on failure.
     */
    public static Bitmap scaleToFitWidth(Bitmap b, float width) {
        try {
            float factor = width / (float) b.getWidth();
            return Bitmap.createScaledBitmap(b, (int) width, (int) (b.getHeight() * factor), true);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * The view is made visible first so the fade-in can be seen. A view's animator is reused, so
     * setting this listener also replaces one left by hideAnimation that would otherwise set GONE
     * when this fade ends.
     */
    public static void showAnimation(View view) {
        view.setVisibility(View.VISIBLE);
        view.animate().translationY(0).alpha(1.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Only exactly 1 takes the singular form; 0 and negative counts take the plural.
     */
    private static String singularOrPlural(long parameter, String singular, String plural, Translator translator) {
        if (parameter == 1) return translator.translate(singular);
        return translator.translate(plural);
    }

    /**
     * getTextBounds gives the tightest box around the glyphs, measured from the baseline origin,
     * so top is usually negative. The box does not include font padding.
     */
    public static Rect textViewSizeCalculator(String text, float textSize){

        Paint paint = new TextPaint();
        paint.setTextSize(textSize);

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        return bounds;
    }

    public static Rect textViewSizeCalculator(String text, Paint paint){

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        return bounds;
    }


    /**
     * Values org.json already handles are returned unchanged, and anything unrecognized becomes
     * its String.valueOf text. A null result makes JSONObject.put drop the key. Any exception
     * during conversion also yields null.
     */
    private static Object toJsonElement(Object value) {
        if (value == null) {
            return null;
        } else if (value instanceof JSONObject || value instanceof JSONArray || value instanceof Number
                || value instanceof Boolean || value == JSONObject.NULL) {
            return value;
        } else {
            try {
                if (value instanceof java.util.Collection) {
                    // The collection is copied into a List because objectToJSONArray reads by
                    // index.
                    return SyriraUtils.objectToJSONArray(new ArrayList<>((java.util.Collection<?>) value));
                } else if (value.getClass().isArray()) {
                    // org.json's array constructor reads the array reflectively, so primitive
                    // arrays are accepted too.
                    return new JSONArray(value);
                } else if (value instanceof java.util.Map) {
                    return SyriraUtils.hashMapToJSONObject(value);
                } else {
                    return String.valueOf(value);
                }
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Nested arrays and objects are converted recursively. JSONObject.NULL elements are kept as
     * they are, not turned into null.
     */
    private static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }

            else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    /**
     * The same recursion as toList, over keys. The keys' order is not kept, because a HashMap is
     * used.
     */
    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();

        Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = object.get(key);

            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }

            else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * NFKD splits accented letters into a base letter plus combining marks. The marks are then
     * dropped: "Café" gives "Cafe" plus an acute mark, which becomes "CAFE". Reading by code point
     * keeps surrogate pairs together.
     */
    public static String transformStringToEnglishLocale(String string) {
        String tmp = java.text.Normalizer.normalize(string, java.text.Normalizer.Form.NFKD);
        final StringBuilder sb = new StringBuilder();
        int index = 0;
        while (index < tmp.length()) {
            final int codepoint = Character.codePointAt(tmp, index);
            index += Character.charCount(codepoint);
            switch (Character.getType(codepoint)) {
                case Character.NON_SPACING_MARK:
                case Character.COMBINING_SPACING_MARK:
                    continue;
            }
            sb.appendCodePoint(Character.toLowerCase(codepoint));
        }

        // Uppercasing in Locale.ENGLISH avoids locale-specific rules such as the Turkish dotted
        // capital I.
        return sb.toString().toUpperCase(java.util.Locale.ENGLISH);
    }
}
