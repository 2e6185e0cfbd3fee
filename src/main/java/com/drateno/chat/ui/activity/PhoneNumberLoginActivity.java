/*
 * Hosts the phone number login fragments. A fresh start adds BrandPhoneNumberLoginFragment to
 * containerFL under its class-name tag, and a recreated activity finds that same fragment again by
 * the tag. Country choices are forwarded to whichever login fragments are held.
 */
package com.drateno.chat.ui.activity;

import android.os.Bundle;
import android.view.Window;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.model.UserInfo;
import com.drateno.chat.ui.fragments.BrandPhoneNumberLoginFragment;
import com.drateno.chat.ui.fragments.PhoneNumberLoginFragment;
import com.drateno.chat.utils.FragmentUtils;
import com.drateno.common.BaseActivity;

public class PhoneNumberLoginActivity extends BaseActivity {

    private static final String TAG = "PhoneNumberLoginActivity";

    private PhoneNumberLoginFragment phoneNumberFragment;
    private BrandPhoneNumberLoginFragment brandPhoneNumberFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_phone_number_login);
        // On recreation the fragment manager restores the fragment itself, so only the reference
        // is looked up and no second copy is added.
        if (savedInstanceState == null) {
            showBrandLoginFragment();
        } else {
            brandPhoneNumberFragment = (BrandPhoneNumberLoginFragment) getSupportFragmentManager().findFragmentByTag(BrandPhoneNumberLoginFragment.class.getSimpleName());
        }
    }

    private void showBrandLoginFragment() {
        brandPhoneNumberFragment = new BrandPhoneNumberLoginFragment();
        FragmentUtils.addFragmentWithTag(this, brandPhoneNumberFragment, BrandPhoneNumberLoginFragment.class.getSimpleName(), R.id.containerFL, true, BrandPhoneNumberLoginFragment.class.getSimpleName());
    }

    public void onCountrySelected(UserInfo userInfo) {
        if (phoneNumberFragment != null) {
            phoneNumberFragment.onCountrySelected(userInfo);
        }

        if (brandPhoneNumberFragment != null) {
            brandPhoneNumberFragment.onCountrySelected(userInfo);
        }
    }

    @Override
    public void onBackPressed() {
        // Pops while more than one entry is on the back stack; with one or none, finishAffinity
        // closes this activity and those below it in the same task.
        if (getSupportFragmentManager() != null && getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finishAffinity();
        }
    }

}
