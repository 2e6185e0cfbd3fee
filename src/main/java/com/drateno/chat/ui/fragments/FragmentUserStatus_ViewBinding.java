/*
 * Connects FragmentUserStatus to its inflated layout. The constructor looks up each required view
 * by id, assigns it to the matching fragment field and routes clicks on the save icon to
 * saveStatus. unbind, which ButterKnife.bind returns, clears those fields and the click listener;
 * it may run once, and a second call throws.
 */
package com.drateno.chat.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.BoldTextView;
import com.drateno.chat.custom.FontEditText;

public class FragmentUserStatus_ViewBinding implements Unbinder {
  private FragmentUserStatus target;

  /**
   * Kept so unbind can detach the listener even after the fragment's field has been set to null.
   */
  private View saveStatusView;

  public FragmentUserStatus_ViewBinding(final FragmentUserStatus target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another type; the text names the field in that
    // error.
    target.userStatusNameET = Utils.findRequiredViewAsType(source, R.id.userStatusNameET, "field 'userStatusNameET'", FontEditText.class);
    target.changeUserStausListLV = Utils.findRequiredViewAsType(source, R.id.changeUserStausListLV, "field 'changeUserStausListLV'", ListView.class);
    view = Utils.findRequiredView(source, R.id.userStatusNameSaveIV, "field 'userStatusNameSaveIV' and method 'saveStatus'");
    target.userStatusNameSaveIV = Utils.castView(view, R.id.userStatusNameSaveIV, "field 'userStatusNameSaveIV'", ImageView.class);
    saveStatusView = view;
    // Drops a click that arrives before the main thread has handled the previous one, so a fast
    // double tap gives one saveStatus call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveStatus();
      }
    });
    target.changeUserStatusLoadingPB = Utils.findRequiredViewAsType(source, R.id.changeUserStatusLoadingPB, "field 'changeUserStatusLoadingPB'", ProgressBar.class);
    target.userStausCurrentStatusLabelTV = Utils.findRequiredViewAsType(source, R.id.userStausCurrentStatusLabelTV, "field 'userStausCurrentStatusLabelTV'", BoldTextView.class);
  }

  @Override
  public void unbind() {
    FragmentUserStatus target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeated call fails the check above.
    this.target = null;

    target.userStatusNameET = null;
    target.changeUserStausListLV = null;
    target.userStatusNameSaveIV = null;
    target.changeUserStatusLoadingPB = null;
    target.userStausCurrentStatusLabelTV = null;

    saveStatusView.setOnClickListener(null);
    saveStatusView = null;
  }
}
