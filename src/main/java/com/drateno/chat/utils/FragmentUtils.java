package com.drateno.chat.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Each helper builds and commits exactly one fragment transaction per call.
 */
public class FragmentUtils {

    public static void attachFragment(
            Activity activity,
            Fragment fragment) {

        // activity must be an AppCompatActivity. Any other Activity throws ClassCastException
        // here.
        android.support.v4.app.FragmentManager fragmentManager = ((android.support.v7.app.AppCompatActivity)activity).f();
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.a();
        fragmentTransaction.a(fragment);
        // Commit the transaction
        fragmentTransaction.c();
    }

    public static void addFragmentWithTag(
            Activity activity,
            Fragment fragment,
            String tag,
            int intResourceId,
            boolean isAddToBackStack,
            String backstackTag) {

        android.support.v4.app.FragmentManager fragmentManager = ((android.support.v7.app.AppCompatActivity)activity).f();
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.a();
        // tag is stored with the fragment. backstackTag is used only when isAddToBackStack is
        // true.
        fragmentTransaction.a(intResourceId, fragment, tag);
        // Add transaction to back stack for "back" navigation
        if (isAddToBackStack) fragmentTransaction.a(backstackTag);
        // Commit the transaction
        fragmentTransaction.c();
    }

    public static void replaceFragmentWithTag(
            Activity activity,
            Fragment fragment,
            String tag,
            int intResourceId,
            boolean isAddToBackStack,
            String backstackTag) {

        android.support.v4.app.FragmentManager fragmentManager = ((android.support.v7.app.AppCompatActivity)activity).f();
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.a();
        // Same contract as addFragmentWithTag, with the back-stack step also optional.
        fragmentTransaction.b(intResourceId, fragment, tag);
        // Add transaction to back stack for "back" navigation
        if (isAddToBackStack) fragmentTransaction.a(backstackTag);
        // Commit the transaction
        fragmentTransaction.c();
    }
}
