/*
 * Connects BrandEmailLoginFragment's annotated fields and click handlers to the inflated layout,
 * and later undoes that. The constructor looks up every view by id in the source view, checks its
 * type and writes it into the fragment's package-visible field. The four clickable views also get
 * a listener that calls the matching fragment method. The binder keeps its own references to those
 * four views, so unbind can detach their listeners after it clears the fragment's fields.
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

public class BrandEmailLoginFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind relies on null to detect a second call.
     */
    private BrandEmailLoginFragment target;
    /**
     * These four references are held only so that unbind can remove the click listeners.
     */
    private View loginView;
    private View resetPasswordView;
    private View showPasswordCheckView;
    private View releaseInfoView;

    /**
     * A required view that is missing from the layout, or whose type differs from its field, fails
     * here at bind time rather than at first use.
     */
    public BrandEmailLoginFragment_ViewBinding(final BrandEmailLoginFragment target, View source) {
        this.target = target;

        View view;
        target.wacLoginShowPasswordRL = Utils.findRequiredViewAsType(source, R.id.wacLoginShowPasswordRL, "field 'wacLoginShowPasswordRL'", RelativeLayout.class);
        target.wacHomeLoginInputRL = Utils.findRequiredViewAsType(source, R.id.wacHomeLoginInputRL, "field 'wacHomeLoginInputRL'", RelativeLayout.class);
        target.wacLoginUserNameET = Utils.findRequiredViewAsType(source, R.id.wacLoginUserNameET, "field 'wacLoginUserNameET'", FontEditText.class);
        target.wacLoginPasswordET = Utils.findRequiredViewAsType(source, R.id.wacLoginPasswordET, "field 'wacLoginPasswordET'", FontEditText.class);
        target.wacLoginShowPasswordCheckTV = Utils.findRequiredViewAsType(source, R.id.wacLoginShowPasswordCheckTV, "field 'wacLoginShowPasswordCheckTV'", BoldTextView.class);
        // The same View is stored in a field and also given a click listener, which is why the
        // lookup message names both the field and the method.
        view = Utils.findRequiredView(source, R.id.wacLoginShowPasswordCheckIV, "field 'wacLoginShowPasswordCheckIV' and method 'showPasswordCheck'");
        target.wacLoginShowPasswordCheckIV = Utils.castView(view, R.id.wacLoginShowPasswordCheckIV, "field 'wacLoginShowPasswordCheckIV'", ImageView.class);
        showPasswordCheckView = view;
        // DebouncingOnClickListener drops a rapid repeat click, so a quick double tap toggles the
        // password visibility only once.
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
        loginView = view;
        // A debounced tap here is what starts the fragment's validation and login flow in
        // loginAction.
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
        target.phoneNumberErrorMsgTV = Utils.findRequiredViewAsType(source, R.id.phoneNumberErrorMsgTV, "field 'phoneNumberErrorMsgTV'", FontTextView.class);
        target.loginInfoRL = Utils.findRequiredViewAsType(source, R.id.loginInfoRL, "field 'loginInfoRL'", RelativeLayout.class);
        target.logoIV = Utils.findRequiredViewAsType(source, R.id.logoIV, "field 'logoIV'", ImageView.class);
    }

    /**
     * May be called only once; a second call throws. The fragment's fields are cleared first, then
     * each stored view has its listener removed and is dropped, so neither the fragment nor this
     * binder keeps a view afterwards.
     */
    @Override
    public void unbind() {
        BrandEmailLoginFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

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
        target.phoneNumberErrorMsgTV = null;
        target.loginInfoRL = null;
        target.logoIV = null;

        showPasswordCheckView.setOnClickListener(null);
        showPasswordCheckView = null;
        releaseInfoView.setOnClickListener(null);
        releaseInfoView = null;
        loginView.setOnClickListener(null);
        loginView = null;
        resetPasswordView.setOnClickListener(null);
        resetPasswordView = null;
    }
}
