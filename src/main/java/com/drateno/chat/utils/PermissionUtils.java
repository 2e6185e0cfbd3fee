/*
 * Requests runtime permissions for an activity and checks whether the app holds a given
 * permission.
 */
package com.drateno.chat.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.drateno.chat.entities.WACApplication;

public class PermissionUtils {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static boolean hasPermission(String permission) {
        // Before Android M, permissions are granted at install, so the check always reports true
        // there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Checked against the application context, so the answer is app-wide rather than tied to
        // an activity.
        int result = android.support.v4.content.ContextCompat.checkSelfPermission(WACApplication.getInstance().getApplicationContext(), permission);

        if(result == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;
    }
}
