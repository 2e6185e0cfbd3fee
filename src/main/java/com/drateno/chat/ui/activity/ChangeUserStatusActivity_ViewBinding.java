/*
 * Connects ChangeUserStatusActivity's annotated fields to views in its layout and sends clicks on
 * the save icon to saveStatus(). Each lookup is required, so a missing id stops binding with an
 * exception. unbind() nulls every field and detaches the one listener, and it may run only once.
 */
package com.drateno.chat.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.FontEditText;
import com.drateno.chat.custom.FontTextView;

/**
 * Binds the views and click handlers of {@link ChangeUserStatusActivity}.
 */
public class ChangeUserStatusActivity_ViewBinding implements Unbinder {
  /**
   * Nulled in unbind() to mark the binding as cleared.
   */
  private ChangeUserStatusActivity target;

  /**
   * Saved so unbind() can detach the listener; this is the same view as
   * target.userStatusNameSaveIV.
   */
  private View saveStatusClickView;

  public ChangeUserStatusActivity_ViewBinding(final ChangeUserStatusActivity target, View source) {
    this.target = target;

    View view;
    target.userStatusNameET = Utils.findRequiredViewAsType(source, R.id.userStatusNameET, "field 'userStatusNameET'", FontEditText.class);
    target.changeUserStausListLV = Utils.findRequiredViewAsType(source, R.id.changeUserStausListLV, "field 'changeUserStausListLV'", ListView.class);
    // This icon is the single entry point for saving: the list rows' performClick() calls reach
    // saveStatus() through the listener attached here.
    view = Utils.findRequiredView(source, R.id.userStatusNameSaveIV, "field 'userStatusNameSaveIV' and method 'saveStatus'");
    target.userStatusNameSaveIV = Utils.castView(view, R.id.userStatusNameSaveIV, "field 'userStatusNameSaveIV'", ImageView.class);
    saveStatusClickView = view;
    // Debouncing means a rapid double tap, or a row tap quickly followed by an icon tap, calls
    // saveStatus() once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveStatus();
      }
    });
    target.changeUserStatusLoadingPB = Utils.findRequiredViewAsType(source, R.id.changeUserStatusLoadingPB, "field 'changeUserStatusLoadingPB'", ProgressBar.class);
    target.userStausCurrentStatusLabelTV = Utils.findRequiredViewAsType(source, R.id.userStausCurrentStatusLabelTV, "field 'userStausCurrentStatusLabelTV'", FontTextView.class);
  }

  @Override
  public void unbind() {
    // A local copy keeps the activity reachable after the field is cleared.
    ChangeUserStatusActivity target = this.target;
    if (target == null) {
      // A second unbind() call throws instead of failing on the nulled saveStatusClickView.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.userStatusNameET = null;
    target.changeUserStausListLV = null;
    target.userStatusNameSaveIV = null;
    target.changeUserStatusLoadingPB = null;
    target.userStausCurrentStatusLabelTV = null;

    // Removing the listener drops the view's reference to the listener, which captures the
    // activity.
    saveStatusClickView.setOnClickListener(null);
    saveStatusClickView = null;
  }
}
