/*
 * Binds BrandPhoneNumberLoginFragment's annotated view fields and its two click handlers to the
 * inflated layout, and clears them again on unbind. Required views are looked up by id and
 * type-checked during construction. The verify button has no field in the fragment, so this binder
 * holds the only reference to it and uses that reference to remove its listener later.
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

public class BrandPhoneNumberLoginFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind, which is what makes a second unbind throw.
     */
    private BrandPhoneNumberLoginFragment target;
    private View countryCodeView;
    private View verifyView;

    public BrandPhoneNumberLoginFragment_ViewBinding(final BrandPhoneNumberLoginFragment target, View source) {
        this.target = target;

        View view;
        target.logoIV = Utils.findRequiredViewAsType(source, R.id.logoIV, "field 'logoIV'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.phoneLoginCountryCodeTV, "field 'phoneLoginCountryCodeTV' and method 'selectCountry'");
        target.phoneLoginCountryCodeTV = Utils.castView(view, R.id.phoneLoginCountryCodeTV, "field 'phoneLoginCountryCodeTV'", FontTextView.class);
        countryCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectCountry();
            }
        });
        target.countryPickerRL = Utils.findRequiredViewAsType(source, R.id.phoneLoginCountryPickerFragmentContainerRL, "field 'countryPickerRL'", RelativeLayout.class);
        target.phoneLoginPhoneInputET = Utils.findRequiredViewAsType(source, R.id.phoneLoginPhoneInputET, "field 'phoneLoginPhoneInputET'", FontEditText.class);
        target.phoneVerifyProgressRL = Utils.findRequiredViewAsType(source, R.id.phoneVerifyProgressRL, "field 'phoneVerifyProgressRL'", RelativeLayout.class);
        target.phoneNumberErrorMsgTV = Utils.findRequiredViewAsType(source, R.id.phoneNumberErrorMsgTV, "field 'phoneNumberErrorMsgTV'", FontTextView.class);
        // Only a method is bound here, so the view is kept solely in verifyView.
        view = Utils.findRequiredView(source, R.id.phoneLoginVerifyTV, "method 'verifyNumber'");
        verifyView = view;
        // The debounced listener passes a tap to verifyNumber, which runs the input checks and
        // sends the request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.verifyNumber();
            }
        });
    }

    /**
     * Nulls all six fragment fields, then detaches both click listeners and drops the stored
     * views.
     */
    @Override
    public void unbind() {
        BrandPhoneNumberLoginFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.logoIV = null;
        target.phoneLoginCountryCodeTV = null;
        target.countryPickerRL = null;
        target.phoneLoginPhoneInputET = null;
        target.phoneVerifyProgressRL = null;
        target.phoneNumberErrorMsgTV = null;

        countryCodeView.setOnClickListener(null);
        countryCodeView = null;
        verifyView.setOnClickListener(null);
        verifyView = null;
    }
}
