/*
 * Fills the view fields of a PhoneChooserDlg from its inflated layout and clears them again in
 * unbind. It sets no click listeners, because the dialog attaches those itself in setupViews.
 */
package com.drateno.chat.ui.dialogs;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.FontTextView;

public class PhoneChooserDlg_ViewBinding implements Unbinder {
  private PhoneChooserDlg target;

  public PhoneChooserDlg_ViewBinding(PhoneChooserDlg target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a wrong view type fails at bind time with the
    // quoted field description.
    target.callMobileRL = Utils.findRequiredViewAsType(source, R.id.callMobileRL, "field 'callMobileRL'", RelativeLayout.class);
    target.callLandlineRL = Utils.findRequiredViewAsType(source, R.id.callLandlineRL, "field 'callLandlineRL'", RelativeLayout.class);
    target.callMobileTV = Utils.findRequiredViewAsType(source, R.id.callMobileTV, "field 'callMobileTV'", FontTextView.class);
    target.callLandlineTV = Utils.findRequiredViewAsType(source, R.id.callLandlineTV, "field 'callLandlineTV'", FontTextView.class);
    // separator is taken as a plain View, so any view type is accepted.
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
    target.callPhoneHeaderUserStatusTV = Utils.findRequiredViewAsType(source, R.id.callPhoneHeaderUserStatusTV, "field 'callPhoneHeaderUserStatusTV'", FontTextView.class);
    target.callPhoneHeaderUserNameTV = Utils.findRequiredViewAsType(source, R.id.callPhoneHeaderUserNameTV, "field 'callPhoneHeaderUserNameTV'", FontTextView.class);
  }

  @Override
  public void unbind() {
    PhoneChooserDlg target = this.target;
    // A null target means the bindings were already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.callMobileRL = null;
    target.callLandlineRL = null;
    target.callMobileTV = null;
    target.callLandlineTV = null;
    target.separator = null;
    target.callPhoneHeaderUserStatusTV = null;
    target.callPhoneHeaderUserNameTV = null;
  }
}
