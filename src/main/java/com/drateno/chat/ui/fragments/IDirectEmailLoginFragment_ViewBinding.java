/*
 * Binds the views of the email login layout into the fields of an IDirectEmailLoginFragment, and
 * wires four of them to fragment methods through click listeners. The constructor looks up each
 * required view by id in the inflated root and casts it to the field's type. ButterKnife's lookup
 * throws if an id is missing or the type differs, and the quoted description names the field. Each
 * clickable view is also kept in a private field of this binding, so unbind can remove its
 * listener. unbind nulls every field it filled and may run only once.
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

public class IDirectEmailLoginFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  private IDirectEmailLoginFragment target;

  /**
   * The four clickable views are held here so that unbind can detach their listeners without a
   * second lookup in the view tree.
   */
  private View showPasswordCheckView;
  private View releaseInfoView;
  private View loginActionView;
  private View resetPasswordView;

  /**
   * source is the root of the inflated layout; target is final because the anonymous click
   * listeners capture it.
   */
  public IDirectEmailLoginFragment_ViewBinding(final IDirectEmailLoginFragment target, View source) {
    this.target = target;

    View view;
    target.wacLoginShowPasswordRL = Utils.findRequiredViewAsType(source, R.id.wacLoginShowPasswordRL, "field 'wacLoginShowPasswordRL'", RelativeLayout.class);
    target.wacHomeLoginInputRL = Utils.findRequiredViewAsType(source, R.id.wacHomeLoginInputRL, "field 'wacHomeLoginInputRL'", RelativeLayout.class);
    target.wacLoginUserNameET = Utils.findRequiredViewAsType(source, R.id.wacLoginUserNameET, "field 'wacLoginUserNameET'", FontEditText.class);
    target.wacLoginPasswordET = Utils.findRequiredViewAsType(source, R.id.wacLoginPasswordET, "field 'wacLoginPasswordET'", FontEditText.class);
    target.wacLoginShowPasswordCheckTV = Utils.findRequiredViewAsType(source, R.id.wacLoginShowPasswordCheckTV, "field 'wacLoginShowPasswordCheckTV'", BoldTextView.class);
    // A view that is both a field and a click target is looked up once, then cast; the description
    // names both uses so a failure shows which binding needed the view.
    view = Utils.findRequiredView(source, R.id.wacLoginShowPasswordCheckIV, "field 'wacLoginShowPasswordCheckIV' and method 'showPasswordCheck'");
    target.wacLoginShowPasswordCheckIV = Utils.castView(view, R.id.wacLoginShowPasswordCheckIV, "field 'wacLoginShowPasswordCheckIV'", ImageView.class);
    showPasswordCheckView = view;
    // The ButterKnife debouncing base class collapses rapid repeated taps, so showPasswordCheck is
    // not run twice by a double tap.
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
    // Here the layout id loginTV fills the field wacLoginActionTV, so the id and the field name
    // must be changed together.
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
    target.phoneNumberErrorMsgTV = Utils.findRequiredViewAsType(source, R.id.phoneNumberErrorMsgTV, "field 'phoneNumberErrorMsgTV'", FontTextView.class);
    target.loginInfoRL = Utils.findRequiredViewAsType(source, R.id.loginInfoRL, "field 'loginInfoRL'", RelativeLayout.class);
    target.logoIV = Utils.findRequiredViewAsType(source, R.id.logoIV, "field 'logoIV'", ImageView.class);
  }

  @Override
  public void unbind() {
    IDirectEmailLoginFragment target = this.target;
    // Rejects a second unbind: target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the old view tree be released while the fragment
    // object itself stays alive.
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

    // Removing each listener drops the anonymous objects that still reference the fragment.
    showPasswordCheckView.setOnClickListener(null);
    showPasswordCheckView = null;
    releaseInfoView.setOnClickListener(null);
    releaseInfoView = null;
    loginActionView.setOnClickListener(null);
    loginActionView = null;
    resetPasswordView.setOnClickListener(null);
    resetPasswordView = null;
  }
}
