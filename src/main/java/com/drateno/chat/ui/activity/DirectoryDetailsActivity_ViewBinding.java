/*
 * Wires DirectoryDetailsActivity's fields to the layout's views and sends clicks on the back icon,
 * email text and map icon to finishActivity, sendEmail and onMapIconClick. The constructor finds
 * each view by id with a required lookup and casts it to the field's type. unbind then nulls those
 * fields and detaches the three click listeners, after which the instance cannot be used again.
 */
package com.drateno.chat.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.BoldTextView;
import com.drateno.chat.custom.FontTextView;

public class DirectoryDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private DirectoryDetailsActivity target;

  /**
   * Held so that unbind can remove the listener after the activity's own fields are nulled.
   */
  private View viewDirectoryDetailsBackIV;

  private View viewContactEmailTV;

  private View viewMapIV;

  public DirectoryDetailsActivity_ViewBinding(final DirectoryDetailsActivity target, View source) {
    this.target = target;

    View view;
    // A missing id makes the lookup fail with this description, which names the field and its
    // click method.
    view = Utils.findRequiredView(source, R.id.directoryDetailsBackIV, "field 'directoryDetailsBackIV' and method 'finishActivity'");
    target.directoryDetailsBackIV = Utils.castView(view, R.id.directoryDetailsBackIV, "field 'directoryDetailsBackIV'", ImageView.class);
    viewDirectoryDetailsBackIV = view;
    // Repeated clicks in quick succession are filtered before finishActivity is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finishActivity();
      }
    });
    // Display-only views are looked up and cast in one call and get no listener.
    target.directoryDetailsTitleTV = Utils.findRequiredViewAsType(source, R.id.directoryDetailsTitleTV, "field 'directoryDetailsTitleTV'", BoldTextView.class);
    target.directoryDetailsDescTV = Utils.findRequiredViewAsType(source, R.id.directoryDetailsDescTV, "field 'directoryDetailsDescTV'", FontTextView.class);
    target.directoryDetailsNumberContainerLL = Utils.findRequiredViewAsType(source, R.id.directoryDetailsNumberContainerLL, "field 'directoryDetailsNumberContainerLL'", LinearLayout.class);
    target.contactPersonTV = Utils.findRequiredViewAsType(source, R.id.contactPersonTV, "field 'contactPersonTV'", FontTextView.class);
    view = Utils.findRequiredView(source, R.id.contactEmailTV, "field 'contactEmailTV' and method 'sendEmail'");
    target.contactEmailTV = Utils.castView(view, R.id.contactEmailTV, "field 'contactEmailTV'", FontTextView.class);
    viewContactEmailTV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.mapIV, "field 'mapIV' and method 'onMapIconClick'");
    target.mapIV = Utils.castView(view, R.id.mapIV, "field 'mapIV'", ImageView.class);
    viewMapIV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMapIconClick();
      }
    });
  }

  @Override
  public void unbind() {
    DirectoryDetailsActivity target = this.target;
    // A second call throws here, so unbind must run only once; the activity calls it from
    // onDestroy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.directoryDetailsBackIV = null;
    target.directoryDetailsTitleTV = null;
    target.directoryDetailsDescTV = null;
    target.directoryDetailsNumberContainerLL = null;
    target.contactPersonTV = null;
    target.contactEmailTV = null;
    target.mapIV = null;

    // Detaching the listeners stops clicks from reaching an activity whose view fields are now
    // null.
    viewDirectoryDetailsBackIV.setOnClickListener(null);
    viewDirectoryDetailsBackIV = null;
    viewContactEmailTV.setOnClickListener(null);
    viewContactEmailTV = null;
    viewMapIV.setOnClickListener(null);
    viewMapIV = null;
  }
}
