/*
 * Binds the login fragment's annotated fields to views in its layout and routes three views'
 * clicks to its handlers. The country code text goes to selectCountry, the verify view to
 * verifyNumber and the back image to onBackPressed. The verify and back views have no field on the
 * fragment and are held here only so unbind can clear their listeners. unbind nulls every bound
 * field, detaches all three listeners and refuses to run twice.
 */
package com.drateno.chat.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.FontEditText;
import com.drateno.chat.custom.FontTextView;

public class PhoneNumberLoginFragment_ViewBinding implements Unbinder {
    private PhoneNumberLoginFragment target;

    private View countryCodeView;
    private View verifyView;
    private View backView;

    public PhoneNumberLoginFragment_ViewBinding(final PhoneNumberLoginFragment target, View source) {
        this.target = target;
        View view;

        target.logoIV = Utils.findRequiredViewAsType(source, R.id.logoIV, "field 'logoIV'", ImageView.class);

        // The country code text is both a bound field and a click source, so it is looked up once
        // and used for both.
        view = Utils.findRequiredView(source, R.id.phoneLoginCountryCodeTV, "field 'phoneLoginCountryCodeTV' and method 'selectCountry'");
        target.phoneLoginCountryCodeTV = Utils.castView(view, R.id.phoneLoginCountryCodeTV, "field 'phoneLoginCountryCodeTV'", FontTextView.class);
        countryCodeView = view;
        countryCodeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectCountry();
            }
        });

        target.countryPickerRL = Utils.findRequiredViewAsType(source, R.id.phoneLoginCountryPickerFragmentContainerRL, "field 'countryPickerRL'", RelativeLayout.class);
        target.phoneLoginPhoneInputET = Utils.findRequiredViewAsType(source, R.id.phoneLoginPhoneInputET, "field 'phoneLoginPhoneInputET'", FontEditText.class);
        target.phoneVerifyProgressRL = Utils.findRequiredViewAsType(source, R.id.phoneVerifyProgressRL, "field 'phoneVerifyProgressRL'", RelativeLayout.class);


        // A missing id throws, and the error message names the handler method instead of a field.
        view = Utils.findRequiredView(source, R.id.phoneLoginVerifyTV, "method 'verifyNumber'");
        verifyView = view;
        verifyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.verifyNumber();
            }
        });

        view = Utils.findRequiredView(source, R.id.phoneLoginBackIV, "method 'onBackPressed'");
        backView = view;
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackPressed();
            }
        });
    }

    @Override
    public void unbind() {
        PhoneNumberLoginFragment target = this.target;
        // target is null after the first call, which is how a repeated unbind is detected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.logoIV = null;
        target.phoneLoginCountryCodeTV = null;
        target.countryPickerRL = null;
        target.phoneLoginPhoneInputET = null;
        target.phoneVerifyProgressRL = null;

        countryCodeView.setOnClickListener(null);
        countryCodeView = null;
        verifyView.setOnClickListener(null);
        verifyView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
