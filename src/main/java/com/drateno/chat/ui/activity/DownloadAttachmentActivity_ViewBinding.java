/*
 * Connects DownloadAttachmentActivity's layout to its fields and click handlers. The constructor
 * looks up each required view in source, assigns it to the activity, and attaches debounced click
 * listeners for save and back. unbind reverses this by setting the activity's view fields to null
 * and detaching both listeners, and it can succeed only once per binding.
 */
package com.drateno.chat.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.BoldTextView;
import com.drateno.chat.custom.CustomTouchImageView;
import com.drateno.chat.custom.FontTextView;

public class DownloadAttachmentActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which makes a second unbind throw.
     */
    private DownloadAttachmentActivity target;

    /**
     * Kept only so unbind can detach the save click listener.
     */
    private View saveAttachmentView;

    /**
     * Kept only so unbind can detach the back click listener.
     */
    private View backView;

    public DownloadAttachmentActivity_ViewBinding(final DownloadAttachmentActivity target, View source) {
        this.target = target;

        View view;
        // The description text appears in the exception raised when the layout lacks this id. The
        // same view is then cast, stored on the activity and given the save handler.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.downloadAttachmentSaveIV, "field 'downloadAttachmentSaveIV' and method 'onSaveAttachmentClicked'");
        target.downloadAttachmentSaveIV = butterknife.internal.Utils.castView(view, R.id.downloadAttachmentSaveIV, "field 'downloadAttachmentSaveIV'", ImageView.class);
        saveAttachmentView = view;
        // A debouncing listener drops a click that comes right after another, so a double tap does
        // not start two copy threads.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveAttachmentClicked();
            }
        });
        target.imagePreviewRL = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.imagePreviewRL, "field 'imagePreviewRL'", RelativeLayout.class);
        target.imagePreviewProgressRL = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.imagePreviewProgressRL, "field 'imagePreviewProgressRL'", RelativeLayout.class);
        target.imagePreviewIV = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.imagePreviewIV, "field 'imagePreviewIV'", CustomTouchImageView.class);
        target.downloadAttachmentHeaderContactNameTV = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.downloadAttachmentHeaderContactNameTV, "field 'downloadAttachmentHeaderContactNameTV'", BoldTextView.class);
        target.downloadAttachmentHeaderContactStatusNameTV = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.downloadAttachmentHeaderContactStatusNameTV, "field 'downloadAttachmentHeaderContactStatusNameTV'", FontTextView.class);
        target.downloadAttachmentHeaderPhotoInitialTV = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.downloadAttachmentHeaderPhotoInitialTV, "field 'downloadAttachmentHeaderPhotoInitialTV'", FontTextView.class);
        target.downloadAttachmentHeaderPhotoIV = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.downloadAttachmentHeaderPhotoIV, "field 'downloadAttachmentHeaderPhotoIV'", ImageView.class);
        // The back icon is not stored on the activity; only its click listener is attached.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.downloadAttachmentBacIV, "method 'onBackPressed'");
        backView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackPressed();
            }
        });
    }

    @Override
    public void unbind() {
        // The field is copied to a local and cleared before any other work, so a repeated call
        // fails fast instead of clearing fields twice.
        DownloadAttachmentActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, every bound view field is null, which the activity's callbacks test for
        // before they touch views.
        target.downloadAttachmentSaveIV = null;
        target.imagePreviewRL = null;
        target.imagePreviewProgressRL = null;
        target.imagePreviewIV = null;
        target.downloadAttachmentHeaderContactNameTV = null;
        target.downloadAttachmentHeaderContactStatusNameTV = null;
        target.downloadAttachmentHeaderPhotoInitialTV = null;
        target.downloadAttachmentHeaderPhotoIV = null;

        saveAttachmentView.setOnClickListener(null);
        saveAttachmentView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
