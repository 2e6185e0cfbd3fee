/*
 * Thin wrappers that each run one fragment transaction (remove, add or replace) on the activity's
 * support FragmentManager and commit it. The activity must be an AppCompatActivity, or the cast
 * throws ClassCastException.
 */
package com.drateno.chat.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class FragmentUtils {

    public static void removeFragment(
            Activity activity,
            Fragment fragment) {

        android.support.v4.app.FragmentManager fragmentManager = ((android.support.v7.app.AppCompatActivity)activity).getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(fragment);
        // Commit the transaction
        fragmentTransaction.commit();
    }

    public static void addFragmentWithTag(
            Activity activity,
            Fragment fragment,
            String tag,
            int intResourceId,
            boolean isAddToBackStack,
            String backstackTag) {

        android.support.v4.app.FragmentManager fragmentManager = ((android.support.v7.app.AppCompatActivity)activity).getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Adds the fragment to the container view with the given id alongside any fragments
        // already there; the tag lets it be found later with findFragmentByTag.
        fragmentTransaction.add(intResourceId, fragment, tag);
        // Add transaction to back stack for "back" navigation
        if (isAddToBackStack) fragmentTransaction.addToBackStack(backstackTag);
        // Commit the transaction
        fragmentTransaction.commit();
    }

    public static void replaceFragmentWithTag(
            Activity activity,
            Fragment fragment,
            String tag,
            int intResourceId,
            boolean isAddToBackStack,
            String backstackTag) {

        android.support.v4.app.FragmentManager fragmentManager = ((android.support.v7.app.AppCompatActivity)activity).getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replace removes every fragment currently in the container before adding this one.
        fragmentTransaction.replace(intResourceId, fragment, tag);
        // Add transaction to back stack for "back" navigation
        if (isAddToBackStack) fragmentTransaction.addToBackStack(backstackTag);
        // Commit the transaction
        fragmentTransaction.commit();
    }
}
