/*
 * Binds ForgotPasswordFragment's email field and progress bar, and routes taps on three views to
 * its handlers: cancel and back both call cancelResetPasswordScreen, and OK calls resetPassword.
 * The clickable views are held here only so that unbind can remove their listeners, because the
 * fragment has no fields for them. unbind nulls every reference and throws if it is called a
 * second time.
 */
package com.drateno.chat.ui.fragments;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.FontEditText;

public class ForgotPasswordFragment_ViewBinding implements Unbinder {
  private ForgotPasswordFragment target;

  private View cancelView;
  private View backView;
  private View okView;

  public ForgotPasswordFragment_ViewBinding(ForgotPasswordFragment target, View source) {
    this.target = target;

    View view;
    target.owbResetPasswordEmailET = Utils.findRequiredViewAsType(source, R.id.owbResetPasswordEmailET, "field 'owbResetPasswordEmailET'", FontEditText.class);
    target.owbLauncherResetPasswordrogressPB = Utils.findRequiredViewAsType(source, R.id.owbLauncherResetPasswordrogressPB, "field 'owbLauncherResetPasswordrogressPB'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.owbLoginResetPasswordCancelTV, "method 'cancelResetPasswordScreen'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelResetPasswordScreen();
      }
    });
    // A second id is wired to the same handler, matching the two ids in the fragment's @OnClick.
    view = Utils.findRequiredView(source, R.id.resetBackIV, "method 'cancelResetPasswordScreen'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelResetPasswordScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.owbLoginResetPasswordOkTV, "method 'resetPassword'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.resetPassword();
      }
    });
  }

  /**
   * Setting target to null marks the binding as cleared. The fragment's onDestroyView calls this
   * through its stored Unbinder.
   */
  @Override
  public void unbind() {
    ForgotPasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.owbResetPasswordEmailET = null;
    target.owbLauncherResetPasswordrogressPB = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    backView.setOnClickListener(null);
    backView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
