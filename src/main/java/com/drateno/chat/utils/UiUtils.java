/*
 * Static UI helpers that read resources through the WACApplication singleton. They convert dp to
 * pixels, hand out per-contact colors cached in the application's map, and load drawables and
 * colors with API-level branches. They also fix photo orientation from EXIF data, pick file-type
 * icons, build bulleted text, and show or hide the keyboard. getTintedDrawable combines
 * getColorDrawable and getContactColor. The chat-screen and memo-read flags are static, so they
 * hold one value for the whole process.
 */
package com.drateno.chat.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.model.DirectoryNumber;
import com.drateno.chat.custom.CircleBulletSpan;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.ui.activity.CommonActivity;
import com.drateno.chat.ui.dialogs.PhoneChooserDlg;

import java.util.HashMap;
import java.util.Random;

public class UiUtils {

    /**
     * This field is public and also has a setter, so code can write it either way. Both paths
     * change the same process-wide value.
     */
    public static boolean chatScreenOpen;
    private static boolean memoMarkedRead;

    /**
     * Scales by the screen density factor. For example, 8 dp at density 2.0 gives 16.0 px. The
     * result is a float, and callers round it themselves.
     */
    public static float dpToPx(float dp) {
        Resources resources = WACApplication.getInstance().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * metrics.density;
    }

    /**
     * The key joins both ids with an underscore, so (1, 23) gives "1_23" and (12, 3) gives "12_3",
     * which stay distinct. The first lookup of a key picks a random entry from
     * R.array.contact_colors and caches it in the application map, and later calls return that
     * same color. If the map is null, nothing is cached and the default color is returned every
     * time. An empty color array makes nextInt(0) throw IllegalArgumentException.
     */
    public static int getContactColor(int colorType1, int colorType2) {
        String key = colorType1 + "_" + colorType2;
        int templateColor;
        HashMap<String, Integer> colors = WACApplication.getInstance().contactColors;
        if (null != colors) {
            if (colors.containsKey(key)) {
                templateColor = colors.get(key);
            } else {
                TypedArray colorsAll = WACApplication.getInstance().getResources().obtainTypedArray(R.array.contact_colors);
                int count = colorsAll.length();
                Random random = new Random();
                // The default color is used when the chosen array entry is not a color.
                templateColor = colorsAll.getColor(random.nextInt(count), getColor(R.color.default_color));
                colors.put(key, templateColor);
            }
            return templateColor;
        } else {
            return getColor(R.color.default_color);
        }
    }


    /**
     * The dialog is shown before it is returned, so the caller gets a handle it can use to dismiss
     * it.
     */
    public static Dialog showPhoneChooser(Context hostContext, long userId, String phoneNumber, String mobileNumber, String panelType) {

        Dialog dlgPhoneChooser = new PhoneChooserDlg(hostContext, phoneNumber, mobileNumber, panelType, userId);
        dlgPhoneChooser.show();
        return dlgPhoneChooser;
    }

    /**
     * Produces a new filtered bitmap. A 90 or 270 degree turn swaps its width and height.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, float ang) {
        Matrix m = new Matrix();
        m.postRotate(ang);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /**
     * Reads the EXIF orientation tag from the file at path, defaulting to normal when the tag is
     * missing. Any exception, such as an unreadable file, is swallowed and the input bitmap comes
     * back unchanged. Transpose and transverse orientations fall through to default and are left
     * as they are.
     */
    public static Bitmap correctOrientation(Bitmap result, String path) {
        try {
            ExifInterface ei = new ExifInterface(path);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    result = rotateBitmap(result, 90f);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    result = rotateBitmap(result, 180f);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    result = rotateBitmap(result, 270f);
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    result = flipBitmap(result, true, false);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    result = flipBitmap(result, false, true);
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    break;
            }
        } catch (Exception ignored) {
        }

        return result;
    }

    /**
     * A scale of -1 mirrors the image on that axis, and createBitmap places the result back inside
     * the bitmap's bounds. For example, (true, false) mirrors left to right.
     */
    private static Bitmap flipBitmap(Bitmap bitmap, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Below Lollipop this uses the one-argument getDrawable. From Lollipop on it passes a null
     * theme, so no theme attributes are applied.
     */
    public static Drawable getColorDrawable(int id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return WACApplication.getInstance().getApplicationContext().getResources().getDrawable(id);
        } else {
            return WACApplication.getInstance().getApplicationContext().getResources().getDrawable(id, null);
        }
    }

    /**
     * MULTIPLY multiplies the drawable's pixels by the contact color. White areas take on that
     * color, and black areas stay black.
     */
    public static Drawable getTintedDrawable(int id, int unitId, int contactId) {
        Drawable backgroundDrawable = UiUtils.getColorDrawable(id);
        int contactColor = UiUtils.getContactColor(unitId, contactId);
        backgroundDrawable.setColorFilter(new PorterDuffColorFilter(contactColor, PorterDuff.Mode.MULTIPLY));
        return backgroundDrawable;
    }

    /**
     * The argument is compared, ignoring case, against short type names such as "pdf" or "audio"
     * rather than full MIME strings. So "PDF" maps to the pdf icon while "application/pdf" maps to
     * the unknown icon. The unknown icon is loaded first and returned for null or unmatched input.
     */
    public static Drawable getFileTypeIcon(Context context, String mimeType) {
        int resId = R.drawable.extension_type_unknown;
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (mimeType != null) {
            int resourceId;
            if (mimeType.equalsIgnoreCase("audio")) {
                resourceId = R.drawable.extension_type_audio;
            } else if (mimeType.equalsIgnoreCase("ppt") || mimeType.equalsIgnoreCase("pptx")) {
                resourceId = R.drawable.extension_type_powerpoint;
            } else if (mimeType.equalsIgnoreCase("pdf")) {
                resourceId = R.drawable.extension_type_pdf;
            } else if (mimeType.equalsIgnoreCase("xls") || mimeType.equalsIgnoreCase("xlsx")) {
                resourceId = R.drawable.extension_type_excel;
            } else if (mimeType.equalsIgnoreCase("doc") || mimeType.equalsIgnoreCase("docx")) {
                resourceId = R.drawable.extension_type_word;
            } else if (mimeType.equalsIgnoreCase("txt")) {
                resourceId = R.drawable.extension_type_text;
            } else if (mimeType.equalsIgnoreCase("zip")) {
                resourceId = R.drawable.extension_type_zip;
            } else if (mimeType.equalsIgnoreCase("postscript")) {
                resourceId = R.drawable.extension_type_ai;
            } else if (mimeType.equalsIgnoreCase("video")) {
                resourceId = R.drawable.extension_type_video;
            } else {
                // An unmatched type returns the unknown icon that was already loaded, without a
                // second lookup.
                return drawable;
            }
            drawable = ContextCompat.getDrawable(context, resourceId);
        }
        return drawable;
    }

    /**
     * The first array entry becomes a plain headline, and every later entry gets a
     * CircleBulletSpan. An empty array gives an empty result.
     */
    public static CharSequence buildDetailsText(int markerColor, int arrayId, int markerGap, Context activity) {
        String[] array = activity.getResources().getStringArray(arrayId);
        SpannableStringBuilder all = new SpannableStringBuilder();
        for (int i = 0; i < array.length; i++) {
            // The headline is followed by a blank line, middle entries by one newline, and the
            // last entry by nothing. For example, ["Title","A","B"] becomes "Title\n\n" + "A\n" +
            // "B", and a single entry gets no newline at all.
            String line = i < array.length - 1 ? (i == 0 ? "\n\n" : "\n") : "";
            line = array[i] + line;
            SpannableString spannableString = new SpannableString(line);
            if (i != 0) {// make the first line as headline
                // INCLUSIVE_EXCLUSIVE means text inserted at the span's start joins the bullet,
                // while text added at its end does not.
                spannableString.setSpan(new CircleBulletSpan(markerColor, getColor(R.color.row_user_details_value), markerGap), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            all.append(spannableString);
        }
        return all;
    }

    /**
     * Concatenates country code, STD code and number with no separators, skipping parts that are
     * null or empty. For example, "91", "22" and "1234" give "91221234". A null num throws
     * NullPointerException.
     */
    public static String joinNameParts(DirectoryNumber num) {
        StringBuilder result = new StringBuilder();
        if (!AppUtils.isNullOrEmpty(num.getCountryCode())) {
            result.append(num.getCountryCode());
        }
        if (!AppUtils.isNullOrEmpty(num.getStdCode())) {
            result.append(num.getStdCode());
        }
        if (!AppUtils.isNullOrEmpty(num.getDirNumber())) {
            result.append(num.getDirNumber());
        }
        return result.toString();
    }

    /**
     * SHOW_IMPLICIT marks the request as one the user did not explicitly ask for.
     */
    public static void showKeyboard(View view) {
        InputMethodManager keyboard = (InputMethodManager) WACApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void setBackgroundDrawable(View view, int resId) {
        view.setBackground(UiUtils.getColorDrawable(resId));
    }

    /**
     * CommonActivity's started-activity counter decides the result: any value above zero counts as
     * foreground, and zero or below counts as background.
     */
    public static boolean isAppInForeground() {
        return CommonActivity.startedActivityCount > 0 ? true : false;
    }

    public static void setChatScreenOpen(boolean chatScreenOpen) {
        UiUtils.chatScreenOpen = chatScreenOpen;
    }

    public static boolean isChatScreenOpen(){
        return chatScreenOpen;
    }

    /**
     * Mirrors getColorDrawable, switching to the themed getColor overload from Marshmallow on and
     * passing a null theme.
     */
    public static int getColor(int id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return WACApplication.getInstance().getApplicationContext().getResources().getColor(id);
        } else {
            return WACApplication.getInstance().getApplicationContext().getResources().getColor(id, null);
        }
    }

    /**
     * Uses the view's window token, so the view must be attached to a window for the hide request
     * to reach it.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) WACApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Unlike chatScreenOpen, this flag is private and can change only through this setter.
     */
    public static void setMemoMarkedRead(boolean memoMarkedRead) {
        UiUtils.memoMarkedRead = memoMarkedRead;
    }

    public static boolean isMemoMarkedRead(){
        return memoMarkedRead;
    }
}
