/*
 * Connects ChangePasswordActivity to its layout by storing views from the source view in the
 * activity's fields. Three of those views send their clicks to activity methods: the
 * change-password label, the back icon and the show-password row. The constructor must run once
 * the layout is in place and before the activity reads any bound field. unbind() undoes the work
 * exactly once, nulling the fields and detaching the listeners.
 */
package com.drateno.chat.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.FontEditText;
import com.drateno.chat.custom.FontTextView;

/**
 * Binds the views and click handlers of {@link ChangePasswordActivity}.
 */
public class ChangePasswordActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind() sets it to null, and that null is how a second
   * unbind() call is detected.
   */
  private ChangePasswordActivity target;

  /**
   * Kept only so unbind() can remove the listener it attached; the same view object is also stored
   * in target.changePasswordTV.
   */
  private View changePasswordClickView;

  private View finishActivityClickView;

  private View showPasswordClickView;

  /**
   * Every lookup is a required lookup, so an id missing from the layout stops binding with an
   * exception naming the field and method in the description string, instead of leaving a null
   * field.
   */
  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    // This one view serves as both the field value and the click source, so it is looked up once
    // and then cast and wired separately.
    view = Utils.findRequiredView(source, R.id.owbChangePasswordTV, "field 'changePasswordTV' and method 'changePasswordClick'");
    target.changePasswordTV = Utils.castView(view, R.id.owbChangePasswordTV, "field 'changePasswordTV'", FontTextView.class);
    changePasswordClickView = view;
    // The debouncing listener drops a second tap that arrives before the first has been handled,
    // so a double tap calls changePasswordClick() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changePasswordClick();
      }
    });
    target.oldPasswordET = Utils.findRequiredViewAsType(source, R.id.owbOldPasswordET, "field 'oldPasswordET'", FontEditText.class);
    target.newPasswordET = Utils.findRequiredViewAsType(source, R.id.owbNewPasswordET, "field 'newPasswordET'", FontEditText.class);
    target.confirmPasswordET = Utils.findRequiredViewAsType(source, R.id.owbConfirmPasswordET, "field 'confirmPasswordET'", FontEditText.class);
    target.changePasswordStatusTV = Utils.findRequiredViewAsType(source, R.id.changePasswordStatusTV, "field 'changePasswordStatusTV'", FontTextView.class);
    // The back icon is bound like the label above: finishActivity() is called through the same
    // debouncing listener.
    view = Utils.findRequiredView(source, R.id.changepasswordBackIV, "field 'changepasswordBackIV' and method 'finishActivity'");
    target.changepasswordBackIV = Utils.castView(view, R.id.changepasswordBackIV, "field 'changepasswordBackIV'", ImageView.class);
    finishActivityClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finishActivity();
      }
    });
    target.showPasswordCheckboxIV = Utils.findRequiredViewAsType(source, R.id.owbShowPasswordCheckboxIV, "field 'showPasswordCheckboxIV'", ImageView.class);
    target.changePasswordStatusPB = Utils.findRequiredViewAsType(source, R.id.changePasswordStatusPB, "field 'changePasswordStatusPB'", ProgressBar.class);
    // The whole row, not just the checkbox image, is clickable, so tapping anywhere in
    // showPasswordRL calls showPasswordClick().
    view = Utils.findRequiredView(source, R.id.owbShowPasswordRL, "field 'showPasswordRL' and method 'showPasswordClick'");
    target.showPasswordRL = Utils.castView(view, R.id.owbShowPasswordRL, "field 'showPasswordRL'", RelativeLayout.class);
    showPasswordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showPasswordClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is nulled, so the field assignments below still reach the
    // activity.
    ChangePasswordActivity target = this.target;
    if (target == null) {
      // Calling unbind() twice fails loudly here instead of dereferencing the already-cleared
      // click views below.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.changePasswordTV = null;
    target.oldPasswordET = null;
    target.newPasswordET = null;
    target.confirmPasswordET = null;
    target.changePasswordStatusTV = null;
    target.changepasswordBackIV = null;
    target.showPasswordCheckboxIV = null;
    target.changePasswordStatusPB = null;
    target.showPasswordRL = null;

    // Detaching each listener removes the view's reference to the anonymous listener, which
    // captures the activity; nulling the field alone would leave that reference in place.
    changePasswordClickView.setOnClickListener(null);
    changePasswordClickView = null;
    finishActivityClickView.setOnClickListener(null);
    finishActivityClickView = null;
    showPasswordClickView.setOnClickListener(null);
    showPasswordClickView = null;
  }
}
