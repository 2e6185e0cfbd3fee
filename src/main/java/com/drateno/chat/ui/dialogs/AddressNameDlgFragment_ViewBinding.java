/*
 * Connects AddressNameDlgFragment to its inflated layout. The constructor looks up each annotated
 * view by id in source, stores it in the fragment's field, and hooks the Cancel and OK views to
 * onNegativeButtonClick and onPositiveButtonClick. unbind() reverses that by clearing the fields
 * and removing the listeners, and it may be called only once.
 */
package com.drateno.chat.ui.dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.FontEditText;
import com.drateno.chat.custom.FontTextView;

public class AddressNameDlgFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind; a second unbind then throws IllegalStateException.
     */
    private AddressNameDlgFragment target;

    /**
     * Kept so unbind can remove the click listeners it set, even after the fragment's fields are
     * cleared.
     */
    private View dialogCancelView;
    private View dialogOKView;

    public AddressNameDlgFragment_ViewBinding(final AddressNameDlgFragment target, View source) {
        this.target = target;

        View view;
        // A required lookup: a missing id or a wrong view type throws, naming the quoted field in
        // the message.
        target.inputDialogHeaderTV = Utils.findRequiredViewAsType(source, R.id
                .inputDialogHeaderTV, "field 'inputDialogHeaderTV'", FontTextView.class);
        target.dialogMsgTV = Utils.findRequiredViewAsType(source, R.id
                .dialogMsgTV, "field 'dialogMsgTV'", FontTextView.class);
        target.dialogTextET = Utils.findRequiredViewAsType(source, R.id
                .dialogTextET, "field 'dialogTextET'", FontEditText.class);
        view = Utils.findRequiredView(source, R.id.dialogCancelTV, "field 'dialogCancelTV' and method 'onNegativeButtonClick'");
        target.dialogCancelTV = Utils.castView(view, R.id
                .dialogCancelTV, "field 'dialogCancelTV'", FontTextView.class);
        dialogCancelView = view;
        // DebouncingOnClickListener ignores clicks on any debounced view until the main thread has
        // finished handling the current one, so one tap cannot start two submissions.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNegativeButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.dialogOKTV, "field 'dialogOKTV' and method 'onPositiveButtonClick'");
        target.dialogOKTV = Utils.castView(view, R.id
                .dialogOKTV, "field 'dialogOKTV'", FontTextView.class);
        dialogOKView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPositiveButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        AddressNameDlgFragment target = this.target;
        // Makes unbind single-use per binding instance.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.inputDialogHeaderTV = null;
        target.dialogMsgTV = null;
        target.dialogTextET = null;
        target.dialogCancelTV = null;
        target.dialogOKTV = null;

        // Listeners are removed through the saved views, because the fragment's fields were
        // already nulled above.
        dialogCancelView.setOnClickListener(null);
        dialogCancelView = null;
        dialogOKView.setOnClickListener(null);
        dialogOKView = null;
    }
}
