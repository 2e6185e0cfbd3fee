/*
 * Binds ViewVideoActivity's downloadAttachmentBacIV field and sends its debounced clicks to
 * handleBack, which finishes the activity. ButterKnife.bind in onCreate builds this class, which
 * is what makes the @OnClick on that view take effect. unbind nulls the field and detaches the
 * listener, and it throws if called a second time.
 */
package com.drateno.chat.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;

public class ViewVideoActivity_ViewBinding implements Unbinder {
  private ViewVideoActivity target;

  /**
   * Kept so unbind can still remove the listener after the activity field has been nulled.
   */
  private View backView;

  public ViewVideoActivity_ViewBinding(final ViewVideoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.downloadAttachmentBacIV, "field 'downloadAttachmentBacIV' and method 'handleBack'");
    target.downloadAttachmentBacIV = Utils.castView(view, R.id.downloadAttachmentBacIV, "field 'downloadAttachmentBacIV'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleBack();
      }
    });
  }

  @Override
  public void unbind() {
    ViewVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.downloadAttachmentBacIV = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
