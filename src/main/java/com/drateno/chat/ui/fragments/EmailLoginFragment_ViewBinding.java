/*
 * Binds EmailLoginFragment's views for ButterKnife. The constructor finds each view by id in the
 * inflated layout, assigns it to the fragment's package-private field and wires click listeners to
 * the fragment's handler methods. The clickable views are also kept in this object's own fields so
 * that unbind can detach their listeners later. unbind nulls both sets of references, and the
 * target field marks whether the binding is still live, so a second unbind call throws.
 */
package com.drateno.chat.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.BoldTextView;
import com.drateno.chat.custom.FontEditText;
import com.drateno.chat.custom.FontTextView;

public class EmailLoginFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. unbind reads it to detect a repeat call.
     */
    private EmailLoginFragment target;
    private View showPasswordCheckView;
    private View releaseInfoView;
    private View loginActionView;
    private View resetPasswordView;
    /**
     * validateMobileTV has a click handler but no field in the fragment, so this is the only
     * reference through which unbind can clear its listener.
     */
    private View validateMobileView;

    /**
     * Utils.findRequiredView throws IllegalStateException when an id is absent from source, and
     * the description string names the field or method in that error. A layout missing any of
     * these ids therefore fails here, at bind time.
     */
    public EmailLoginFragment_ViewBinding(EmailLoginFragment target, View source) {
        this.target = target;

        View view;
        target.wacHomeLoginRL = Utils.findRequiredViewAsType(source, R.id.wacHomeLoginRL, "field 'wacHomeLoginRL'", RelativeLayout.class);
        target.wacLoginShowPasswordRL = Utils.findRequiredViewAsType(source, R.id.wacLoginShowPasswordRL, "field 'wacLoginShowPasswordRL'", RelativeLayout.class);
        target.wacHomeLoginInputRL = Utils.findRequiredViewAsType(source, R.id.wacHomeLoginInputRL, "field 'wacHomeLoginInputRL'", RelativeLayout.class);
        target.wacLoginUserNameET = Utils.findRequiredViewAsType(source, R.id.wacLoginUserNameET, "field 'wacLoginUserNameET'", FontEditText.class);
        target.wacLoginPasswordET = Utils.findRequiredViewAsType(source, R.id.wacLoginPasswordET, "field 'wacLoginPasswordET'", FontEditText.class);
        target.wacLoginShowPasswordCheckTV = Utils.findRequiredViewAsType(source, R.id.wacLoginShowPasswordCheckTV, "field 'wacLoginShowPasswordCheckTV'", BoldTextView.class);
        // A view that is both a field and a click target is found once untyped, then castView
        // checks it against the field's type before assigning it.
        view = Utils.findRequiredView(source, R.id.wacLoginShowPasswordCheckIV, "field 'wacLoginShowPasswordCheckIV' and method 'showPasswordCheck'");
        target.wacLoginShowPasswordCheckIV = Utils.castView(view, R.id.wacLoginShowPasswordCheckIV, "field 'wacLoginShowPasswordCheckIV'", ImageView.class);
        showPasswordCheckView = view;
        // ButterKnife's DebouncingOnClickListener ignores clicks on debounced views until the main
        // thread re-enables them after the first click. A quick double tap therefore reaches the
        // handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showPasswordCheck();
            }
        });
        view = Utils.findRequiredView(source, R.id.releaseInfoTV, "field 'releaseInfoTV' and method 'showReleaseInfo'");
        target.releaseInfoTV = Utils.castView(view, R.id.releaseInfoTV, "field 'releaseInfoTV'", BoldTextView.class);
        releaseInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showReleaseInfo();
            }
        });
        view = Utils.findRequiredView(source, R.id.loginTV, "field 'wacLoginActionTV' and method 'loginAction'");
        target.wacLoginActionTV = Utils.castView(view, R.id.loginTV, "field 'wacLoginActionTV'", FontTextView.class);
        loginActionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.loginAction();
            }
        });
        target.loginProgressPB = Utils.findRequiredViewAsType(source, R.id.loginProgressPB, "field 'loginProgressPB'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.owbLoginResetPasswordTV, "field 'owbLoginResetPasswordTV' and method 'showResetPasswordScreen'");
        target.owbLoginResetPasswordTV = Utils.castView(view, R.id.owbLoginResetPasswordTV, "field 'owbLoginResetPasswordTV'", BoldTextView.class);
        resetPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showResetPasswordScreen();
            }
        });
        target.headingLoginTV = Utils.findRequiredViewAsType(source, R.id.headingLoginTV, "field 'headingLoginTV'", FontTextView.class);
        target.mobileLoginRL = Utils.findRequiredViewAsType(source, R.id.mobileLoginRL, "field 'mobileLoginRL'", RelativeLayout.class);
        // Bound as a plain View, so no cast is needed.
        target.seperator = Utils.findRequiredView(source, R.id.seperator, "field 'seperator'");
        // Only a click method is bound here, since the fragment declares no field for
        // validateMobileTV.
        view = Utils.findRequiredView(source, R.id.validateMobileTV, "method 'loginWithPhoneNumber'");
        validateMobileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.loginWithPhoneNumber();
            }
        });
    }


    /**
     * Clearing the fragment's fields drops its references to the destroyed view hierarchy.
     * Clearing the listeners drops each view's reference back to the fragment through the
     * anonymous listeners. A second call finds target null and throws.
     */
    @Override
    public void unbind() {
        EmailLoginFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.wacHomeLoginRL = null;
        target.wacLoginShowPasswordRL = null;
        target.wacHomeLoginInputRL = null;
        target.wacLoginUserNameET = null;
        target.wacLoginPasswordET = null;
        target.wacLoginShowPasswordCheckTV = null;
        target.wacLoginShowPasswordCheckIV = null;
        target.releaseInfoTV = null;
        target.wacLoginActionTV = null;
        target.loginProgressPB = null;
        target.owbLoginResetPasswordTV = null;
        target.headingLoginTV = null;
        target.mobileLoginRL = null;
        target.seperator = null;
        showPasswordCheckView.setOnClickListener(null);
        showPasswordCheckView = null;
        releaseInfoView.setOnClickListener(null);
        releaseInfoView = null;
        loginActionView.setOnClickListener(null);
        loginActionView = null;
        resetPasswordView.setOnClickListener(null);
        resetPasswordView = null;
        validateMobileView.setOnClickListener(null);
        validateMobileView = null;
    }
}
