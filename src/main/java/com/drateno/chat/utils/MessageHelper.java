/*
 * Looks up string resources, including error texts found by a name built at runtime, and shows
 * toasts. The static currentToast field keeps at most one toast from these methods on screen,
 * because each new toast cancels the previous one first.
 */
package com.drateno.chat.utils;

import android.content.Context;
import android.widget.Toast;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.entities.WACApplication;

public class MessageHelper {


    private static Toast currentToast;

    /**
     * Builds the resource name from the prefix and number, for example prefix login and number 3
     * give login_3; getIdentifier returns 0 when no string has that name, and the generic
     * error_message string is used instead.
     */
    public static int getStringResourceId(String errorPrefix, int errorNumber) {
        String resourceName = errorPrefix + "_" + errorNumber;
        int resId = WACApplication.getInstance().getResources().getIdentifier(resourceName, "string", WACApplication.getInstance().getPackageName());
        if (resId == 0) {
            resId = R.string.error_message;
        }
        return resId;
    }

    /**
     * The text of the string resource that getStringResourceId finds for this prefix and number.
     */
    public static String getErrorMessage(String errorPrefix, int errorNumber) {
        return getStringById(getStringResourceId(errorPrefix, errorNumber));
    }

    public static String getStringById(int id) {
        return WACApplication.getInstance().getApplicationContext().getResources().getString(id);
    }

    /**
     * Formats the string resource with the given values as format arguments, the way String.format
     * would.
     */
    public static String getFormattedString(int strResId, Object... exceptionTitle) {
        String strTitle = WACApplication.getInstance().getApplicationContext().getResources().getString(strResId, exceptionTitle);
        return strTitle;
    }

    public static void showToastFromResource(Context context, int strResID) {
        if (context != null) {
            if (currentToast != null) {
                currentToast.cancel();
                currentToast = null;
            }
            currentToast = Toast.makeText(context, WACApplication.getInstance().getApplicationContext().getResources().getString(strResID), Toast.LENGTH_SHORT);
            currentToast.show();
        } else {
            // A null context shows nothing and only writes a debug log line.
            Logger.logDebug("MessageHelper", "null context found");
        }
    }

    public static void showToast(Context context, String string) {
        showToastWithDuration(context, string, false);
    }

    public static void showToastWithDuration(Context context, String string, boolean isLongDuration) {
        if (context != null) {
            if (currentToast != null) {
                currentToast.cancel();
                currentToast = null;
            }
            // Starts as a short toast and switches to the long duration only when asked.
            currentToast = Toast.makeText(context, string, Toast.LENGTH_SHORT);

            if (isLongDuration) {
                currentToast.setDuration(Toast.LENGTH_LONG);
            }

            currentToast.show();
        } else {
            Logger.logDebug("MessageHelper", "null context found");
        }
    }
}
