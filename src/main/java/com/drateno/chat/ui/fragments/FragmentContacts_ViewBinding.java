/*
 * Connects FragmentContacts to its inflated layout. The constructor looks up each required view,
 * assigns it to the fragment's fields, and attaches debounced click listeners that call
 * clearSearch, createNewGroup and shareLogs. unbind reverses this by nulling those fields and
 * removing the listeners. It may run once; a second call throws IllegalStateException.
 */
package com.drateno.chat.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.BoldTextView;
import com.drateno.chat.custom.FontEditText;
import com.drateno.chat.custom.FontTextView;

public class FragmentContacts_ViewBinding implements Unbinder {
  private FragmentContacts target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  private View clearSearchView;

  private View createGroupView;

  private View searchView;

  public FragmentContacts_ViewBinding(final FragmentContacts target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method and is used in the error raised when the
    // id is missing from the layout.
    view =
        Utils.findRequiredView(source, R.id.searchContactInputClearIV, "field 'searchContactInputClearIV' and method 'clearSearch'");
    target.searchContactInputClearIV = Utils.castView(view, R.id.searchContactInputClearIV, "field 'searchContactInputClearIV'", ImageView.class);
    clearSearchView = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.clearSearch();
          }
        });
    view = Utils.findRequiredView(source, R.id.createGroupIV, "field 'createGroupIV' and method 'createNewGroup'");
    target.createGroupIV = Utils.castView(view, R.id.createGroupIV, "field 'createGroupIV'", ImageView.class);
    createGroupView = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.createNewGroup();
          }
        });
    target.chatContactsRV = Utils.findRequiredViewAsType(source, R.id.chatContactsRV, "field 'chatContactsRV'", RecyclerView.class);
    target.searchContactInputET = Utils.findRequiredViewAsType(source, R.id.searchContactInputET, "field 'searchContactInputET'", FontEditText.class);
    target.errorNoContactTV = Utils.findRequiredViewAsType(source, R.id.errorNoContactTV, "field 'errorNoContactTV'", FontTextView.class);
    target.syncingContactsTV = Utils.findRequiredViewAsType(source, R.id.syncingContactsTV, "field 'syncingContactsTV'", BoldTextView.class);
    // searchIV has no field on the fragment; only its click handler is bound.
    view = Utils.findRequiredView(source, R.id.searchIV, "method 'shareLogs'");
    searchView = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.shareLogs();
          }
        });
  }

  @Override
  public void unbind() {
    FragmentContacts target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes any repeat call hit the exception above.
    this.target = null;

    target.searchContactInputClearIV = null;
    target.createGroupIV = null;
    target.chatContactsRV = null;
    target.searchContactInputET = null;
    target.errorNoContactTV = null;
    target.syncingContactsTV = null;

    clearSearchView.setOnClickListener(null);
    clearSearchView = null;
    createGroupView.setOnClickListener(null);
    createGroupView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
