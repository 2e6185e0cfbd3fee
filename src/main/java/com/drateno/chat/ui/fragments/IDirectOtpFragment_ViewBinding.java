/*
 * Binds the OTP page's verify button and error text, and gives the button a debouncing listener
 * that calls verifyOTP. unbind nulls both fields and removes the listener. It throws if called
 * again after the target is cleared.
 */
package com.drateno.chat.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.FontTextView;

public class IDirectOtpFragment_ViewBinding implements Unbinder {
  private IDirectOtpFragment target;

  /**
   * Kept so unbind can remove the click listener without looking the view up again.
   */
  private View verifyOTPView;

  public IDirectOtpFragment_ViewBinding(final IDirectOtpFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the button field and its click wiring; the description names both
    // uses.
    view = Utils.findRequiredView(source, R.id.verifyOTPBtn, "field 'verifyOTPBtn' and method 'verifyOTP'");
    target.verifyOTPBtn = Utils.castView(view, R.id.verifyOTPBtn, "field 'verifyOTPBtn'", FontTextView.class);
    verifyOTPView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.verifyOTP();
      }
    });
    target.otpErrorMsgTV = Utils.findRequiredViewAsType(source, R.id.otpErrorMsgTV, "field 'otpErrorMsgTV'", FontTextView.class);
  }

  @Override
  public void unbind() {
    IDirectOtpFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.verifyOTPBtn = null;
    target.otpErrorMsgTV = null;

    verifyOTPView.setOnClickListener(null);
    verifyOTPView = null;
  }
}
