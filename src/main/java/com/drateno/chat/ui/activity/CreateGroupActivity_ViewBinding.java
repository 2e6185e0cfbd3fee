/*
 * Connects CreateGroupActivity's fields to the views of its inflated layout and routes clicks to
 * its handlers, and undoes both in unbind. The constructor looks up each required view by id in
 * source and casts it to the field's type. For clickable views it also keeps a reference, so that
 * unbind can detach the listener later. CreateGroupActivity calls unbind from onDestroy through
 * the Unbinder returned by ButterKnife.bind.
 */
package com.drateno.chat.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.FontEditText;
import com.drateno.chat.custom.FontTextView;

public class CreateGroupActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind call then throws.
   */
  private CreateGroupActivity target;

  /**
   * The clickable views are held here because unbind nulls the activity's fields first and still
   * needs these views to remove their listeners.
   */
  private View viewCreateTV;

  private View viewCancelTV;

  private View viewEditUserProfileBackIV;

  private View viewSearchContactInputClearIV;

  public CreateGroupActivity_ViewBinding(final CreateGroupActivity target, View source) {
    this.target = target;

    View view;
    // The lookup fails with this description, which names the field and its click method, if the
    // id is missing from source.
    view = Utils.findRequiredView(source, R.id.createTV, "field 'createTV' and method 'createNewGroup'");
    target.createTV = Utils.castView(view, R.id.createTV, "field 'createTV'", FontTextView.class);
    viewCreateTV = view;
    // DebouncingOnClickListener filters repeated clicks that arrive in quick succession before it
    // calls the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.createNewGroup();
      }
    });
    // Cancel and the back icon both route to finishActivity.
    view = Utils.findRequiredView(source, R.id.cancelTV, "field 'cancelTV' and method 'finishActivity'");
    target.cancelTV = Utils.castView(view, R.id.cancelTV, "field 'cancelTV'", FontTextView.class);
    viewCancelTV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finishActivity();
      }
    });
    // Views without click handlers are looked up and cast in one step and are not kept for unbind.
    target.newGroupContactsRV = Utils.findRequiredViewAsType(source, R.id.newGroupContactsRV, "field 'newGroupContactsRV'", RecyclerView.class);
    target.searchContactInputET = Utils.findRequiredViewAsType(source, R.id.searchContactInputET, "field 'searchContactInputET'", FontEditText.class);
    target.editGroupNameET = Utils.findRequiredViewAsType(source, R.id.editGroupNameET, "field 'editGroupNameET'", FontEditText.class);
    target.contactPickerErrorMessageTV = Utils.findRequiredViewAsType(source, R.id.contactPickerErrorMessageTV, "field 'contactPickerErrorMessageTV'", FontTextView.class);
    view = Utils.findRequiredView(source, R.id.editUserProfileBackIV, "field 'editUserProfileBackIV' and method 'finishActivity'");
    target.editUserProfileBackIV = Utils.castView(view, R.id.editUserProfileBackIV, "field 'editUserProfileBackIV'", ImageView.class);
    viewEditUserProfileBackIV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finishActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchContactInputClearIV, "field 'searchContactInputClearIV' and method 'clearSearch'");
    target.searchContactInputClearIV = Utils.castView(view, R.id.searchContactInputClearIV, "field 'searchContactInputClearIV'", ImageView.class);
    viewSearchContactInputClearIV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearSearch();
      }
    });
    target.seperator = Utils.findRequiredView(source, R.id.seperator, "field 'seperator'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    CreateGroupActivity target = this.target;
    // Clearing target first makes a repeated call fail here instead of clearing the fields a
    // second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.createTV = null;
    target.cancelTV = null;
    target.newGroupContactsRV = null;
    target.searchContactInputET = null;
    target.editGroupNameET = null;
    target.contactPickerErrorMessageTV = null;
    target.editUserProfileBackIV = null;
    target.searchContactInputClearIV = null;
    target.seperator = null;
    target.toolbar = null;

    // Removing the listeners stops clicks from reaching an activity whose view fields are now
    // null.
    viewCreateTV.setOnClickListener(null);
    viewCreateTV = null;
    viewCancelTV.setOnClickListener(null);
    viewCancelTV = null;
    viewEditUserProfileBackIV.setOnClickListener(null);
    viewEditUserProfileBackIV = null;
    viewSearchContactInputClearIV.setOnClickListener(null);
    viewSearchContactInputClearIV = null;
  }
}
